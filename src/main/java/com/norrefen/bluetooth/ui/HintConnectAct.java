/*
 * Shows a connection prompt with an image and two buttons: cancel closes the screen, and OK opens
 * DeviceScanActivity and then closes it. After registering itself as the BLE callback, it sends an
 * empty-payload frame 300 ms later. A matching reply stores field 5 in lastStatus and schedules
 * another frame 300 ms after that. When the screen is destroyed it calls sendCommand with
 * lastStatus.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.FrameCodec;

import java.util.concurrent.TimeUnit;

public class HintConnectAct extends BaseBLEActivity {
    private final static String tag = DeviceControlActivity.class.getSimpleName();

    private TextView okButton;
    private TextView cancelButton;

    /**
     * Field 5 of the last matching reply, read as an unsigned value; it stays 0 if no reply
     * arrives before onDestroy.
     */
    private int lastStatus;

    private void initView() {
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(2131296575);
        ImageView imageView = findViewById(2131297045);
        // Glide loads the drawable resource asynchronously into the image view, tied to this
        // activity's lifecycle.
        Glide.with(this).load(2131230893).into(imageView);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HintConnectAct.this, DeviceScanActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void sendStatusQuery() {
        byte[] sendContent = new byte[]{};
        byte[] data = FrameCodec.buildFrame(sendContent);
        sendBytes(data);
    }

    private void sendCommand(byte cmd) {
        byte[] sendContent = new byte[]{};
        byte[] data = FrameCodec.buildFrame(sendContent);
        sendBytes(data);
    }

    @Override
    public void onData(String value) {
        if (value.startsWith("")) {
            return;
        }
        String[] numArray = value.split(" ");
        // A reply needs more than 8 space-separated hex fields and the expected command at index
        // 2.
        if (numArray.length > 8 && FrameCodec.parseHex(numArray[2]) == FrameCodec.parseHex("")) {
            lastStatus = FrameCodec.toUnsignedInt(FrameCodec.hexToByte(numArray[5]));
            rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new OneArgCallback<Long>() {
                        @Override
                        public void call(Long aLong) {
                            sendCommand((byte) 0x02);
                        }
                    });
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] value) {
        BleConnectionManager.getInstance().sendBytes(value);
    }

    public void cancel(View view) {
        finish();
    }

    public void ok(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493052);
        initView();
        BleConnectionManager.getInstance().setCallback(this);

        // The frame is built at once but sent after 300 ms, by which time the callback registered
        // above is in place for the reply.
        final byte[] data = FrameCodec.buildFrame(new byte[]{});
        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBytes(data);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses whatever status was last stored, so it relies on onData having run at least once to
        // send something other than 0.
        sendCommand((byte) lastStatus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        // The back key is always reported as handled; only a non-repeated press finishes.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void onTestClick(View view) {
        sendStatusQuery();
    }
}
