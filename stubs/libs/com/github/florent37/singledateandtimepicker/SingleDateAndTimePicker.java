// Stand-in for com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker (2.x): day, hour and minute wheels picking one Date.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The picked date has minute precision. It never goes below the minimum date: a wheel turned or a
 * date selected below it lands on the minimum (rounded up to a whole minute). Every change of the
 * picked date, by a wheel or by selectDate/setMinDate, is reported to the listeners.
 */
public class SingleDateAndTimePicker extends LinearLayout {
    private static final int DAYS = 366;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());

    private Date minDate;
    private Date date;
    private Calendar firstDay;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // These are platform NumberPickers. The library's picker draws its own wheel views
        // instead, so the look and the scrolling differ.
        dayPicker = new NumberPicker(context);
        dayPicker.setWrapSelectorWheel(false);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        // This wheel offers every minute. The library's minute wheel steps by five minutes by
        // default.
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        date = truncateToMinute(new Date());
        setFirstDay(date);
        showDate();

        NumberPicker.OnValueChangeListener wheelListener = (picker, oldValue, newValue) -> {
            Calendar picked = (Calendar) firstDay.clone();
            picked.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
            picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            picked.set(Calendar.MINUTE, minutePicker.getValue());
            apply(picked.getTime());
        };
        dayPicker.setOnValueChangedListener(wheelListener);
        hourPicker.setOnValueChangedListener(wheelListener);
        minutePicker.setOnValueChangedListener(wheelListener);
    }

    public void setMinDate(Date minDate) {
        this.minDate = new Date(minDate.getTime());
        setFirstDay(this.minDate);
        apply(date);
    }

    public void selectDate(Calendar calendar) {
        apply(calendar.getTime());
    }

    public Date getDate() {
        return new Date(date.getTime());
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void apply(Date wanted) {
        Date picked = truncateToMinute(wanted);
        if (minDate != null && picked.before(minDate)) {
            picked = truncateToMinute(minDate);
            if (picked.before(minDate)) {
                picked = new Date(picked.getTime() + 60_000L);
            }
        }
        boolean changed = !picked.equals(date);
        date = picked;
        long index = dayIndex(date);
        if (index < 0 || index >= DAYS) {
            setFirstDay(date);
        }
        showDate();
        if (changed) {
            String displayed = displayFormat.format(date);
            for (OnDateChangedListener listener : new ArrayList<>(listeners)) {
                listener.onDateChanged(displayed, getDate());
            }
        }
    }

    private void setFirstDay(Date day) {
        firstDay = Calendar.getInstance();
        firstDay.setTime(day);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        String[] labels = new String[DAYS];
        Calendar label = (Calendar) firstDay.clone();
        for (int i = 0; i < DAYS; i++) {
            labels[i] = dayFormat.format(label.getTime());
            label.add(Calendar.DAY_OF_YEAR, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(labels);
    }

    private long dayIndex(Date day) {
        Calendar start = Calendar.getInstance();
        start.setTime(day);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return Math.round((start.getTimeInMillis() - firstDay.getTimeInMillis()) / (double) DAY_MS);
    }

    private void showDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dayPicker.setValue((int) dayIndex(date));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    private static Date truncateToMinute(Date value) {
        return new Date(value.getTime() - Math.floorMod(value.getTime(), 60_000L));
    }

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }
}
