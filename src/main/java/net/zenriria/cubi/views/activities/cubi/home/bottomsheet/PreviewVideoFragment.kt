/*
 * Presents one or more videos full screen by hosting a DetailListFragment inside a dialog and
 * relaying what happens in it to the rest of the app. One of the newInstance factories fills the
 * arguments bundle, createFragmentNested reads it back to build the nested list, and initView then
 * titles the toolbar by tab and wires the nested list's callback. Changes are pushed outward
 * through RxBus events and the optional OnLikeAndCommentChangeListener, on likes, comment counts
 * and the close paths. Between onStart and onStop the fragment is also registered on the default
 * EventBus, so like changes made elsewhere reach the nested list.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import io.reactivex.disposables.Disposable

import net.zenriria.cubi.R
import net.zenriria.cubi.base.dialog.FragmentDialogFullScreen
import net.zenriria.cubi.base.mvvm.viewmodel.EmptyViewModel
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.user.tab.ShowVideoUtils
import net.zenriria.cubi.views.activities.cubi.user.tab.detailList.fragment.DetailListFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreviewVideoFragment : FragmentDialogFullScreen<EmptyViewModel, DetailListFragment>() {

    private val viewModelClass = EmptyViewModel::class.java
    /**
     * Set only in createFragmentNested; initView, the callback and onMessageEvent all read it, so
     * reading it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var videoDialog: DetailListFragment

    private var isMyProfile = true
    private var disposable: Disposable? = null
    @JvmField
    var onLikeAndCommentChangeListener: OnLikeAndCommentChangeListener? = null
    internal var showVideoNested: Boolean = false
    internal var tabSelected = -1

    override fun getViewModelClass(): Class<EmptyViewModel> {
        return viewModelClass
    }

    override fun containerLayout(): Int {
        return R.layout.fragment_preview_single_video
    }

    override fun createFragmentNested(args: Bundle?): DetailListFragment {
        // The "videos" entry is required: if arguments or the key is absent, casting null to a
        // non-null list throws.
        val videos: ArrayList<VideoModel> =
            arguments?.getParcelableArrayList<VideoModel>("videos") as ArrayList<VideoModel>
        val nextPage = arguments?.getString("nextPage")
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when
        // arguments itself is null.
        val tabSelected = arguments?.getInt("tab_selected") ?: -1
        val needPagination = arguments?.getBoolean("need_pagination", false) ?: false
        val user_uuid = arguments?.getString(USER_UUID_ARG) ?: ""
        videoDialog = DetailListFragment.newInstance(
            videos,
            nextPage,
            tabSelected,
            needPagination,
            user_uuid
        )

        return videoDialog
    }

    override fun initView(view: View) {
        super.initView(view)
        tabSelected = arguments?.getInt("tab_selected") ?: -1

        // Tab 1 gets the shared-videos title; every other value, including -1 and 0, gets the
        // liked-videos title.
        if (tabSelected == 1) {
            requireView().findViewById<TextView>(R.id.toolbar_title).text =
                getText(R.string.tab_shared_video)
        } else {
            requireView().findViewById<TextView>(R.id.toolbar_title).text =
                getText(R.string.tab_liked_video)
        }
        // Inside this callback tabSelected is the fragment property set just above, not the local
        // read in createFragmentNested.
        videoDialog.setCallback(object : DetailListFragment.Callback {
            override  fun onCloseDialog() {
                dismiss()
                RxBus.publish(RxEvent.EventDeleteVideo(true, tabSelected))
            }

            override fun onLikeAndCommentSizeChange(isLike: Boolean, commentSize: Int) {
                RxBus.publish(RxEvent.EventMustUpdateScreen(true))
                onLikeAndCommentChangeListener?.onChange(isLike, commentSize)
            }

            override fun onLocationDetailOpenned() {

            }
        })

        // The right toolbar button is hidden, so its listener below runs only if the button is
        // made visible again.
        requireView().findViewById<ImageButton>(R.id.toolbar_right).visibility = View.GONE

        requireView().findViewById<ImageButton>(R.id.toolbar_right).setOnClickListener {
            Log.e("PreviewVideoFragment", "myProfile =" + isMyProfile)
            dismiss()
            onLikeAndCommentChangeListener?.onDismiss()
            RxBus.publish(RxEvent.EventMustUpdateScreen(true))
        }
    }

    override fun addEvent() {
        super.addEvent()
        requireView().findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            goBack()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            onLikeAndCommentChangeListener?.onShowing(this)
        }
        return dialog
    }

    /**
     * Runs for each dismissal of the dialog, including those started by dismiss() in goBack, the
     * close callback and the right button, so the listener and RxBus subscribers hear of every
     * close here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onLikeAndCommentChangeListener?.onDismiss()
        RxBus.publish(RxEvent.EventMustUpdateScreen(true))
        super.onDismiss(dialog)
    }

    override fun onBackPressConsumed(): Boolean {
        goBack()
        return true
    }

    private fun goBack() {
        // showVideoNested is set only by the single-video factory; when it is true, leaving also
        // notifies before the back stack is popped.
        if (showVideoNested) {
            onLikeAndCommentChangeListener?.onDismiss()
            RxBus.publish(RxEvent.EventMustUpdateScreen(true))
        }
        // In CubiActivity the inclusive pop removes the back stack entry named TAG and everything
        // above it; in any other activity the dialog is dismissed instead.
        if (activity is CubiActivity) {
            fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            dismiss()
        }
    }

    fun setOnLikeAndCommentChangeListener(listener: OnLikeAndCommentChangeListener?) {
        onLikeAndCommentChangeListener = listener
    }

    interface OnLikeAndCommentChangeListener {
        fun onChange(isLike: Boolean, commentSize: Int)
        fun onDismiss()
        fun onShowing(previewVideoFragment: PreviewVideoFragment)
    }

    companion object {
        const val TAG = "PreviewVideoFragment"
        private const val USER_UUID_ARG = "user_uuid"

        fun newInstance(
            video: VideoInfo,
            bySelf: Boolean,
            tabSelected: Int,
            showVideoNested: Boolean,
            myProfile: Boolean
        ): PreviewVideoFragment {
            val fragment = PreviewVideoFragment()
            // These fields are set on the instance rather than in the bundle; tab_selected also
            // goes into the bundle, and initView overwrites tabSelected from it.
            fragment.tabSelected = tabSelected
            fragment.showVideoNested = showVideoNested
            fragment.isMyProfile = myProfile
            val bundle = ShowVideoUtils.createSingleVideoBundle(video, bySelf)
            // The "videos" entry holds exactly one VideoModel converted from video, which
            // createFragmentNested requires.
            bundle.putParcelableArrayList("videos", arrayListOf(VideoModel.from(video, bySelf)))
            bundle.putInt("tab_selected", tabSelected)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(
            userUUID: String,
            videos: ArrayList<VideoModel>,
            nextPage: String?,
            tabSelected: Int,
            needPagination: Boolean
        ): PreviewVideoFragment {
            // The keys here match those read in createFragmentNested; showVideoNested stays false
            // and isMyProfile stays true.
            val fragment = PreviewVideoFragment()
            val args = Bundle()
            args.putString(USER_UUID_ARG, userUUID)
            args.putParcelableArrayList("videos", videos)
            args.putString("nextPage", nextPage)
            args.putInt("tab_selected", tabSelected)
            args.putBoolean("need_pagination", needPagination)


            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(videoLikeChange: RxEvent.VideoLikeChange?) {
        videoLikeChange?.let {
            videoDialog.updateLike(it.video)
        }
    }

}
