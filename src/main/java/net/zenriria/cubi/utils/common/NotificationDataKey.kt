/*
 * Groups string key constants on a companion object so that Kotlin and Java callers can use them
 * as compile-time constants; a constant's name can differ from its string, as with AVATAR and
 * "profileImageUrl".
 */
package net.zenriria.cubi.utils.common

class NotificationDataKey {
    companion object {
        const val IS_FOLLOWING = "isFollowing"
        const val LINK_LIVE_STREAM = "link"
        const val CAMERA_ORIENTATION = "CAMERA_ORIENTATION"
        const val EVEN_UUID = "eventUUID"
        const val GROUP_UUID = "groupUUID"
        const val TYPE = "type"
        const val EXPIRE = "expire"
        const val USER_NAME = "username"
        const val VIDEO_UUID = "videoShareUUID"
        const val AVATAR = "profileImageUrl"
        const val USER_UUID = "userUUID"
    }
}
