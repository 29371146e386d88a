/*
 * A bottom-sheet dialog that shows a message with a confirm label and a cancel label. The caller
 * sets the three strings and the listener before showing it. onViewCreated copies the strings into
 * the layout and wires the buttons. The strings are saved to and restored from the instance-state
 * bundle, but onConfirmClickListener is not written to the bundle, so after recreation it stays
 * null until it is set again.
 */
package net.zenriria.cubi.ui.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.zenriria.cubi.R

class BottomSheetDeletePrimary : BottomSheetDialogFragment() {

    var onConfirmClickListener: OnConfirmClickListener? = null
    var message: String = ""
    var positiveText: String = ""
    var negativeText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only when the fragment is recreated; each current field value is
        // the default if its key is absent.
        savedInstanceState?.let {
            message = it.getString("message", message)
            positiveText = it.getString("positiveText", positiveText)
            negativeText = it.getString("negativeText", negativeText)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message", message)
        outState.putString("positiveText", positiveText)
        outState.putString("negativeText", negativeText)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_delete_primary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are filled from the fields at this point, so changing the fields after the
        // view exists does not update the text.
        requireView().findViewById<TextView>(R.id.tvMessage).text = message
        requireView().findViewById<TextView>(R.id.tvYes).text = positiveText
        requireView().findViewById<TextView>(R.id.tvNo).text = negativeText
        // The listener runs before dismiss, so the callback fires while the sheet is still
        // attached; a null listener still dismisses.
        requireView().findViewById<TextView>(R.id.tvYes).setOnClickListener {
            onConfirmClickListener?.onConfirmClick()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvNo).setOnClickListener {
            dismiss()
        }

        // The close icon and the negative label both just dismiss without notifying the listener.
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    interface OnConfirmClickListener {

        fun onConfirmClick()

    }

}
