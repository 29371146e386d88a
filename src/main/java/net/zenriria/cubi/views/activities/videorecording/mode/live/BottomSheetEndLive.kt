/*
 * Shows a modal bottom sheet with End, No and close controls. The caller passes whether End is
 * enabled and the action to run on End. onCreateView inflates the layout, and onViewCreated then
 * wires the buttons on that view. onCreateDialog hooks the expand step onto the dialog's show
 * event.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.live

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.zenriria.cubi.R

/**
 * Bottom sheet that asks whether to end the live session. The callback runs only when End is
 * tapped. No and close just dismiss. A sheet that the system re-creates has End switched off.
 */
class BottomSheetEndLive(
    private val enableEnd: Boolean = false,
    var callback: () -> Unit = {}
) : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching to the container, because the fragment adds the
        // returned view to the dialog itself.
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_end_live, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_end_dialog).setOnClickListener {
            // The callback runs before dismiss, while the fragment is still attached.
            callback()
            dismiss()
        }
        // A disabled TextView performs no click, so this listener never fires while enableEnd is
        // false. A sheet the system re-creates also gets the empty default callback.
        requireView().findViewById<TextView>(R.id.tv_end_dialog).isEnabled = enableEnd
        requireView().findViewById<TextView>(R.id.tvNo).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        var margin = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Open the sheet fully expanded once it is shown
        dialog.setOnShowListener { dialogInterface ->
            var bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            // If the sheet container is not found, the dialog keeps its default collapsed peek
            // height.
            bottomSheet?.let {
                var behavior: BottomSheetBehavior<*>? = BottomSheetBehavior.from(it)
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
}
