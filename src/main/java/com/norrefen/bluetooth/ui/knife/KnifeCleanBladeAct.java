/*
 * Offers a single clean action that sends the fixed command Commands.commandBytes25, with a CRC
 * appended, to the connected Bluetooth device. It also shows a confirmation text when the device
 * replies with command 57. onCreate registers the activity as the connection's data callback,
 * which is how replies reach onData. The header's right-hand button is routed to OnClickViewVideo.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.util2.Commands;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import app.util2.VibrateUtils;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

import com.norrefen.bluetooth.R;

public class KnifeCleanBladeAct extends BaseAppCompatAct implements DataCallback {


    private String logTag = "KnifeFactorySetAct";

    public static void start(Context context) {
        Intent intent = new Intent(context, KnifeCleanBladeAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onData(String message) {
        Log.e(logTag, "receivedMsg: " + message);

        String[] values = message.split(" ");
        // Checking values.length > 2 guarantees that token 2, the command byte, exists before it
        // is parsed. Other commands are ignored.
        if (message.length() >= 2 && values.length > 2) {

            int cmd = FrameCodec.hexToInt(values[2]);

            if (cmd == FrameCodec.hexToInt("57")) {
                ResultHandler.showMessageText(KnifeCleanBladeAct.this, getString(R.string.clean_blade_success_msg));

            }
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object o) {
        // Only logs the event and the name of the thread it arrived on. No state changes.
        Log.e(logTag, "-----> MainThread object:" + o);
        Log.e(logTag, "-----> MainThread " + Thread.currentThread().getName());
    }

    @Override
    public void onFinish() {

    }


    public void OnClickClean(View v) {
        // Vibrates first as touch feedback, then frames and sends the command. The hex dump is
        // logged before sending.
        VibrateUtils.vibrate(this);
        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes25);
        Log.e(logTag, "清洁切刀 " + FrameCodec.bytesToHex(bytes));
        sendBytes(bytes);
    }

    public void OnClickViewVideo(View v) {


    }

    public void initView() {

        ImageView img_logo = findViewById(R.id.logo);
        // The logo image comes from FlavorUtils, so it is chosen there and not in the layout.
        FlavorUtils.loadIconA(activityContext, img_logo);

        NavHeaderView headerView = findViewById(R.id.tile_title_bar);
        headerView.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickViewVideo(v);

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omop07);

        BleConnectionManager.getInstance().setCallback(this);

        initView();
    }
}
