/*
 * Friend request entry: mutable avatar and user name, immutable user UUID.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.message.model

data class FriendRequestModel(
    var avatar: String,
    var userName: String,
    val userUUID: String
)
