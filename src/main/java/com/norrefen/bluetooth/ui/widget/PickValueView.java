/*
 * Builds three NumberPickers side by side at equal width and maps each picker's index to an entry
 * of an array the caller supplies. setValueData fills the three columns. After that, any wheel
 * change reads the index of all three pickers and passes the matching array entries to the
 * listener. Nothing is reported until all three columns have data.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * Three wheels side by side, each choosing one value from its own array. Every change reports the
 * three chosen values to the listener.
 */
public class PickValueView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface onSelectedChangeListener {
        void onSelected(PickValueView view, Object leftValue, Object middleValue, Object rightValue);
    }

    private final NumberPicker[] pickers = new NumberPicker[3];
    /**
     * One array per column. A picker's value is an index into its column's array.
     */
    private final Object[][] values = new Object[3][];
    private onSelectedChangeListener listener;

    public PickValueView(Context context) {
        this(context, null);
    }

    public PickValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            // Blocks focus on the picker's inner text field, so values cannot be typed and only
            // the wheel changes them.
            pickers[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(this);
            addView(pickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
        this.listener = listener;
    }

    public void setValueData(Object[] leftValues, Object leftDefault, Object[] middleValues, Object middleDefault,
                             Object[] rightValues, Object rightDefault) {
        setColumn(0, leftValues, leftDefault);
        setColumn(1, middleValues, middleDefault);
        setColumn(2, rightValues, rightDefault);
    }

    private void setColumn(int column, Object[] data, Object defaultValue) {
        values[column] = data;
        String[] labels = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            labels[i] = String.valueOf(data[i]);
        }
        NumberPicker picker = pickers[column];
        // The displayed values are cleared before the range changes, because NumberPicker rejects
        // a range larger than the current labels array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The range is the array's index range; for example, five values give 0..4.
        picker.setMaxValue(Math.max(data.length - 1, 0));
        picker.setDisplayedValues(labels);
        // The default is matched with equals. If it is not in the array (index -1), the first
        // entry is selected. Setting the value from code does not fire onValueChange, so nothing
        // is reported here.
        int index = Arrays.asList(data).indexOf(defaultValue);
        picker.setValue(Math.max(index, 0));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Each picker's current index is used to read its column's array.
        if (listener != null && values[0] != null && values[1] != null && values[2] != null) {
            listener.onSelected(this, values[0][pickers[0].getValue()], values[1][pickers[1].getValue()],
                    values[2][pickers[2].getValue()]);
        }
    }
}
