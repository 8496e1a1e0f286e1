/*
 * Adds hour, minute and second wheels after DatePicker's date wheels in the same layout, and
 * replaces the OK report with one that carries all six values. Hour and minute limits follow the
 * same scheme as the date: the hour range is fixed by the time-range setters, and the minute range
 * is recomputed from the current hour.
 */
package com.norrefen.bluetooth.ui.widget.picker;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * DatePicker with hour, minute and second wheels after the date; the hours and minutes are
 * limited to a time range. OK reports all six parts as two-digit strings (the year in full).
 */
public class DateTimePicker extends DatePicker {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute, String second);
    }

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final NumberPicker secondWheel;
    private int startHour;
    private int startMinute;
    private int endHour = 23;
    private int endMinute = 59;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /**
     * @param mode how the hours are shown; the wheels always count hours from 0 to 23
     */
    public DateTimePicker(Activity activity, int mode) {
        super(activity);
        hourWheel = addWheel();
        minuteWheel = addWheel();
        secondWheel = addWheel();
        // Seconds always span 0 to 59.
        secondWheel.setMinValue(0);
        secondWheel.setMaxValue(59);
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the hour wheel has a listener here; turns of the time wheels are not
                // reported to the OnWheelListener.
                updateMinutes();
            }
        });
        updateTimeRange();
    }

    private void updateTimeRange() {
        // Setting the bounds moves the hour inside them, and since that fires no listener, the
        // minutes are updated by hand.
        hourWheel.setMinValue(startHour);
        hourWheel.setMaxValue(endHour);
        updateMinutes();
    }

    private void updateMinutes() {
        int hour = hourWheel.getValue();
        minuteWheel.setMinValue(hour == startHour ? startMinute : 0);
        // Example: a range of 08:30 to 17:15 gives minutes 30 to 59 at hour 8, 0 to 15 at hour 17,
        // and 0 to 59 in between.
        minuteWheel.setMaxValue(hour == endHour ? endMinute : 59);
    }

    public void setDateRangeStart(int year, int month, int day) {
        setRangeStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        setRangeEnd(year, month, day);
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
        updateTimeRange();
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
        updateTimeRange();
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener onDateTimePickListener) {
        this.onDateTimePickListener = onDateTimePickListener;
    }

    @Override
    protected void onSubmit() {
        // Only this listener is called; a listener set with setOnDatePickListener gets nothing
        // here.
        if (onDateTimePickListener != null) {
            onDateTimePickListener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    twoDigits(hourWheel.getValue()), twoDigits(minuteWheel.getValue()), twoDigits(secondWheel.getValue()));
        }
    }
}
