/*
 * Routes clicks and playback events from the group event list's adapter into the owning
 * DetailGroupFriendFragment, which holds the view model, dialogs, players and list views. Most
 * callbacks pass their arguments straight to a fragment method. A few first prepare data, such as
 * stamping the group UUID on an event or inverting a like flag. Playback position is shared
 * through EventAdapter's class-level fields, currentActivePlayerPosition and playersNotReleased,
 * which this listener reads and updates. Joining an event requires the fragment's groupInfo to be
 * set already.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.core.util.loadFragment
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.utils.common.Constants
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.BaseEventViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.VideoUploadedViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.ShowVideoDialog
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity

class DetailGroupFriendEventListener(private val fragment: DetailGroupFriendFragment) : EventAdapter.OnFeaturesClickListener {
    override fun onUserFollowerToggleClick(
        posAt: Int,
        posId: String,
        userUUID: String,
        hasFollowed: Boolean
    ) {
        fragment.viewModel.doFollow(posAt, posId, userUUID, hasFollowed)
    }

    override fun onTooltipMakeClick(view: View) {
        fragment.showMakeVideoTooltip(view)
    }

    override fun onTooltipJointClick(view: View) {
        fragment.showJoinVideoTooltip(view)
    }

    override fun onClickJoin(event: OnClosedEvent) {
        val intent = Intent(fragment.activity, VideoRecordingActivity::class.java)
        // The event is stamped with the fragment's group UUID before it is serialized, so the
        // recording screen receives it under the "group.timeline.join.event" extra. groupInfo must
        // be non-null at this point.
        event.groupUUID = fragment.groupInfo!!.groupUUID
        intent.putExtra("group.timeline.join.event", event as Serializable?)
        // The result returns to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, Constants.VIDEO_RECORDING_REQUEST_CODE)
    }

    override fun onThumbnailVideoClick(info: OnClosedEvent) {
        // The dialog opens from seek position 0. Dismissing it forces the host activity back to
        // portrait, since full-screen playback may have rotated it.
        fragment.showDialogVideo(info, 0, object : ShowVideoDialog.OnFullScreenDismissListener {
            override fun onDismiss(currentSeek: Long) {
                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onDeleteSelect() {

            }
        })
    }

    override fun onLocationClick(dataInfo: OnClosedEvent) {
        val activity = fragment.hostAct
        // Nothing happens while the fragment has no host activity. Otherwise the playing video is
        // paused before the map detail fragment is loaded into R.id.main_container under
        // VideoMapDetailFragment.TAG.
        activity?.let {
            fragment.pauseCurrentVideo()
            val videoMapInfo = VideoModel.from(dataInfo)
            val videomapFragment = VideoMapDetailFragment.newInstance(videoMapInfo)
            (it as AppCompatActivity).loadFragment(
                videomapFragment as Fragment,
                R.id.main_container,
                true,
                VideoMapDetailFragment.TAG
            )
        }

    }

    override fun onClickMakeVideo(
        position: Int,
        isOnGoing: Boolean,
        eventUUID: String,
        thumbnail: String,
        totalDuration: Int
    ) {
        // Passes through unchanged. totalDuration and thumbnail come from the tapped row and go to
        // the music picker.
        fragment.showBottomSheetSelectMusic(position, isOnGoing, eventUUID, thumbnail, totalDuration)
    }

    override fun onThumbnailImageClick(videoInfo: OnClosedEvent) {
        // Behaves the same as a video thumbnail tap: it starts at seek 0 and restores portrait on
        // dismiss.
        fragment.showDialogVideo(videoInfo, 0, object : ShowVideoDialog.OnFullScreenDismissListener {
            override fun onDismiss(currentSeek: Long) {
                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onDeleteSelect() {

            }
        })
    }

    override fun onLikeClick(
        oldStatus: Boolean,
        videoUUID: String,
        videoShareUUID: String,
        position: Int
    ) {
        // The adapter reports the current state, so the request sends its opposite. For example,
        // oldStatus true becomes false, which is an unlike.
        val newLike = !oldStatus

        fragment.doLikeVideo(newLike, videoUUID, videoShareUUID, position)
    }

    override fun onCommentClick(videoShareUUID: String, position: Int, autoShowKeyboard: Boolean) {
        // The row position is stored on the fragment before any players are released and the
        // comment dialog opens.
        fragment.positionIsCommenting = position

        fragment.releaseAllPlayers()
        fragment.showDialogComment(videoShareUUID, autoShowKeyboard)
    }

    override fun onTooltipClick(view: View) {
        fragment.showMakeVideoTooltip(view)
    }

    override fun onOptionsVideoClick(videoInfo: OnClosedEvent, position: Int) {
        // The sheet is given the video UUID in both the third and fifth argument slots, with GROUP
        // share type and ONLY_STOP_SHARE mode. The callback receives the chosen option's view id.
        fragment.showVideoSheetOptions(
            position,
            videoInfo.videoUUID,
            videoInfo.userUUID,
            videoInfo.videoUUID,
            ShareType.GROUP,
            true,
            STOP_SHARE_MODE.ONLY_STOP_SHARE,
            object : PlainConsumer<Int> {
                override fun accept(data: Int) {
                    when (data) {
                        // Report only when both identifiers are present
                        R.id.video_option_report -> videoInfo.videoUUID?.let { videoUUID ->
                            videoInfo.videoSharedUUID?.let { videoSharedUUID ->
                                fragment.viewModel.doReportVideo(videoUUID, videoSharedUUID)
                            }
                        }

                        // Both the shared and video UUIDs must be non-null here, because the !!
                        // assertions throw otherwise.
                        R.id.video_option_delete_share -> fragment.doDeleteShareVideo(position, videoInfo.videoSharedUUID!!, videoInfo.videoUUID!!)

                        R.id.video_option_delete -> fragment.doDeleteVideo(position, videoInfo.videoUUID!!)

                        R.id.video_option_copy -> {
                            // Copies the presigned file URL. The snack only appears when the
                            // clipboard write reports success, and it is anchored to the active
                            // player's root view, which may be null.
                            val result = FuncUtils.setClipboard(fragment.context, videoInfo.videoFileS3PresignedURL)
                            if(result) {
                                val currentPlayer = EventAdapter.currentActivePlayerView
                                fragment.showTopSnack(
                                    currentPlayer?.rootView,
                                    R.id.video_option_copy,
                                    fragment.resources.getString(R.string.copy_link_successfully)
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onFullScreenVideoClick(videoInfo: OnClosedEvent, position: Int) {

    }

    override fun onReleaseLiveStream() {
        fragment.clearPlayerLiveStream()
    }

    override fun onProfileClick() {
        fragment.releaseAllPlayers()
    }

    override fun onEventNameClick(eventUUID: String) {
        fragment.showDialogDetailEvent(eventUUID)
    }

    override fun onVideoStartPlaying(position: Int) {
        // A negative position or the already active position is ignored, so repeated start events
        // from the same row do nothing.
        if (position < 0 || position == EventAdapter.currentActivePlayerPosition) {
            return
        }

        // The view holder is looked up only if that row is currently laid out in lstEvent. A null
        // or other holder type fails the is check, and the pause is skipped.
        val viewHolder = fragment.view?.findViewById<RecyclerView>(R.id.lstEvent)?.findViewHolderForAdapterPosition(EventAdapter.currentActivePlayerPosition)
        if (viewHolder is BaseEventViewHolder ) {
            (fragment.view?.findViewById<RecyclerView>(R.id.lstEvent)?.findViewHolderForAdapterPosition(
                EventAdapter.currentActivePlayerPosition
            ) as BaseEventViewHolder).pauseVideo()
        }

        // For example, if row 3 is active and row 5 starts, row 3 is paused, 5 becomes active, and
        // 5 is added to playersNotReleased.
        EventAdapter.currentActivePlayerPosition = position

        EventAdapter.playersNotReleased.add(position)
    }

    override fun onVideoUploadedClick(
        viewHolder: VideoUploadedViewHolder,
        info: OnClosedEvent
    ) {

    }

}
