/*
 * Opens a video preview sheet and builds the argument bundle for one video. previewVideo creates a
 * PreviewVideoFragment, attaches the like and comment listener, and then shows it on the given
 * FragmentManager. createSingleVideoBundle wraps one VideoModel in a SINGLE_VIDEO MarkerTag and
 * stores it with a preview flag and the record id.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType

object ShowVideoUtils {
    fun previewVideo(
        videoInfo: VideoInfo,
        fm: FragmentManager,
        tabSelected: Int,
        onLikeAndCommentChangeListener: PreviewVideoFragment.OnLikeAndCommentChangeListener?,
        myProfile: Boolean
    ) {
        // The listener is attached before show, so it is already set when the sheet opens.
        val fragment =
            PreviewVideoFragment.newInstance(videoInfo, true, tabSelected, false, myProfile)
                .apply {
                    setOnLikeAndCommentChangeListener(onLikeAndCommentChangeListener)
                    show(fm, tag)
                }
    }

    fun createSingleVideoBundle(video: VideoInfo?, bySelf: Boolean): Bundle {
        val list = arrayListOf(VideoModel.from(video, bySelf))
        val tag = MarkerTag(
            ShowItemType.SINGLE_VIDEO,
            list
        )
        val bundle = Bundle().also {
            it.putSerializable(SingleVideoFragment.TAG, tag)
            it.putBoolean("PreviewVideoFragment", true)
            // A null video gives a recordId of -1, and the null is still passed to
            // VideoModel.from.
            it.putLong("recordId", video?.id ?: -1L)
        }
        return bundle
    }
}
