/*
 * Runs the knife tension adjustment exchange with the device over Bluetooth. On opening it sends
 * one framed request and shows an instruction dialog. The send button then sends commandBytes19,
 * and closing the screen sends commandBytes18. Replies come in through onData: a reply whose
 * command code and status byte match calls sendDelayedBytes and shows a dialog whose button closes
 * the screen.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.Commands;
import app.util2.FrameCodec;

import com.kongzue.dialogx.dialogs.MessageDialog;

public class KnifeTensionAdjustAct extends BaseAppCompatAct implements DataCallback {
    /**
     * Log tag used by every log call in this activity.
     */
    private String TAG29 = "KnifeFactorySetAct";

    public static void start56(Context context) {
        // Opens the screen with no extras.
        Intent intent = new Intent(context, KnifeTensionAdjustAct.class);
        context.startActivity(intent);
    }


    /**
     * 接收到数据
     * @param msg
     */
    @Override
    public void onData(String msg) {
        Log.e(TAG29, "-----> receivedMsg() msg："+msg);
        // The message is space-separated hex text, one token per byte.
        String[] splitMsg = msg.split(" ");


        // More than eight tokens are needed before tokens 2 and 5 are read.
        if (splitMsg.length>8){

            // Only replies whose token 2 decodes to the same value as hex 53 are handled; all
            // others are ignored.
            if (FrameCodec.hexToInt(splitMsg[2]) == FrameCodec.hexToInt("53")) {

                int iStatus = FrameCodec.hexToInt(splitMsg[5]);
                // A status byte of 1 at token 5 counts as completion; any other value leaves the
                // screen as it is.
                if (iStatus==1) {

                    sendDelayedBytes();

                    MessageDialog.show(getString(R.string.tip), getString(R.string.pitch_angle_msg4), getString(R.string.confirm))
                            .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog dialog, View v) {
                                    // Pressing confirm closes the activity, which runs onDestroy
                                    // and its exit command.
                                    KnifeTensionAdjustAct.this.finish();
                                    return false;
                                }
                            });


                }
            }
        }




    }


    @Override
    public void onStart2() {
        Log.e(TAG29, "-----> connected() ");
    }

    @Override
    public void onBusEvent(Object object) {
        Log.e(TAG29, "-----> MainThread object:"+object);
        Log.e(TAG29, "-----> MainThread "+Thread.currentThread().getName());
    }

    @Override
    public void onFinish() {
        Log.e(TAG29, "-----> connected() ");
    }

    public void initView() {


        // Sent as soon as the screen is built, before the instruction dialog appears.
        byte[] tempBytes = new byte[]{};
        byte[] bytes = FrameCodec.appendCrcFrame(tempBytes);
        Log.e(TAG29, "" + FrameCodec.bytesToHex(bytes));
        BleConnectionManager.getInstance().sendBytes(bytes);


        // Instruction dialog with only a confirm button and no listener of its own.
        MessageDialog.show(getString(R.string.tip), getString(R.string.knife_tension_msg8), getString(R.string.confirm));


        findViewById(R.id.btn_pa_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Each press frames and sends commandBytes19 again; nothing here limits repeat
                // presses.
                byte[] commandBytes = Commands.commandBytes19;

                byte[] bytes = FrameCodec.appendCrcFrame(commandBytes);
                Log.e(TAG29, "" + FrameCodec.bytesToHex(bytes));
                BleConnectionManager.getInstance().sendBytes(bytes);

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knife_tension_adjust);

        initView();

        BleConnectionManager.getInstance().setCallback(this);

    }


    @Override
    protected void onDestroy() {
        // The exit command is sent after the base teardown, on every destroy, whether or not a
        // test was started.
        super.onDestroy();

        // 发送退出拉力测试指令
        byte[] commandBytes = Commands.commandBytes18;
        byte[] bytes = FrameCodec.appendCrcFrame(commandBytes);
        String bytesToHex2 = FrameCodec.bytesToHex(bytes);
        Log.e(TAG29, "退出拉力测试 "+bytesToHex2);
        BleConnectionManager.getInstance().sendBytes(bytes);

    }
}
