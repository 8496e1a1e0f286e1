/*
 * Wraps three NumberPicker wheels in a horizontal layout and shows them in a platform AlertDialog.
 * The range fields feed updateMonthsAndDays, which every year or month change and every range
 * setter calls to recompute the month and day limits; the wheel listeners then pass index and text
 * to the OnWheelListener. The dialog is created anew on each show(), and OK goes through onSubmit,
 * which subclasses override to report more wheels.
 */
package com.norrefen.bluetooth.ui.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog with year, month and day wheels limited to a range. Each wheel turn is
 * reported to the OnWheelListener; OK reports the date as strings (month and day two digits).
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    protected final Activity activity;
    protected final LinearLayout wheelLayout;
    protected final NumberPicker yearWheel;
    protected final NumberPicker monthWheel;
    protected final NumberPicker dayWheel;
    /**
     * Inclusive range bounds; month and day count from 1.
     */
    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int topPadding;
    private CharSequence titleText;
    /**
     * The last dialog built by show(), kept so that setTitleText can update it.
     */
    private AlertDialog dialog;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        wheelLayout = new LinearLayout(activity);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        Calendar now = Calendar.getInstance();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthsAndDays();
                if (onWheelListener != null) {
                    // The index counts from the wheel's minimum, e.g. 2023 with a start of 1970
                    // gives 53.
                    onWheelListener.onYearWheeled(newVal - picker.getMinValue(), getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthsAndDays();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal - picker.getMinValue(), getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal - picker.getMinValue(), getSelectedDay());
                }
            }
        });
        // The default range runs from 1970 to 2100, and the wheel opens on today.
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(now.get(Calendar.YEAR));
        // Setting a value from code does not fire the change listeners, so the limits are
        // recomputed here by hand. It runs once after the year, so the month range is right, and
        // again after the month, so the day range matches that month's length.
        updateMonthsAndDays();
        monthWheel.setValue(now.get(Calendar.MONTH) + 1);
        updateMonthsAndDays();
        dayWheel.setValue(now.get(Calendar.DAY_OF_MONTH));
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        // Keeps the wheel's inner text field from taking focus, so the wheel is turned rather than
        // typed into.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Also used for the year, where four-digit values come out unchanged.
                return twoDigits(value);
            }
        });
        wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return wheel;
    }

    protected static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale; 7 gives 07.
        return String.format(Locale.US, "%02d", value);
    }

    /** Keeps the month and day wheels inside the range and the day inside the month. */
    private void updateMonthsAndDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        monthWheel.setMinValue(year == startYear ? startMonth : 1);
        monthWheel.setMaxValue(year == endYear ? endMonth : 12);
        // Changing the bounds moves an out-of-range value inside them, so the month is read again
        // before the day limits use it.
        month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        // Clearing, then setting day 1, keeps leftover fields such as today's day from rolling the
        // date into the next month. Calendar months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setMinValue(year == startYear && month == startMonth ? startDay : 1);
        // Example: an end of 2024-02-31 gives min(31, 29), so the last day offered is 29.
        dayWheel.setMaxValue(year == endYear && month == endMonth ? Math.min(endDay, maxDay) : maxDay);
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        // The year bound is set first so the recomputed months and days see a year inside the new
        // range.
        yearWheel.setMinValue(year);
        updateMonthsAndDays();
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        yearWheel.setMaxValue(year);
        updateMonthsAndDays();
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (dialog != null) {
            dialog.setTitle(titleText);
        }
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel.getValue());
    }

    public String getSelectedMonth() {
        return twoDigits(monthWheel.getValue());
    }

    public String getSelectedDay() {
        return twoDigits(dayWheel.getValue());
    }

    /** Called on OK. */
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public void show() {
        // topPadding is in dp, e.g. 10 at density 3.0 gives 30 px.
        int padding = (int) (topPadding * activity.getResources().getDisplayMetrics().density);
        wheelLayout.setPadding(0, padding, 0, 0);
        // A view can have only one parent, so on a second show() the layout is taken out of the
        // previous dialog before it is added again.
        if (wheelLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) wheelLayout.getParent()).removeView(wheelLayout);
        }
        // A null cancel listener just closes the dialog; OK calls onSubmit.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(wheelLayout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .create();
        dialog.show();
    }
}
