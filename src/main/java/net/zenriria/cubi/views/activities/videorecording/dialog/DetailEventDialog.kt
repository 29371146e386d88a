/*
 * Shows one event full screen. onViewCreated wires the back and edit buttons, subscribes to
 * DetailEventViewModel's two LiveData streams, and then requests the event by eventUUID, so
 * eventUUID must be set before the dialog is shown. The event stream fills the views and keeps the
 * event in eventInfo, which is later handed to the edit dialog. The reply stream hides the loading
 * overlay and shows a toast on failure. A save or delete in the edit dialog sets eventHadEdited,
 * which onDismiss passes to OnDialogDismissListener.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper

class DetailEventDialog : BaseDialogFullScreen() {
    private lateinit var viewModel: DetailEventViewModel

    /**
     * The caller sets this before showing the dialog; it is sent unchanged to the view model on
     * the first load and again on each reload after an edit.
     */
    var eventUUID: String = ""
    var onDialogDismissListener: OnDialogDismissListener? = null
    /**
     * Stays false unless the edit dialog reports a save or a delete; its value is handed to
     * onDialogDismissListener when the dialog closes.
     */
    var eventHadEdited = false

    /**
     * Holds the last event delivered by the view model and stays null until the first load
     * completes; it is passed as oldEventInfo to the edit dialog.
     */
    private var eventInfo: GetEventListResponse.Event? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_detail_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // registerViewModel must run before loadData, because loadData uses the lateinit
        // viewModel.
        addEvent()
        registerViewModel()
        loadData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before super, so the caller learns of edits whichever way the
        // dialog was closed: back button, delete or system dismiss.
        onDialogDismissListener?.onDismiss(eventHadEdited)
        super.onDismiss(dialog)
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tvEdit).setOnClickListener { showDialogEdit() }
    }

    private fun registerViewModel() {
        // The view model is scoped to this dialog, so a reload after editing reuses the same
        // instance and the same observers.
        viewModel = ViewModelProviders.of(
            this,
            DetailEventViewModel.Factory(activity!!.applicationContext as CubiApplication)
        ).get(DetailEventViewModel::class.java)
        viewModel.postDetailEvent().observe(this, Observer { eventItem ->
            if (eventItem != null) {
                eventInfo = eventItem
                // Ownership compares the event's userUUID with the UUID stored for the signed-in
                // user.
                val isOwner = eventItem.userUUID == (activity!!.applicationContext as CubiApplication).sharedPreference.userUUID
                if (isOwner)
                    requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                else
                    requireView().findViewById<TextView>(R.id.tvEdit).visibility = View.GONE

                ImageHelper.loadImage(
                    context!!,
                    requireView().findViewById<CircleImageView>(R.id.imgAvatar),
                    eventInfo?.profileImageUrl,
                    ImageHelper.PlaceHolderType.AVATAR
                )
                requireView().findViewById<TextView>(R.id.tvAuthorName).text = eventItem.username
                requireView().findViewById<TextView>(R.id.tvDateCreated).text =
                    getString(R.string.format_created_at_x,  DateTimeUtils.convertDateTimeToLong(eventItem.createdAt))
                requireView().findViewById<TextView>(R.id.tvTitle).text = eventItem.title

                val expired = eventItem.expiredAt!!
                val started = eventItem.startedAt!!
                // This turns the millisecond timestamps into whole seconds. For example, expiredAt
                // 10_800_000 after startedAt gives 10_800 seconds, and 10_800/60/60 gives 3 hours.
                // Integer division truncates, so a 90-minute event shows as 1 hour.
                val rangeTime = (expired - started) / 1000
                val hours = (rangeTime / 60 / 60).toInt()

                val currentDate = System.currentTimeMillis()

                // Once the event has started, the video count decides edit visibility. These
                // assignments never show the edit button to a user who does not own the event.
                val txtPeriod = if (currentDate > eventItem.startedAt!!) {
                    if (eventItem.countOfVideos!! > 0) requireView().findViewById<TextView>(R.id.tvEdit).visibility =
                        View.GONE else
                        requireView().findViewById<TextView>(R.id.tvEdit).visibility = if (isOwner) View.VISIBLE else View.GONE

                    // Only hours == 1 takes the singular string; 0 and any value above 1 take the
                    // plural.
                    if (hours == 1)
                        getString(R.string.create_event_period_from_now) + " " + getString(R.string.for_n_hour, hours.toString())
                    else
                        getString(R.string.create_event_period_from_now) + " " + getString(R.string.for_n_hours, hours.toString())

                } else {
                    requireView().findViewById<TextView>(R.id.tvEdit).visibility = if (isOwner) View.VISIBLE else View.GONE
                    if (hours == 1)
                        DateTimeUtils.convertDateTimeToLong(eventItem.startedAt).toString() + " " + getString(R.string.for_n_hour, hours.toString())
                    else
                        DateTimeUtils.convertDateTimeToLong(eventItem.startedAt).toString() + " " + getString(R.string.for_n_hours, hours.toString())
                }

                requireView().findViewById<TextView>(R.id.tvPeriod).text = txtPeriod
                requireView().findViewById<TextView>(R.id.tvShareWith).text = eventItem.groupName
            }
        })
        // Every reply hides the loading overlay, including the success reply posted after the
        // event data. A toast appears only on failure and shows the reply's message, or a generic
        // error when that message is empty.
        viewModel.postReplyFromAPI().observe(this, Observer { reply ->
            hideLoading()
            if (!reply.isComplete)
                if (reply.messageError.isEmpty())
                    Toast.makeText(context, getString(R.string.error_global), Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, reply.messageError, Toast.LENGTH_SHORT).show()
        })
    }

    private fun loadData() {
        showLoading()
        viewModel.getDetailEvent(eventUUID)
    }

    private fun showDialogEdit() {
        // Opens the create dialog in edit mode, prefilled with eventInfo, as a child of this
        // dialog.
        val dialog = CreateEventDialogFragment()
        dialog.setCallback(
            object : CreateEventDialogFragment.OnCallback {
                // A save reloads the event, so the observers above redraw the views with the new
                // values.
                override fun onCreated(createEventResponse: CreateEventResponse.CreateEventResult) {
                    showLoading()
                    // Just call new detail
                    viewModel.getDetailEvent(eventUUID)
                    eventHadEdited = true
                }

                override fun onDismiss() {}

                // After a deletion there is nothing left to show, so this dialog closes and
                // onDismiss reports the change.
                override fun onDeleted() {
                    eventHadEdited = true
                    dismiss()
                }
            }
        )
        dialog.oldEventInfo = eventInfo
        dialog.isEdit = true
        dialog.show(childFragmentManager.beginTransaction(), dialog.tag)
    }

    private fun showLoading() {
        requireView().findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<View>(R.id.layoutLoading).visibility = View.GONE
    }


    interface OnDialogDismissListener {
        /**
         * hadUpdated defaults to false for callers that call onDismiss without an argument.
         */
        fun onDismiss(hadUpdated: Boolean = false)
    }
}
