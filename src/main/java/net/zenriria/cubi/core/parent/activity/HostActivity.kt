/*
 * Base activity offering shared helpers for showing video previews and comment dialogs and for
 * swapping fragments, each taking an optional fragment manager that falls back to the activity's
 * own supportFragmentManager. Subclasses must implement startSmsUserConsent.
 */
package net.zenriria.cubi.core.parent.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog
import net.zenriria.cubi.views.activities.cubi.user.tab.ShowVideoUtils

abstract class HostActivity : AppCompatActivity() {

    abstract fun startSmsUserConsent()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    open fun showVideoSingle(
        video: VideoInfo,
        tabSelected: Int,
        fm: FragmentManager?,
        callback: PreviewVideoFragment.OnLikeAndCommentChangeListener?,
        myProfile: Boolean,
    ) {
        ShowVideoUtils.previewVideo(video, fm ?: supportFragmentManager, tabSelected, callback, myProfile)
    }

    /**
     * Read from the application-wide CubiApplication.instance on each access rather than stored in
     * the activity.
     */
    open val cubiApp: CubiApplication
        get() = CubiApplication.instance

    open fun showDialogComment(videoShareUUID: String, callback: CommentVideoDialog.OnCommentDialogDismissListener?, isKeyboardShown: Boolean) {
        showDialogComment(supportFragmentManager, videoShareUUID, callback, isKeyboardShown)
    }

    open fun showDialogComment(manager: FragmentManager?,
        videoShareUUID: String, callback: CommentVideoDialog.OnCommentDialogDismissListener?, isKeyboardShown: Boolean) {
        // A fresh dialog each call; its listener, video id and keyboard flag are set before show
        // so they are in place when it is added.
        val dialog = CommentVideoDialog()
        dialog.onCommentDialogDismissListener = callback
        dialog.videoShareUUID = videoShareUUID
        dialog.isKeyboardShown = isKeyboardShown
        dialog.show(manager ?: supportFragmentManager, dialog.tag)
    }

    /**
     * Replace removes fragments already in the container, while addFragment below keeps them and
     * stacks the new one under its tag; both only queue the commit.
     */
    open fun replaceFragment(container: Int, manager: FragmentManager?, fragment: Fragment) {
        (manager ?: supportFragmentManager)?.beginTransaction()?.replace(container, fragment)?.commit()
    }

    open fun addFragment(container: Int, manager: FragmentManager?, fragment: Fragment, tag: String) {
        (manager ?: supportFragmentManager)?.beginTransaction()?.add(container, fragment, tag)?.commit()
    }

}
