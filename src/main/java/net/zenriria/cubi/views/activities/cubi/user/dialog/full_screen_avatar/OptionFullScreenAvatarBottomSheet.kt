/*
 * Shows a bottom sheet with close, change-picture and save-picture actions. The two picture
 * actions call the host's callback and then dismiss the sheet. The host sets the callback and
 * allowUpdate before the view is created, because onViewCreated reads allowUpdate once.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.zenriria.cubi.R

class OptionFullScreenAvatarBottomSheet : BottomSheetDialogFragment() {
    /**
     * When this is null, the picture actions only dismiss the sheet.
     */
    var onChangeAvatarClickListener: FullScreenAvatarFragment.OnShowFullScreenAvatarCallBack? = null
    var allowUpdate : Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_full_screen_avatar_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // addEvent uses requireView, so it must run after the view exists, which onViewCreated
        // guarantees.
        addEvent()
        // Both branches set visibility explicitly, so the option shows or hides according to
        // allowUpdate at view creation.
        if (!allowUpdate){
            val tvChangePicture = requireView().findViewById<TextView>(R.id.tvChangePicture)
            tvChangePicture.visibility = View.GONE
        }
        else{
            val tvChangePicture = requireView().findViewById<TextView>(R.id.tvChangePicture)
            tvChangePicture.visibility = View.VISIBLE
        }
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvChangePicture).setOnClickListener {
            onChangeAvatarClickListener?.onChangeClick()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvSavePicture).setOnClickListener {
            onChangeAvatarClickListener?.onSaveClick()
            dismiss()
        }
    }
}
