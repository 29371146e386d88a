package net.zenriria.cubi.data.domain.clean.features.group.model

/**
 * Groups and friends status
 *
 * @param hasGroups true if has 1+ groups.
 * @param hasFriends true if has 1+ friend.
 */
data class GroupsAndFriendsStatus(
    val hasGroups: Boolean,
    val hasFriends: Boolean
)
