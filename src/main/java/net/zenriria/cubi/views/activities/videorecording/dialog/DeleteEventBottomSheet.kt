/*
 * Bottom sheet that asks the user to confirm deleting one event, identified by eventUUID, which
 * the caller sets and which is kept across recreation. Tapping delete passes the id to a
 * fragment-scoped CreateEventViewModel. A true result dismisses the sheet and then notifies the
 * callback, and any error string is shown as a toast.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R

class DeleteEventBottomSheet : BottomSheetDialogFragment() {

    var eventUUID: String? = ""
    var callback: CreateEventDialogFragment.OnCallback? = null
    private lateinit var viewModel: CreateEventViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key keeps the current value; callback is not saved, so after recreation it
        // stays null unless the caller sets it again.
        savedInstanceState?.let { eventUUID = it.getString("eventUUID", eventUUID) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("eventUUID", eventUUID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_delete_event_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The delete listener reads the lateinit viewModel, which works because a click can only
        // arrive after registerViewModel below has run.
        addEvent()
        registerViewModel()
    }

    private fun addEvent() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // The !! throws if eventUUID was set to null; an empty string is sent as is.
            viewModel.doDeleteEvent(eventUUID!!)
        }
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener { dismiss() }
    }

    private fun registerViewModel() {

        val mApplication = requireActivity().application as CubiApplication
        viewModel = ViewModelProviders.of(this, CreateEventViewModel.Factory(mApplication)).get(
            CreateEventViewModel::class.java
        )

        viewModel.deleteEvent().observe(this, Observer {
            // A false result leaves the sheet open with no message.
            if (it!!) {
                dismiss()
                callback?.onDeleted()
            }
        })
        viewModel.onError().observe(this, Observer {
            Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
        })

    }

}
