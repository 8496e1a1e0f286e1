/*
 * Prompt screen that leads either to the emergency plan or to electrode replacement. The caller
 * passes a count and a flag in the intent. When the flag is set, the message and the action button
 * switch to the replacement path. Otherwise the button opens the emergency plan detail screen with
 * the count. Both actions, and a separate close view, finish this screen, and the back key is
 * consumed.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.util2.FrameCodec;

/**
 * 进入应急方案
 */
public class EnterEmergencyPlanAct extends BaseBLEActivity {


    private Button actionButton;
    private TextView messageText;
    /**
     * Count passed on to the detail screen; 0 when the extra is missing.
     */
    private int times;
    /**
     * When true, the screen leads to electrode replacement instead of the emergency plan.
     */
    private boolean userEmergencyPlan = false;




    /**
     * 初始化View
     */
    private void initView(){

        actionButton = findViewById(2131296575);
        messageText = findViewById(2131297891);


        // Depends on onCreate reading the extras before initView, since this flag decides the
        // message and the button text.
        if (userEmergencyPlan) {
            messageText.setText("电极寿命已到期． 请立即更换并使用电极包装盒上的正品码激活电极");
            actionButton.setText("");
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (userEmergencyPlan) {
                    // 电极更换及激活
                    ReplaceElectrodeAct.start34(EnterEmergencyPlanAct.this);
                } else {
                    // 进入应急方案
                    EnterEmergencyPlanDetailAct.launch(EnterEmergencyPlanAct.this, times);
                }

                // Finishing after either launch takes this prompt off the back stack, so going
                // back from the next screen skips it.
                finish();


            }
        });


        findViewById(2131297726).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    private void initData() {

    }


    int colorActive = Color.parseColor("#1a6fa7");
    int colorInactive = Color.parseColor("#817F80");


    /**
     * The extra keys must match the ones onCreate reads: EXTRA_TIMES and
     * EXTRA_USER_EMERGENCY_PLAN.
     */
    public static void start15(Context context, int times, boolean userEmergencyPlan){
        Intent intent = new Intent(context, EnterEmergencyPlanAct.class);
        intent.putExtra("EXTRA_TIMES", times);
        intent.putExtra("EXTRA_USER_EMERGENCY_PLAN", userEmergencyPlan);
        context.startActivity(intent);
    }





    @Override
    public void onData(String data) {

        if (data.startsWith("")) {

            return;
        }


        // Frames arrive as space-separated hex byte tokens; token 2 holds the command byte.
        String[] results = data.split(" ");
        int length = results.length;

        // Frames of 8 tokens or fewer are ignored.
        if (length <= 8) return;

        int cmdInt = FrameCodec.hexToInt(results[2]);

        if (cmdInt == FrameCodec.hexToInt("43")) {



            return;
        }

        if (cmdInt == FrameCodec.hexToInt("48")) {


            return;
        }



    }



    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }


    public void cancel(View view){
        finish();
    }



    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493010);


        try {
            // Each extra is read in its own try, so a failure on one does not skip the other. The
            // defaults are 0 and false.
            times = getIntent().getIntExtra("EXTRA_TIMES", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userEmergencyPlan = getIntent().getBooleanExtra("EXTRA_USER_EMERGENCY_PLAN", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        initData();

        // 初始化View
        initView();

        // 初始化蓝牙
        BleConnectionManager.getInstance().setCallback(this);





    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Title: onKeyDown
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key is consumed, so the user leaves only through the action button, the close
        // view or cancel.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {// 返回键
                if (event.getRepeatCount() == 0) {

                }

                return true;
            }

        }// end switch;
        return super.onKeyDown(keyCode, event);
    }// end onKeyDown method.



}
