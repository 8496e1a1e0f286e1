/*
 * Activity for discharge correction mode: it hides the confirm button and labels cancel as "exit
 * discharge correction mode". On creation it queries the soft mode, binds views, registers as the
 * BLE callback and sends a frame after 300 ms. onData branches on the command byte in token 2. One
 * reply stores the discharge level from token 5 and, 300 ms later, calls sendCommand(2) and sets
 * SettingAct.backHandled. Another reply shows a success message when token 5 matches. On destroy
 * the stored level is passed back to sendCommand, with 2 mapped to 0.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.BleSender;
import app.util2.FrameCodec;

import java.util.concurrent.TimeUnit;

/**
 * 放电校准Activity
 */
public class DischargeCorrectionAct extends BaseBLEActivity {




    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Level read from token 5 of the reply frame. It stays 0 until that reply arrives, and
     * onDestroy replays it.
     */
    private int dischargeLevel;




    /**
     * 初始化View
     */
    private void initView(){

        messageText = findViewById(2131297891);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(2131296575);

        confirmButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.exit_discharge_correction_mode);


    }


    /**
     * Issues a soft-mode query through BleSender; the result callback takes no action.
     */
    private void initCallback(){
        try {

            BleSender.querySoftMode(new FrameCodec.ResultCallback2(){
                @Override
                public void onResult(boolean result) {
                }
            });




        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    int colorNormal = Color.BLACK;
    int colorAlert = Color.RED;




    private void startTest(){

        sendBytes(FrameCodec.appendCrcFrame(new byte[]{}));

    }

    private void sendCommand(byte command){
        sendBytes(FrameCodec.appendCrcFrame(new byte[]{}));
    }






    @Override
    public void onData(String data) {

        if (data.startsWith("")) {

            return;
        }


        // Frames arrive as space-separated hex byte tokens; token 2 holds the command byte.
        String[] results = data.split(" ");
        int length = results.length;

        // Frames of 8 tokens or fewer cannot hold token 5 and are ignored.
        if (length <= 8) return;

        int cmdInt = FrameCodec.hexToInt(results[2]);

        if (cmdInt == FrameCodec.hexToInt("")) {

            // Token 5 is a single hex byte converted to an int.
            dischargeLevel = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(results[5]));

            rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new OneArgCallback<Long>() {
                        @Override
                        public void call(Long aLong) {



                            sendCommand((byte) 2);



                            // This static flag is set only after the delayed command has been
                            // sent.
                            SettingAct.backHandled = true;

                        }
                    });






            return;
        }


        if (cmdInt == FrameCodec.hexToInt("")) {

            int check =  FrameCodec.hexToInt(results[5]);
            if (check == FrameCodec.hexToInt("")) {



                String correctResult = getString(R.string.welding_adjust);
                String correctHint = getString(R.string.success);

                messageText.setText(correctResult + correctHint);

                // Only the button label changes here; its handler stays the same.
                cancelButton.setText(R.string.ok);

            }

            return;
        }


    }








    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] btBuff) {
        BleConnectionManager.getInstance().sendBytes(btBuff);
    }


    public void cancel(View view){
        finish();
    }


    public void ok(View view){


    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493091);


        // 初始化回调
        initCallback();

        // 初始化View
        initView();

        // 初始化蓝牙
        BleConnectionManager.getInstance().setCallback(this);


        // The frame is built once, then sent 300 ms later on the main scheduler, after the BLE
        // callback has been registered.
        final byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBytes(frame);
                    }
                });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cast keeps the low 8 bits of the stored level. A level of 2, the same value sent
        // when the level reply arrived, is sent as 0; level 1 is sent as 1.
        byte command = (byte) dischargeLevel;

        if (command == 2) {
            command = (byte)0;
        }

        sendCommand(command);
    }

    /**
     * @Title: onKeyDown
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key is consumed at every repeat count, so leaving the screen goes through the
        // cancel handler, which calls finish.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {// 返回键
                if (event.getRepeatCount() == 0) {

                }

                return true;
            }

        }// end switch;
        return super.onKeyDown(keyCode, event);
    }// end onKeyDown method.

    public void onTestClick(View view){
        startTest();
    }


}
