/*
 * Edits one side's set of cutter parameters over a Bluetooth Low Energy connection. The side (0
 * for left, 1 for right) arrives as an intent extra. It chooses the header title and which query
 * refreshMode sends through BleConnectionManager. onData splits an incoming hex-text frame into
 * tokens and, for a matching reply, copies fixed token positions into the eleven inputs and the
 * switch. It then sets paramsLoaded. applyParams reads the inputs back in the same field order,
 * appends a checksum with FrameCodec.appendCrcFrame, and sends the frame. It does nothing until a
 * reply has been loaded.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import app.util2.BleSender;
import app.util2.ResultHandler;
import app.util2.DateUtils2;
import app.util2.VibrateUtils;
import app.util2.FrameCodec;

/**
 * 切割机参数
 */
public class CutterParamAct extends BaseBLEActivity {
    private NavHeaderView header;
    /**
     * 0 selects left, 1 selects right, and -1 (also the result when the extra cannot be read)
     * makes refreshMode do nothing, leaving the title unchanged and sending no query.
     */
    private int leftOrRight = -1;
    public CustomSwitch toggleSwitch;

    public EditText param0Input,param1Input,param2Input,param3Input,param4Input,param5Input,
            param6Input,param7Input,param8Input,param9Input,param10Input;
    /**
     * Gate for applyParams: set only after onData has filled the inputs from a device reply, so
     * the inputs' initial contents are never sent.
     */
    private boolean paramsLoaded = false;
    private void sendQuery(){
        sendBytes(FrameCodec.appendCrcFrame(new byte[] {}));
    }
    public static void start11(Context context,
                               int leftOrRight) {
        Intent intent = new Intent(context, CutterParamAct.class);
        intent.putExtra("extra_left_or_right",leftOrRight);
        context.startActivity(intent);
    }
    @Override
    public void onStart2() {
    }
    @Override
    public void onFinish() {
    }

    /**
     * Every outgoing frame in this screen goes through here to the shared BleConnectionManager
     * instance.
     */
    @Override
    public void sendBytes(byte []bytes) {
        BleConnectionManager.getInstance().sendBytes(bytes);
    }
    private void initView() {
        header = findViewById(R.id.header);

        toggleSwitch = findViewById(R.id.custom_switch);


        param0Input = findViewById(R.id.param0Input);
        param1Input = findViewById(R.id.param1Input);
        param2Input = findViewById(R.id.param2Input);
        param3Input = findViewById(R.id.param3Input);
        param4Input = findViewById(R.id.param4Input);
        param5Input = findViewById(R.id.param5Input);
        param6Input = findViewById(R.id.param6Input);
        param7Input = findViewById(R.id.param7Input);
        param8Input = findViewById(R.id.param8Input);
        param9Input = findViewById(R.id.param9Input);
        param10Input = findViewById(R.id.param10Input);

        // Needs header and leftOrRight set first, so it runs after the view lookups, and onCreate
        // reads the extra before calling initView.
        refreshMode();

        findViewById(R.id.iv_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibrateUtils.vibrate(activityContext);
                applyParams();
            }
        });


        // Re-sends the side's query, so the inputs are refilled once the next matching reply
        // reaches onData.
        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibrateUtils.vibrate(activityContext);
                refreshMode();
            }
        });


        findViewById(R.id.rl_nav_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 showFactoryDialog();
            }
        });
    }
    private void showFactoryDialog(){
         // The OK button vibrates and sends its frame straight away; Cancel only closes the
         // dialog.
         new AlertDialog(activityContext).builder()
                 .setTitle(activityContext.getString(R.string.modify_password))
                 .setMsg(getString(R.string.mg_clear_the_mode))

                 .setPositiveButton(activityContext.getString(R.string.ok), new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         VibrateUtils.vibrate(activityContext);
                         sendBytes(new byte[]{});
                     }
                 }).setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
             @Override
             public void onClick(View view) {
             }
         }).show();
    }

    /**
     * Decoded from the latest matching reply in onData. switchState is also rewritten by
     * applyParams from the toggle before a frame is built.
     */
    int commandCode;
    int paramOne;
    int paramZero;
    int paramA;
    int paramB;
    int paramC;
    int paramD;
    int paramE;
    int paramF;
    int paramG;
    int paramH;
    int paramJ;
    int paramK;
    int switchState;
    private void initCallbacks(){
        // Any exception from BleSender.querySoftMode is printed and swallowed, so onCreate still
        // goes on to initView and registers the BLE callback.
        try{
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean result) {

                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void refreshMode() {
        if (leftOrRight == 0) {
            header.setTitle(getString(R.string.mg_tongdao_left));
            queryLeft();
        } else if (leftOrRight == 1){
            header.setTitle(getString(R.string.mg_tongdao_right));
            queryRight();
        }
    }

    /**
     * 接收的字符串数据回调
     *
     * @param data 回调的数据
     */
    @Override
    public void onData(String data) {

        if (data.startsWith("")){
            return;
        }

        // Frames arrive as space-separated hex tokens; token 2 is read as the frame type in both
        // checks below.
        String []bytes = data.split(" ");
        if (bytes.length >= 9){

            int type = FrameCodec.hexToInt(bytes[2]);
            // A frame of at least 9 tokens whose type equals hex 14 shows param_error and stops,
            // so it never reaches the parameter decoding.
            if (type == FrameCodec.hexToInt("14")){
                ResultHandler.showMessageText(CutterParamAct.this,activityContext.getString(R.string.param_error));
                return;
            }
        }

        // message用于更新界面
        if (bytes.length >= 20){
            int type = FrameCodec.hexToInt(bytes[2]);

            // A frame is decoded only when its type matches the side being edited, so a reply for
            // the other side leaves the inputs untouched.
            boolean isEqualCmd = (leftOrRight == 0 && type == FrameCodec.hexToInt("")) || (leftOrRight == 1 && type == FrameCodec.hexToInt(""));
            if (isEqualCmd) {
                commandCode = FrameCodec.hexToInt(bytes[5]);
                paramOne = FrameCodec.hexToInt(bytes[6]);
                paramZero = FrameCodec.hexToInt(bytes[7]);
                paramA = FrameCodec.hexToInt(bytes[8]);
                paramB = FrameCodec.hexToInt(bytes[9]);
                paramC = FrameCodec.hexToInt(bytes[10]);
                paramD = FrameCodec.hexToInt(bytes[11]);
                paramE = FrameCodec.hexToInt(bytes[12]);
                paramF = FrameCodec.hexToInt(bytes[13]);
                paramG = FrameCodec.hexToInt(bytes[14]);
                paramH = FrameCodec.hexToInt(bytes[15]);
                switchState = FrameCodec.hexToInt(bytes[16]);
                paramJ = FrameCodec.hexToInt(bytes[17]);
                // Token 19 is placed before token 18 in the hex string, reversing their order
                // before conversion: tokens 18 "2C" and 19 "01" give "012C".
                paramK = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(bytes[19] + bytes[18]));


                // Inputs map to reply tokens in order: param0 from token 7, param1 to param8 from
                // tokens 8 to 15, param9 from token 17 and param10 from tokens 18 and 19, with
                // token 16 going to the switch.
                param0Input.setText("" + paramZero);
                param1Input.setText("" + paramA);
                param2Input.setText("" + paramB);
                param3Input.setText("" + paramC);
                param4Input.setText("" + paramD);
                param5Input.setText("" + paramE);
                param6Input.setText("" + paramF);
                param7Input.setText("" + paramG);
                param8Input.setText("" + paramH);
                param9Input.setText("" + paramJ);
                param10Input.setText("" + paramK);

                // 1 turns the switch on and 2 turns it off; any other value leaves it as it was.
                if (switchState == 1){
                    toggleSwitch.setChecked(true);
                } else if (switchState == 2){
                   toggleSwitch.setChecked(false);
                }

                paramsLoaded = true;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_params_cutter);

        try{
            // If the intent carries no extras, getExtras returns null, the getInt call throws, and
            // leftOrRight keeps its default of -1.
            Bundle extras = getIntent().getExtras();
            leftOrRight = extras.getInt("extra_left_or_right",-1);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        initCallbacks();
        initView();

        // Registered after initView, so the inputs already exist when onData runs.
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回键首次按下时关闭页面，返回键事件被消费，其他按键交给默认处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        // Back events with a repeat count above zero are still consumed without finishing the
        // screen.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void onTestClick(View view) {
        sendQuery();
    }

    public void applyParams(){

        if (!paramsLoaded) {
            return;
        }

        // Each input is parsed with a default of 0 before conversion to a byte.
        byte temp0 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param0Input.getText().toString(), 0));
        byte temp1 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param1Input.getText().toString(), 0));
        byte temp2 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param2Input.getText().toString(), 0));
        byte temp3 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param3Input.getText().toString(), 0));
        byte temp4 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param4Input.getText().toString(), 0));
        byte temp5 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param5Input.getText().toString(), 0));
        byte temp6 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param6Input.getText().toString(), 0));
        byte temp7 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param7Input.getText().toString(), 0));
        byte temp8 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param8Input.getText().toString(), 0));
        byte temp9 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param9Input.getText().toString(), 0));
        FrameCodec.intToByte(DateUtils2.parseIntOrDefault(param10Input.getText().toString(), 0));

        int parseTemp0 = DateUtils2.parseIntOrDefault(param0Input.getText().toString(), 0);
        int parseTemp1 = DateUtils2.parseIntOrDefault(param1Input.getText().toString(), 0);
        int parseTemp2 = DateUtils2.parseIntOrDefault(param2Input.getText().toString(), 0);
        int parseTemp3 = DateUtils2.parseIntOrDefault(param3Input.getText().toString(), 0);
        int parseTemp4 = DateUtils2.parseIntOrDefault(param4Input.getText().toString(), 0);
        int parseTemp5 = DateUtils2.parseIntOrDefault(param5Input.getText().toString(), 0);
        int parseTemp6 = DateUtils2.parseIntOrDefault(param6Input.getText().toString(), 0);
        int parseTemp7 = DateUtils2.parseIntOrDefault(param7Input.getText().toString(), 0);
        int parseTemp10 = DateUtils2.parseIntOrDefault(param10Input.getText().toString(), 0);

        // Same encoding that onData decodes: checked is sent as 1 and unchecked as 2.
        if (toggleSwitch.isChecked()) {
            switchState = 1;
        } else {
            switchState = 2;
        }

        if (leftOrRight == 0) {
            commandCode = 0xC1;
        } else if (leftOrRight == 1) {
            commandCode = 0xC2;
        }
        // The frame starts with 0x60 and 0xFF, then carries the fields in the same order as reply
        // tokens 7 to 19: param0 to param8, the switch, param9, then param10 as two bytes.
        byte[] params = FrameCodec.concatNullSafe(FrameCodec.concatNullSafe(new byte[]{},
                new byte[]{0x60, (byte) 0xFF, temp0,temp1,temp2,temp3,
                        temp4, temp5, temp6, temp7, temp8, (byte)switchState, temp9}), FrameCodec.intToTwoBytesLe(parseTemp10));
        byte[] toSend = FrameCodec.appendCrcFrame(params);
        sendBytes(toSend);
    }


    public void queryLeft() {
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(frame);
    }

    public void queryRight() {
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(frame);
    }

}
