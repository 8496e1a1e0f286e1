/*
 * Timed hint dialog with a 20-second countdown. onCreate sends a soft-mode query through BleSender
 * and ignores its result. It then hides view_empty, schedules a timeout that records a QR-code
 * failure in QrCodeFailureState and closes the screen, and starts an Rx interval that rewrites the
 * "< n >" label once a second on the main thread. The subscription's Disposable is handed to the
 * base class through addDisposable2. The DataCallback methods forward outgoing bytes to
 * BleConnectionManager and take no action on incoming data.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.utils.QrCodeFailureState;

import app.util2.BleSender;
import app.util2.FrameCodec;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class QrcodeHintDialogAct extends BaseAppCompatAct implements DataCallback {
    /**
     * One value drives both the timeout delay (20 * 1000 = 20000 ms) and the label numbers, so
     * changing it keeps the two in step.
     */
    private int countdownSeconds = 20;
    private TextView hintText;
    int whiteColor = Color.parseColor("#ffffff");
    int grayColor = Color.parseColor("#f8f8f8");

    private void initView() {


        findViewById(R.id.view_empty).setVisibility(View.GONE);
        hintText = ((TextView) findViewById(R.id.tvHint));

    }

    @Override
    public void sendBytes(byte[] bytes) {
        BleConnectionManager.getInstance().sendBytes(bytes);
    }

    @Override
    public void onData(String hex) {
        String prefix = "7E 7E 45";
        hex.startsWith(prefix);
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, such as
     * a service.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, QrcodeHintDialogAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void cancel(View v) {
        finish();


    }

    private void registerStateListener() {


        // The query is wrapped so that an exception from BleSender does not abort onCreate before
        // the layout and countdown are set up.
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean success) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void ok(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_hint_dialog);
        registerStateListener();
        // initView must run before the setText call below, because it is what assigns hintText.
        initView();

        // After countdownSeconds * 1000 ms the runnable marks the QR code as failed and finishes
        // the activity, unless the user has already left through cancel.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                QrCodeFailureState.markQrCodeFailed();
                finish();
            }
        }, countdownSeconds * 1000);


        // The label shows the full count, "< 20 >", until the first tick arrives one second later.
        hintText.setText("< " + countdownSeconds + " >");
        Observable.timer(1000, TimeUnit.MILLISECONDS);
        Observable.interval(1000, TimeUnit.MILLISECONDS)//每秒刷新倒计时
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Interval values start at 0, so the first tick shows 20 - (0 + 1) = 19.
                        // The tick with value 19, at about 20 s, shows 0, which lines up with the
                        // timeout.
                        hintText.setText("< " + (countdownSeconds - (aLong + 1)) + " >");

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never closes this dialog. Only cancel or the timeout closes it.
        // Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
