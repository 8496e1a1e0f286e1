/*
 * Flips the saved "light_on_off" preference on each light_icon tap, then makes the icon, its label
 * and the window's keep-screen-on flag match the new value. The stored preference, not the icon's
 * look, decides which way the toggle goes.
 */
package com.norrefen.bluetooth.newui;

import android.view.View;
import android.view.WindowManager;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;

/**
 * Same toggle as the btn_switch_led_on_off handler, but bound to light_icon.
 */
class AutoKnifeMainAct$20 implements View.OnClickListener {
    final AutoKnifeMainAct activity;

    AutoKnifeMainAct$20(AutoKnifeMainAct activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // PrefsUtil.init is not called here; initView has already called it before attaching
        // this listener.
        boolean btn_switch_led_on_off_tag = PrefsUtil.getBoolean("light_on_off",false);
        // A missing key reads as false, so the first tap turns it on. If the stored value is true,
        // the tap saves false, shows no_light_icon with an empty label and clears the flag, and
        // the next tap reverses all three.
        if (btn_switch_led_on_off_tag) {
            PrefsUtil.putBoolean("light_on_off",false);
            activity.light_icon.setBackgroundResource(R.drawable.no_light_icon);
            activity.light_icon_txt.setText("");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            PrefsUtil.putBoolean("light_on_off",true);
            activity.light_icon.setBackgroundResource(R.drawable.light_icon_on);
            activity.light_icon_txt.setText(R.string.btn_switch_led_on_off);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
