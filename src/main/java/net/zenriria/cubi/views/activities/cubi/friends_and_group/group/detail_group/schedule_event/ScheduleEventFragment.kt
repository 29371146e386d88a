/*
 * Shows a full-screen dialog listing the scheduled events passed in through the arguments bundle,
 * and opens a detail dialog when one is tapped. onViewCreated reads the list, registers the view
 * model observers, wires the back button and then builds the RecyclerView. When a detail dialog
 * closes after reporting an update, the fragment shows a loading overlay and asks the view model
 * to reload events for groupUUID. The observers then hide the overlay and either pass the new list
 * to the adapter or show a toast with the error. The caller should set groupUUID before any reload
 * can happen.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.schedule_event

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI
import net.zenriria.cubi.views.activities.videorecording.dialog.DetailEventDialog

class ScheduleEventFragment : BaseDialogFullScreen() {

    companion object {
        const val LIST_SCHEDULE_SEND = "LIST_SCHEDULE_SEND"
    }

    /**
     * Starts empty and is replaced by getData() before the adapter first reads it.
     */
    private var listSchedule: ArrayList<GetEventListResponse.Event> = arrayListOf()
    private lateinit var adapter: ScheduleEventAdapter
    private lateinit var viewModel: ScheduleEventViewModel
    /**
     * Called from onDismiss with a null argument, so receivers must not rely on the dialog passed
     * to them.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Used only when reloading after a detail dialog reports an update. Until it is set, that
     * reload is sent with an empty id.
     */
    var groupUUID = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
        registerViewModel()
        addEvent()
        initListSchedule()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The outer listener runs before the base dismissal logic.
        onDismissListener?.onDismiss(null)
        super.onDismiss(dialog)
    }

    private fun getData() {
        // Needs arguments with LIST_SCHEDULE_SEND set; a missing bundle or key makes this line
        // throw. The cast is unchecked.
        listSchedule = arguments!!.getSerializable(LIST_SCHEDULE_SEND) as ArrayList<GetEventListResponse.Event>
    }

    private fun initListSchedule() {
        adapter = ScheduleEventAdapter(context!!)
        adapter.onVideoEventClickListener =
            object : ScheduleEventAdapter.OnVideoEventClickListener {
                override fun onVideoEventClick(eventInfo: GetEventListResponse.Event) {
                    showDialogDetailEvent(eventInfo)
                }
            }
        val layoutManager = WrapContentLinearLayoutManager(context!!)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.lstSchedule).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.lstSchedule).layoutManager = layoutManager
        adapter.addNewSource(listSchedule)
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
    }

    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(
            this, ScheduleEventViewModel.Factory(activity!!.applicationContext as CubiApplication)
        ).get(ScheduleEventViewModel::class.java)
        // Any emitted list hides the overlay, but a null list leaves the adapter unchanged.
        viewModel.postListScheduleEvent().observe(
            this,
            object : Observer<ArrayList<GetEventListResponse.Event>> {
                override fun onChanged(list: ArrayList<GetEventListResponse.Event>?) {
                    hideLoading()
                    list?.let {
                        adapter.addNewSource(it)
                    }
                }
            }
        )
        viewModel.postReplyFromAPI().observe(this, object : Observer<ReplyFromAPI?> {
            override fun onChanged(api: ReplyFromAPI?) {
                hideLoading()
                // A null reply throws NullPointerException, and a failed reply shows its
                // messageError as a toast.
                if (api == null) {
                    throw NullPointerException()
                }
                if (!api.isComplete) {
                    toast(api.messageError)
                }
            }

        })
    }

    private fun doGetListScheduleEvent() {
        showLoading()
        viewModel.doGetListScheduleEvent(groupUUID)
    }

    private fun showLoading() {
        requireView().findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<View>(R.id.layoutLoading).visibility = View.GONE
    }

    private fun showDialogDetailEvent(eventInfo: GetEventListResponse.Event) {
        val dialog = DetailEventDialog()
        // An event without an eventUUID throws here before the dialog is shown.
        dialog.eventUUID = eventInfo.eventUUID!!
        dialog.onDialogDismissListener = object : DetailEventDialog.OnDialogDismissListener{
            override fun onDismiss(hadUpdated: Boolean) {
                // Reloads only when the detail dialog reports a change, so closing without edits
                // leaves the list as it is.
                if (hadUpdated)
                    doGetListScheduleEvent()
            }
        }
        // Uses the child fragment manager, which ties the detail dialog to this fragment's
        // lifecycle.
        dialog.show(childFragmentManager.beginTransaction(), dialog.tag)
    }
}
