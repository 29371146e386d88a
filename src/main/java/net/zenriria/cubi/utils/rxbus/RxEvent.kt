/*
 * Groups event payload types as nested classes of an otherwise empty RxEvent; most are data
 * classes, so instances with equal fields compare equal and print their fields.
 */
package net.zenriria.cubi.utils.rxbus

import java.util.ArrayList

import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest
import net.zenriria.cubi.pojo.VideoModel

class RxEvent {
    data class EventUserNameClick(var userName: String)
    /**
     * userUUID may be null, unlike the non-null userName of the name-click event.
     */
    data class EventUserUUIDClick(var userUUID: String?)
    data class EventUserNameTagClick(var userNameTag: String)
    data class EventHasTagClick(var hasTag: String)
    data class EventBackPress(var tag: String)
    data class EventFirebaseTokenUpdate(var newToken: String)
    /**
     * Keeps the caller's ArrayList itself, so later changes to that list show through this event.
     */
    data class EventGetListContact(var contacts: ArrayList<AddFriendRequest.Contact>)
    data class EventAppGoToBackground(var isOnBackground: Boolean)
    data class EventMakeVideo(var eventUUID: String?, var isSuccess: Boolean)
    data class EventMakeEvent(var eventUUID: String?, var groupUUID: String?)
    /**
     * needMyShareDelete defaults to false, so callers may pass only the first two fields.
     */
    data class EventDeleteVideo(
        val isSuccess: Boolean,
        val tabSelected: Int,
        val needMyShareDelete: Boolean = false
    )

    /**
     * hadSend is true when built with no argument.
     */
    data class EventUserRequestUpdateAvatar(val hadSend: Boolean = true)

    data class EventUserResultUpdateAvatar(val isSuccess: Boolean, val url: String)

    data class EventFilterVideoInMap(val groupUUID: String?)
    data class EventMustUpdateScreen(val mustUpdate: Boolean)
    data class EventLikeUpdated(val video: VideoModel)

    /**
     * A plain class with no fields, so two separate instances are never equal, unlike the data
     * classes.
     */
    class EventDismissOnBoardingDialog

    data class ValidationCode(val code: String)

    data class VideoStopSharing(val videoUuid: String)

    data class VideoLikeChange(val video: VideoModel)

    data class VideoSelfDeleted(val videoUuid: String)

    data class VideoCommentsChange(val totalComments: Int)
}
