/*
 * Shows a full-screen dialog in which the user picks an event period, either as a preset duration
 * starting now or as a manual start and end date-time. An EventPeriod read from the arguments is
 * held in defaultValue and is changed in place by the list and picker callbacks. A startAt of -1
 * marks the from-now mode, and nowIsSelected tracks which mode is on screen. onViewCreated runs
 * getData, addEvent and then loadData, because the later steps read defaultValue. The choice is
 * reported only when the dialog is dismissed, through onPeriodEventSelectedListener.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker

import java.util.Calendar
import java.util.Date

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.video.model.request.event.CreateEventRequest
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.views.activities.videorecording.adapter.EventPeriodAdapter
import net.zenriria.cubi.views.activities.videorecording.pojo.EventPeriod

class ChoosePeriodEventFragment : BaseDialogFullScreen() {

    /**
     * Receives the final choice in onDismiss; when it is null the choice is dropped without error.
     */
    var onPeriodEventSelectedListener: OnPeriodEventSelectedListener? = null

    /**
     * The period being edited, taken from the arguments; durations are in minutes and startAt is
     * -1 while the from-now mode is chosen.
     */
    private lateinit var defaultValue: EventPeriod
    private lateinit var periodFromNowAdapter: EventPeriodAdapter
    /**
     * Start of the manual range; loadData shifts it temporarily and setDefaultManualDateTime
     * resets it.
     */
    private var selectedDate = Calendar.getInstance()

    /**
     * Preset list position to highlight in from-now mode; stays -1 in manual mode.
     */
    private var periodSelectedPosition = -1
    /**
     * True while the preset list is active, false while the manual pickers are shown; onDismiss
     * branches on it.
     */
    private var nowIsSelected = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_period_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getData must come first because addEvent's callbacks and loadData both read the lateinit
        // defaultValue.
        getData()
        addEvent()
        loadData()
    }

    private fun getData() {
        // The !! and the cast throw if the caller did not put an EventPeriod under
        // DEFAULT_VALUE_SEND.
        defaultValue = arguments!!.getSerializable(DEFAULT_VALUE_SEND) as EventPeriod
        nowIsSelected = defaultValue.startAt == -1L
        // Integer division maps the duration to a list index, e.g. 120 minutes gives 2 - 1 = 1,
        // the 2-hour entry.
        if (nowIsSelected) {
            // The preset list holds 1, 2 and 3 hour periods
            periodSelectedPosition = (defaultValue.durationMin / 60) - 1
        } else {
            selectedDate.time = DateTimeUtils.getDateFromTimeSamp(defaultValue.startAt)

            val dateNow = Calendar.getInstance()
            dateNow.add(Calendar.MINUTE, 5)
            // requireView works here because this runs from onViewCreated; both pickers refuse
            // times earlier than five minutes from now.
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).setMinDate(dateNow.time)
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).setMinDate(dateNow.time)
        }
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutSelectManual).setOnClickListener {
            // Gives the adapter position -1 before switching to manual mode and filling in the
            // default next-hour range.
            periodFromNowAdapter.selectedItem(-1)
            enableManual()
            setDefaultManualDateTime()
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutDateTimeTo).setOnClickListener {
            toggleDateTimeManualEnd()
        }

        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).addOnDateChangedListener { _, date ->
            selectedDate.time = date
            // Keeps defaultValue.startAt equal to the picked start, so updateTextManual recomputes
            // the end as start plus the current duration.
            defaultValue.startAt = date.time
            updateTextManual()
            // Raising the end picker's minimum to the new start keeps the end from being set
            // before the start.
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).setMinDate(date)
        }
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).addOnDateChangedListener { _, date ->
            updateDateTo(date)
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutDateTimeFrom).setOnClickListener {
            toggleDateTimePickerFrom()
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutDateTimeTo).setOnClickListener {
            toggleDateTimePickerTo()
        }
    }

    private fun updateDateTo(date: Date) {
        // Example: with startAt at 15:00 and date at 16:30 the difference is 5,400,000 ms, and
        // dividing by 1000 and 60 gives 90 minutes.
        val maxValue = date.time

        val duration = ((maxValue - defaultValue.startAt) / 1000 / 60).toInt()
        defaultValue.durationMin = duration
        requireView().findViewById<TextView>(R.id.tvDateTo).text = DateTimeUtils.convertDayToLong(date.time)
        requireView().findViewById<TextView>(R.id.tvTimeTo).text = DateTimeUtils.convertTimeToShort(date.time)
    }

    private fun loadData() {
        initListPeriodFromNow()
        // In from-now mode the saved preset is highlighted and the manual pickers get a fresh
        // default range; otherwise the saved manual range is restored.
        if (nowIsSelected) {
            periodFromNowAdapter.selectedItem(periodSelectedPosition)
            disableManual()
            setDefaultManualDateTime()
        } else {
            enableManual()
            updateTextManual()
            // The pickers are set 500 ms later, and the block returns early if the dialog's view
            // is gone by then.
            Handler().postDelayed({
                if (view == null) return@postDelayed
                // selectedDate is moved to the end time for the "to" picker, then moved back
                requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).selectDate(selectedDate)
                // Example: a start of 10:00 with 90 minutes moves selectedDate to 11:30 for the
                // end picker, then back to 10:00.
                selectedDate.add(Calendar.MINUTE, defaultValue.durationMin)
                requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).setMinDate(selectedDate.time)
                requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).selectDate(selectedDate)
                selectedDate.add(Calendar.MINUTE, -1 * defaultValue.durationMin)
            }, 500)
        }
    }

    private fun initListPeriodFromNow() {
        periodFromNowAdapter = EventPeriodAdapter(context!!)
        periodFromNowAdapter.onPeriodSelectedListener = object : EventPeriodAdapter.OnPeriodSelectedListener {
            // Choosing a preset switches to from-now mode by setting startAt to -1 and storing the
            // preset's minutes.
            override fun onPeriodSelected(duration: Int) {
                disableManual()
                defaultValue.startAt = -1L
                defaultValue.durationMin = duration
            }
        }
        val verticalLayoutManager = WrapContentLinearLayoutManager(context!!)
        verticalLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.lstPeriodFromNow).adapter = periodFromNowAdapter
        requireView().findViewById<RecyclerView>(R.id.lstPeriodFromNow).layoutManager = verticalLayoutManager

        // The order 60, 120, 180 matches the index formula in getData, where position equals hours
        // minus one.
        val lstOption = arrayListOf(
            CreateEventRequest(getString(R.string.create_event_period_for_1_hour), durationMin = 60),
            CreateEventRequest(getString(R.string.create_event_period_for_2_hours), durationMin = 120),
            CreateEventRequest(getString(R.string.create_event_period_for_3_hours), durationMin = 180)
        )

        periodFromNowAdapter.addNewSource(lstOption)
    }

    private fun disableManual() {
        requireView().findViewById<ImageView>(R.id.imgSetPeriod).setImageResource(R.drawable.ic_ico_radio_off)
        requireView().findViewById<LinearLayout>(R.id.layoutManual).visibility = View.GONE
        nowIsSelected = true
    }

    private fun enableManual() {
        requireView().findViewById<ImageView>(R.id.imgSetPeriod).setImageResource(R.drawable.ic_ico_radio_on)
        requireView().findViewById<LinearLayout>(R.id.layoutManual).visibility = View.VISIBLE
        nowIsSelected = false
    }

    private fun setDefaultManualDateTime() {
        // Example: at 14:37 the pickers' minimum becomes 14:42, the start shows 15:00 and the end
        // 16:00.
        val dateNow = Calendar.getInstance()
        dateNow.add(Calendar.MINUTE, 5)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).setMinDate(dateNow.time)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).setMinDate(dateNow.time)

        // Undoes the five-minute offset, then moves to the next full hour by adding one hour and
        // zeroing the minutes.
        dateNow.add(Calendar.MINUTE, -5)
        dateNow.add(Calendar.HOUR_OF_DAY, 1)
        dateNow.set(Calendar.MINUTE, 0)
        requireView().findViewById<TextView>(R.id.tvDateFrom).text = DateTimeUtils.convertDayToLong(dateNow.timeInMillis)
        requireView().findViewById<TextView>(R.id.tvTimeFrom).text = DateTimeUtils.convertTimeToShort(dateNow.timeInMillis)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).selectDate(dateNow)

        dateNow.add(Calendar.HOUR_OF_DAY, 1)
        requireView().findViewById<TextView>(R.id.tvDateTo).text = DateTimeUtils.convertDayToLong(dateNow.timeInMillis)
        requireView().findViewById<TextView>(R.id.tvTimeTo).text = DateTimeUtils.convertTimeToShort(dateNow.timeInMillis)
        dateNow.set(Calendar.MINUTE, 0)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).selectDate(dateNow)

        // selectedDate ends up one hour before the end, which is the start time; defaultValue is
        // not changed here.
        selectedDate.time = dateNow.time
        selectedDate.add(Calendar.HOUR_OF_DAY, -1)
    }

    private fun updateTextManual() {
        // Builds the start labels from defaultValue.startAt and the end from startAt plus
        // durationMin, then updateDateTo writes the end labels and duration.
        requireView().findViewById<TextView>(R.id.tvDateFrom).text = DateTimeUtils.convertDayToLong(defaultValue.startAt)
        requireView().findViewById<TextView>(R.id.tvTimeFrom).text = DateTimeUtils.convertTimeToShort(defaultValue.startAt)

        val dateNow = Calendar.getInstance()
        dateNow.time = DateTimeUtils.getDateFromTimeSamp(defaultValue.startAt)
        dateNow.add(Calendar.MINUTE, defaultValue.durationMin)
        requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).selectDate(dateNow)
        updateDateTo(dateNow.time)
    }

    private fun toggleDateTimeManualEnd() {
        if (requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility == View.GONE) {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility = View.GONE
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // From-now mode reports a null calendar with the adapter's duration; manual mode uses the
        // two pickers' current dates.
        if (nowIsSelected) {
            onPeriodEventSelectedListener?.onPeriodEvenSelected(null, periodFromNowAdapter.getSelectedDuration())
        } else {
            val maxValue = requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).date.time
            val minValue = requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).date.time
            val duration = maxValue - minValue
            // An end at or before the start only shows a toast, and the listener is not called.
            if (duration <= 0) {
                Toast.makeText(context, getString(R.string.create_event_period_not_valid), Toast.LENGTH_SHORT).show()
            } else {
                // Same difference as above in whole minutes, e.g. 15:00 to 16:30 gives 90.
                val period = ((requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).date.time
                    - requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).date.time) / 1000 / 60).toInt()
                onPeriodEventSelectedListener?.onPeriodEvenSelected(selectedDate, period)
            }
        }
        // Called after the listener so the result is delivered before the base class closes the
        // dialog.
        super.onDismiss(dialog)
    }

    private fun toggleDateTimePickerFrom() {
        if (requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).visibility == View.GONE) {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).visibility = View.VISIBLE
            // The divider under the start picker is shown and hidden together with it.
            requireView().findViewById<View>(R.id.dtpFrom_divider).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpFrom).visibility = View.GONE
            requireView().findViewById<View>(R.id.dtpFrom_divider).visibility = View.GONE
        }
    }

    private fun toggleDateTimePickerTo() {
        if (requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility == View.GONE) {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SingleDateAndTimePicker>(R.id.dtpTo).visibility = View.GONE
        }
    }

    interface OnPeriodEventSelectedListener {
        /**
         * A null dateSelected means the period starts now; duration is in minutes.
         */
        fun onPeriodEvenSelected(dateSelected: Calendar?, duration: Int)
    }

    companion object {
        val TAG = ChoosePeriodEventFragment::class.java.simpleName

        /**
         * Argument key under which the caller must pass the EventPeriod that getData reads.
         */
        const val DEFAULT_VALUE_SEND = "DEFAULT_VALUE_SEND"
    }
}
