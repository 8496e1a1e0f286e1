package com.norrefen.bluetooth.ui;

import android.view.View;

import prefs.PrefsUtil;
import app.util2.DateUtils;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;

import java.util.Date;

class Hint_Error_Act$3 implements android.view.View.OnClickListener
{

    final Hint_Error_Act activity;

    Hint_Error_Act$3(Hint_Error_Act act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        PrefsUtil.init(activity.activityContext);

        PrefsUtil.putBoolean("isShowOneHintAct", false);

        PrefsUtil.putString("LAST_LOCATION_TIMES", DateUtils.formatDateTime(new Date()));   //记录最后位置的时间
        activity.finish();
        FlavorUtils.finishOtherAllAct();
        AutoConnectBleKit.getInstance().setUpgrade(false);
    }
}
