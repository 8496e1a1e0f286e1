/*
 * Shows a screen where the user enters a point number and sends it to the connected Bluetooth
 * device, then follows up when the device answers. Confirm checks the input, stores it in
 * pointValue and sends a fixed request frame. onData receives the device's replies once onCreate
 * has registered the activity as the connection's callback. A 3B reply is handed to
 * ReceivedCMDParseUtils together with pointValue, and any frame it returns is sent back with a
 * CRC. A 72 reply whose sixth token is 66 shows a success dialog that closes the screen.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.util2.DateUtils2;
import app.util2.FrameCodec;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.ReceivedCMDParseUtils;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.dialogs.MessageDialog;

public class CorrectionPointAct extends BaseAppCompatAct implements DataCallback {


    private EditText pointInput;
    private String logTag = CorrectionPointAct.class.getSimpleName();

    private String lastReceivedMsg ;
    /**
     * Zero until the first valid confirm. After that it holds a value from 1 to 24, and the 3B
     * reply handler reads it.
     */
    private int pointValue ;



    /**
     * The request itself does not carry pointValue. The value only goes out in the frame built
     * from the device's 3B reply.
     */
    private void sendPointCommand() {
        byte[] bytes = {(byte) 0x7E, (byte) 0x7E, (byte) 0xFC, (byte) 0x00, (byte) 0x01, (byte) 0x3B};
        bytes = FrameCodec.appendCrcFrame(bytes);
        sendBytes(bytes);
    }




    public static void start(Context context) {
        Intent intent = new Intent(context, CorrectionPointAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onData(String message) {
        // Frames beginning 7E 7E 45 are dropped before anything else, including lastReceivedMsg,
        // is touched.
        Log.e(logTag, "receivedMsg msg:" + message);
        try {
            if (message.startsWith("7E 7E 45")) {
                return;
            }

            lastReceivedMsg = message;
            // FC-prefixed frames carry the command byte further into the frame
            boolean mgp80 = false;
            // For example, "7E 7E FC 00 01 3B ..." becomes "7E 7E 00 01 3B ...". The command is
            // then read from token 4, "3B", instead of token 2.
            if (DateUtils2.hasNonBlankChar(message) && message.startsWith("7E 7E FC")) {
                message = message.replace("7E 7E FC","7E 7E");
                mgp80 = true;
            }
            Log.e(logTag, "receivedMsg: " + message);

            String[] values = message.split(" ");
            // This guard counts characters, not tokens. "7E 7E 3B" is 8 characters and is ignored.
            // Any parse or index error in a longer frame is caught below, and the message is
            // dropped.
            if (message.length() > 8) {

                int cmd = FrameCodec.hexToInt(values[2]);
                if (mgp80){
                    cmd = FrameCodec.hexToInt(values[4]);
                }

                if (cmd == FrameCodec.hexToInt("3B")){
                    byte[] bytes  = ReceivedCMDParseUtils.received0x3B(values,pointValue,false);
                    if (bytes != null) {
                        sendBytes(FrameCodec.appendCrcFrame(bytes));
                    }
                }
                else if (cmd == FrameCodec.hexToInt("72")) {
                    if (FrameCodec.hexToInt(values[5]) == FrameCodec.hexToInt("66")) {
                        MessageDialog.show(getString(R.string.alert_title),
                                        getString(R.string.setting_success_msg),
                                        getString(R.string.confirm_ok))
                                .setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {

                                    @Override
                                    public boolean onClick(BaseDialog dialog, View v) {
                                        finish();
                                        return false;
                                    }
                                });
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onStart2() {

    }




    @Override
    public void onBusEvent(Object o) {

    }

    @Override
    public void onFinish() {

    }

    public void initView() {
        pointInput = findViewById(R.id.input);
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }

        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric text turns into -1 and is rejected like 0 or 25. Only 1
                // through 24 is accepted.
                int value = DateUtils2.parseIntOrDefault(pointInput.getText().toString(), -1);
                if (value <= 0 || value > 24) {
                    MessageDialog.show(getString(R.string.alert_title),
                                    getString(R.string.input_number_rang_alert),
                                    getString(R.string.confirm_ok))
                            .setOkButtonClickListener(new OnDialogButtonClickListener() {

                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {
                                    return false;
                                }
                            });
                } else {
                    pointValue = value;
                    sendPointCommand();
                }

            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correction_point);

        initView();

        // Without this registration onData is never called, so neither the 3B follow-up nor the
        // success dialog would happen.
        BleConnectionManager.getInstance().setCallback(this);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Events.setBLECallBackEvent.sendEvent(BladeUsageAndRotatingAct.class.getSimpleName());
    }
}
