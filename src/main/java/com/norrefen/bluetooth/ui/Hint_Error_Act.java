/*
 * Full-screen hint activity that dismisses the keyguard, turns the screen on and keeps it on. The
 * static show() launches it only when DateUtils.secondsBetween, given the current time and the
 * time stored under LAST_LOCATION_TIMES, yields at least 27. The confirm button rewrites that
 * stored time, which holds off the next show(), then closes this activity and the others. The back
 * key is swallowed.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import prefs.PrefsUtil;
import app.util2.DateUtils;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Hint_Error_Act extends BaseBLEActivity
{
    private static final String TAG = Hint_Error_Act.class.getSimpleName();


    public static void show(Context context)
    {
        PrefsUtil.init(context);
        String lastTime_ = PrefsUtil.getString("LAST_LOCATION_TIMES", "");
        double seconds = DateUtils.secondsBetween(DateUtils.formatDateTime(new Date()), lastTime_);

        Log.e(TAG, "Observable onNext : seconds : " + seconds);
        Log.e(TAG, "Observable onNext : delay : 30000");
        Log.e(TAG, "Observable onNext : seconds : " + seconds);
        // If secondsBetween yields 30.0 the activity is launched; 20.0 does nothing.
        if (seconds >= 27.0) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context passed in may not be an Activity, and Android
            // refuses startActivity from a non-Activity context without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, Hint_Error_Act.class);
            context.startActivity(intent);
        }
    }

    private Button btn_neg;
    private Button btn_pos;

    /**
     * Listeners are attached before the cancel button and the ok/cancel row are hidden; hiding the
     * views leaves those listeners in place.
     */
    private void initView() {
        btn_neg = findViewById(R.id.btn_neg);
        btn_pos = findViewById(R.id.btn_pos);


        btn_neg.setOnClickListener(new CancelClickListener(this));

        btn_pos.setOnClickListener(new ConfirmClickListener(this));

        findViewById(R.id.btn_neg).setVisibility(View.GONE);
        findViewById(R.id.ly_ok_cancel).setVisibility(View.GONE);
    }

    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.act_hint_error);

        initView();
        // Fires once after 300 ms on the main thread; TimerAction's body is empty, so nothing
        // happens on the tick.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TimerAction(this));

        Log.e(TAG, "Hint_Error_Act   onCreate() ");

        //锁屏页面
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void cancel(View view) {
        this.finish();
    }

    public void ok(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        // Returns true for the back key, so the key is consumed and the activity stays open; other
        // keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    static class TimerAction implements Action1<Long>
    {

        final Hint_Error_Act activity;

        TimerAction(Hint_Error_Act act)
        {
            activity = act;
        }

        @Override
        public void call(Long aLong)
        {
        }
    }

    static class CancelClickListener implements View.OnClickListener
    {

        final Hint_Error_Act activity;

        CancelClickListener(Hint_Error_Act act)
        {
            activity = act;
        }

        @Override
        public void onClick(View v)
        {
            activity.finish();
        }
    }

    static class ConfirmClickListener implements View.OnClickListener
    {

        final Hint_Error_Act activity;

        ConfirmClickListener(Hint_Error_Act act)
        {
            activity = act;
        }

        @Override
        public void onClick(View v)
        {
            PrefsUtil.init(activity.activityContext);

            PrefsUtil.putBoolean("isShowOneHintAct", false);

            // Writing the current time here restarts the 27-second window that show() checks
            // before launching again.
            PrefsUtil.putString("LAST_LOCATION_TIMES", DateUtils.formatDateTime(new Date()));   //记录最后位置的时间
            activity.finish();
            // This activity is finished first, then the others through FlavorUtils, and finally
            // the upgrade flag on the shared AutoConnectBleKit instance is cleared.
            FlavorUtils.finishOtherAllAct();
            AutoConnectBleKit.getInstance().setUpgrade(false);
        }
    }
}
