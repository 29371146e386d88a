/*
 * Shows a bottom sheet offering share, upload, download and delete actions for a video. The caller
 * sets the allow flags and callBack before the view is created. onViewCreated then enables each
 * action from its flag and wires the clicks. Each action click is forwarded to callBack and then
 * dismisses the sheet, while the close button only dismisses it.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.every.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.zenriria.cubi.R

class BottomSheetAllVideoOption : BottomSheetDialogFragment() {
    /**
     * When callBack is null, action clicks still dismiss the sheet but notify nobody.
     */
    var callBack: OnBottomSheetAllVideoOptionCallBack? = null
    /**
     * These flags are read only once, in setupView, so changing them after the view exists leaves
     * the buttons unchanged. Only delete is enabled by default.
     */
    var allowDownLoad = false
    var allowUploaded = false
    var allowShare = false
    var allowDelete = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_all_video_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must run after inflation because it depends on requireView.
        setupView()
        addEvent()
    }

    private fun setupView() {
        requireView().findViewById<TextView>(R.id.tvShareNow).apply {
            this.isEnabled = allowShare
        }
        requireView().findViewById<TextView>(R.id.tvUpload).apply {
            this.isEnabled = allowUploaded
        }
        requireView().findViewById<TextView>(R.id.tvDownload).apply {
            this.isEnabled = allowDownLoad
        }
        requireView().findViewById<TextView>(R.id.tvDelete).apply {
            this.isEnabled = allowDelete
        }

    }

    private fun addEvent() {
        requireView().findViewById<TextView>(R.id.tvShareNow).setOnClickListener {
            callBack?.onShareClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvUpload).setOnClickListener {
            callBack?.onUploadClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDownload).setOnClickListener {
            callBack?.onDownLoadClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            callBack?.onDeleteClick()
            dismiss()
        }
        (requireView().findViewById(R.id.btnClose) as ImageButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The host implements this to perform the action the user picked.
     */
    interface OnBottomSheetAllVideoOptionCallBack {
        fun onShareClick()
        fun onUploadClick()
        fun onDownLoadClick()
        fun onDeleteClick()
    }

}
