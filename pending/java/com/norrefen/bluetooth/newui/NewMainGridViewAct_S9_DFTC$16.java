package com.norrefen.bluetooth.newui;

import android.view.View;
import android.view.WindowManager;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;

/**
 * Flips light_on_off together with the keep-screen-on flag, so the icon, text and window always
 * match the saved value. Reads without calling PrefsUtil.init, relying on the activity having
 * done so.
 */
class NewMainGridViewAct_S9_DFTC$16 implements View.OnClickListener {
    final NewMainGridViewAct_S9_DFTC activity;

    NewMainGridViewAct_S9_DFTC$16(NewMainGridViewAct_S9_DFTC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (PrefsUtil.getBoolean("light_on_off", false)) {
            PrefsUtil.putBoolean("light_on_off", false);
            activity.light_icon.setBackgroundResource(R.drawable.background_common_bottom_bar_item_light_off);
            activity.light_icon_txt.setText("");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            PrefsUtil.putBoolean("light_on_off", true);
            activity.light_icon.setBackgroundResource(R.drawable.background_common_bottom_bar_item_light_on);
            activity.light_icon_txt.setText(R.string.main_activity_see_at_night);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
