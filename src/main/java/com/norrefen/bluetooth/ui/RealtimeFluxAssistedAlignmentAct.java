/*
 * Alignment helper screen. It shows a guide image through Glide and a switch whose starting state
 * comes from the EXTRA_SWITCH_STATE extra set by launch. Toggling the switch posts a
 * LightSwitchStateEvent and sends one of two fixed frames over BLE. onCreate registers the
 * activity as the BleConnectionManager callback and, 300 ms later, sends a 0x43 query frame with a
 * CRC appended. Replies arrive in onData as space-separated hex, and frames with command 0x43 have
 * their byte at index 5 stored in measuredValue.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import app.util2.FrameCodec;

import app.scheduler.MainScheduler;
import app.callback.OneArgCallback;

import java.util.concurrent.TimeUnit;

/**
 * 实时光通量辅助对齐
 */
public class RealtimeFluxAssistedAlignmentAct extends BaseBLEActivity{

    private static final String TAG15 = DeviceControlActivity.class.getSimpleName();


    private ImageView imageView;
    private CustomMenuItem switchMenuItem;
    private boolean switchState = false;
    /**
     * Written only in onData, from the latest matching 0x43 reply.
     */
    private int measuredValue;

    private void initView() {

        switchMenuItem = findViewById(R.id.switchMenuItem2);
        imageView = findViewById(R.id.img_guide);
        // switchState is already filled from the intent, because onCreate reads the extra before
        // calling initView.
        switchMenuItem.setSwitchWidgetChecked(switchState);

        switchMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                Events.LightSwitchStateEvent.sendEvent(isChecked);
                if (isChecked) {
                    // Both switch frames are sent as literal bytes with no CRC step. They share
                    // the 7E 7E A0 00 01 start and differ in the bytes that follow.
                    byte[] bytes = new byte[]{0x7E, 0x7E,
                            (byte) 0xA0, 0x00,
                            0x01, (byte) 0xAA,
                            (byte) 0xE0, (byte) 0x81,
                            (byte) 0xAA};
                    // The activity itself is passed as the callback, so replies to these frames
                    // also arrive in onData.
                    sendBytesWithCallback(bytes, RealtimeFluxAssistedAlignmentAct.this);
                } else {
                    byte[] bytes = new byte[]{0x7E, 0x7E, (byte) 0xA0,
                            0x00, 0x01, 0x55, (byte) 0xA0,
                            (byte) 0xC1, (byte) 0xAA};
                    sendBytesWithCallback(bytes, RealtimeFluxAssistedAlignmentAct.this);
                }


            }
        });

        Glide.with(activityContext)

                .load(R.drawable.alignment)
                .into(imageView);
    }

    /**
     * Unlike QrcodeHintDialogAct.launch, this sets no FLAG_ACTIVITY_NEW_TASK, so callers pass an
     * Activity context.
     */
    public static void launch(Context context, boolean isOn) {
        Intent intent = new Intent(context, RealtimeFluxAssistedAlignmentAct.class);
        intent.putExtra("EXTRA_SWITCH_STATE", isOn);

        context.startActivity(intent);
    }

    @Override
    public void onData(String hex) {
        String prefix = "7E 7E 45";
        // Frames beginning with 7E 7E 45 are ignored before any parsing.
        if (hex.startsWith(prefix)) {

            return;
        }
        final String[] data = hex.split(" ");
        // At least 9 tokens are required before data[2] and data[5] are read. For example, "7E 7E
        // 43 00 01 1A 00 00 AA" has command "43", which matches, and the token "1A" goes through
        // hexStringToBytes and then bytesToDecimalInt.
        if (data.length > 8) {
            String command = data[2];
            int num = FrameCodec.hexToInt(command);
            int targetCommand = FrameCodec.hexToInt("43");
            if (num == targetCommand) {
                String data1 = data[5];
                byte[] bytes = FrameCodec.hexStringToBytes(data1);
                int realData = FrameCodec.bytesToDecimalInt(bytes);

                measuredValue = realData;

                rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                            }
                        });
            }
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] bytes) {
        BleConnectionManager.getInstance().sendBytes(bytes);
    }

    public void cancel(View v) {
        finish();


    }

    public void ok(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_realtime_flux_assisted_alignment);
        try {
            // A missing extra leaves the switch off (false).
            switchState = getIntent().getBooleanExtra("EXTRA_SWITCH_STATE", false);


        } catch (Exception e) {

            e.printStackTrace();
        }

        initView();

        // The callback is registered before the query is scheduled, so the reply can reach onData.
        BleConnectionManager.getInstance().setCallback(this);

        byte[] bytes = new byte[]{0x7E, 0x7E, 0x43, 0x00, 0x01, 0x55};
        // The 6-byte 0x43 query gets its CRC from FrameCodec.appendCrcFrame. Its command byte is
        // the same 0x43 that onData matches on.
        byte[] bytes1 = FrameCodec.appendCrcFrame(bytes);

        // The send is delayed by 300 ms and runs on MainScheduler.
        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBytes(bytes1);
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
