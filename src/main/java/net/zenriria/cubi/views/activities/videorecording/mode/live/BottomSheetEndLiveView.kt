/*
 * Landscape version of the end-live prompt, built as a plain Fragment that its host embeds rather
 * than as a dialog. Every button reports through one callback: true for End, false for No and for
 * close.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.zenriria.cubi.R

class BottomSheetEndLiveView(
    private val enableEnd: Boolean,
    var callback: (Boolean) -> Unit
) :
    Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_bottom_sheet_end_live_landscape, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // None of the buttons removes this fragment, so the host must do that from the callback.
        requireView().findViewById<TextView>(R.id.tv_end_dialog_landscape).setOnClickListener {
            callback(true)
        }
        // While enableEnd is false, the End label takes no clicks, so callback(true) cannot fire.
        requireView().findViewById<TextView>(R.id.tv_end_dialog_landscape).isEnabled = enableEnd
        requireView().findViewById<TextView>(R.id.tvNo).setOnClickListener {
            callback(false)
        }
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            callback(false)

        }
    }
}
