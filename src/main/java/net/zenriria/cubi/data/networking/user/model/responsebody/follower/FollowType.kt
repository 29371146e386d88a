/*
 * Two constants, FOLLOWER and FOLLOWING, with no fields or behavior.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.follower

enum class FollowType {
    FOLLOWER,
    FOLLOWING
}
