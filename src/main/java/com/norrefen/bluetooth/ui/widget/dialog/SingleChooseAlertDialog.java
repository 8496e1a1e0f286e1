/*
 * Adds a radio group of five firmware parts to the shared AlertDialog. builder() must run before
 * any other method here, because it creates the group and the buttons that setCutter, setHeater
 * and getChooseValue use.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 固件选择框: an AlertDialog asking which part to update. getChooseValue gives 0 main board,
 * 1 control, 2 logic, 3 cutter, 4 heater; cutter and heater are offered only when enabled.
 */
public class SingleChooseAlertDialog extends AlertDialog {
    private static final String[] CHOICES = {"Main", "Ctrl", "Logic", "Cutter", "Heater"};
    private RadioGroup group;
    private final RadioButton[] buttons = new RadioButton[CHOICES.length];

    public SingleChooseAlertDialog(Context context) {
        super(context);
    }

    @Override
    public SingleChooseAlertDialog builder() {
        super.builder();
        group = new RadioGroup(context);
        for (int i = 0; i < CHOICES.length; i++) {
            buttons[i] = new RadioButton(context);
            // Generated ids give each button a distinct id, which the group needs to track the
            // check and getChooseValue needs to map it back to an index.
            buttons[i].setId(View.generateViewId());
            buttons[i].setText(CHOICES[i]);
            group.addView(buttons[i]);
        }
        buttons[3].setVisibility(View.GONE);
        buttons[4].setVisibility(View.GONE);
        // The main board is chosen by default.
        group.check(buttons[0].getId());
        layout.addView(group, 2);
        return this;
    }

    @Override
    public SingleChooseAlertDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public SingleChooseAlertDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public SingleChooseAlertDialog setCutter(boolean show) {
        // Hiding a checked button does not uncheck it, so getChooseValue can still return 3 after
        // setCutter(false).
        buttons[3].setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SingleChooseAlertDialog setHeater(boolean show) {
        buttons[4].setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Index of the chosen part, -1 when none is chosen. */
    public int getChooseValue() {
        int checked = group.getCheckedRadioButtonId();
        for (int i = 0; i < buttons.length; i++) {
            // With nothing checked the group returns -1, which matches no generated id, so the
            // loop falls through to -1.
            if (buttons[i].getId() == checked) {
                return i;
            }
        }
        return -1;
    }
}
