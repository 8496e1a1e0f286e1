/*
 * Shows and edits the blade parameters of one cutter, left or right, over BLE. The side arrives as
 * an Intent extra set by show(). onCreate reads that extra, binds the views in initView (which
 * calls read() at once to send a query for that side) and then registers the activity as the BLE
 * callback. receivedMsg parses a space-separated hex reply into the value fields and edit boxes
 * and sets cmdC1C2IsReadOk. autoSave refuses to write until that flag is set, then packs the boxes
 * and the rotation switch into one CRC-framed command.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import app.util2.DateUtils2;
import app.util2.ResultHandler;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;
import app.util2.VibrateUtils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * 刀刃参数
 */
public class IteamAct_Cutter_Param extends BaseBLEActivity implements BLECallBackDelegate {


    public static final String EXTRA_LEFT_OR_RIGHT = "extra_left_or_right";
    private static final String TAG = IteamAct_Cutter_Param.class.getSimpleName();
    /**
     * Checked stands for rotation value 1 and unchecked for 2, both when a reply is shown and when
     * autoSave builds its frame.
     */
    public CustomSwitch switch_blade_rotation_direction;
    public EditText et_1;
    public EditText et_2;
    public EditText et_3;
    public EditText et_4;
    public EditText et_5;
    public EditText et_6;
    public EditText et_7;
    public EditText et_8;
    public EditText et_9;
    public EditText et_10;
    public TextView tv_left;
    int cmdType; // 命令
    int value1;// 刀进 脉冲数
    int value2; // 刀退 脉冲数
    int value3;// 进刀速度
    int value4; // 进刀加速度
    int value5;// 点动回退速度
    int value6; // 点动进刀速度
    int value7;// 正常进刀脉冲数
    int value8; // 正常退刀脉冲数
    int value9;// 正常进刀速度
    int rotationDirection; // 刀片旋转方向
    int value10;// 正常进刀加速度
    public EditText et_11;
    int value11; // 切刀前延时1
    /**
     * Stays -1 until onCreate reads the extra; 0 selects the left cutter and 1 the right one.
     */
    private int extra_left_or_right = -1;
    int unusedValue;
    private boolean cmdC1C2IsReadOk = false; // 刀刃C2 指令是否可以下发

    private void initData() {
        try {
            // Any exception thrown by the staff check is caught and printed, so it cannot stop
            // onCreate before initView runs.
            Utils.isStaffX(activityContext, new Utils.OnStaffObservableListener() {
                @Override
                public void callOnNext(boolean result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {


        switch_blade_rotation_direction = findViewById(R.id.switch_blade_rotation_direction);
        et_1 = findViewById(R.id.et_1);
        et_2 = findViewById(R.id.et_2);
        et_3 = findViewById(R.id.et_3);
        et_4 = findViewById(R.id.et_4);
        et_5 = findViewById(R.id.et_5);
        et_6 = findViewById(R.id.et_6);
        et_7 = findViewById(R.id.et_7);
        et_8 = findViewById(R.id.et_8);
        et_9 = findViewById(R.id.et_9);
        et_10 = findViewById(R.id.et_10);
        et_11 = findViewById(R.id.et_11);
        tv_left = findViewById(R.id.tv_left);

        // Sends the query as soon as the views exist; the edit boxes stay as the layout left them
        // until a matching reply reaches receivedMsg.
        read();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(activityContext);
                // This button saves but does not close the screen, while the hardware back key in
                // onKeyDown closes it without saving.
                autoSave();
            }
        });

        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(activityContext);
                read();
            }
        });


        findViewById(R.id.btn_set_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the positive button sends a command, and the
                // negative one adds no action of its own.
                new AlertDialog(activityContext)
                        .builder()
                        .setTitle(activityContext.getString(R.string.tip))
                        .setMsg(getString(R.string.confirm_set_default))
                        .setPositiveButton(activityContext.getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VibrateUtils.vibrate(activityContext);
                                byte[] cmdBytes = new byte[]{};
                                sendBleMsg(cmdBytes);
                            }
                        })
                        .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();


            }
        });

    }


    /**
     * 0 左
     * 1 右
     */
    final void read() {
        // With any side other than 0 or 1, such as the -1 left by a missing extra, neither the
        // title nor a query is sent.
        if (extra_left_or_right == 0) {
            tv_left.setText(R.string.conf_left_cutter); // 左刀
            queryLeft();
        } else if (extra_left_or_right == 1) {
            tv_left.setText(R.string.conf_right_cutter); // 右刀
            queryRight();
        }
    }


    /**
     * Pass 0 for the left cutter or 1 for the right; any other value opens a screen that never
     * queries the device.
     */
    public static void show(Context context, int extra_left_or_right) {
        Intent intent = new Intent(context, IteamAct_Cutter_Param.class);
        intent.putExtra(EXTRA_LEFT_OR_RIGHT, extra_left_or_right);
        context.startActivity(intent);
    }


    /**
     * Wraps the command bytes with appendCrcFrame before sending, as the two query methods also
     * do; onTestClick triggers it.
     */
    private void sendCheckTest() {
        byte[] cmdBytes = new byte[]{};
        cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);

        sendBleMsg(cmdBytes);
    }

    @Override
    public void sendBleMsg(byte[] msg) {
        // Every outgoing frame goes through the shared BleGlobalKit instance and is logged as hex
        // at error level.
        BleGlobalKit.getInstance().sendMsgWithBytes(msg);
        Log.e(TAG, "sendBleMsg:" + FrameCodec.bytesToHex(msg));
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);

        if (msg.startsWith("")) {
            return;
        } else {
            // Each element of the split is one hex byte; index 2 holds the command code tested
            // below.
            String[] msgArray = msg.split(" ");
            // An acknowledgement (at least 9 bytes, with the command byte equal to hexToInt("14"))
            // only shows a success toast and returns before any parameter parsing.
            if (msgArray.length >= 9 && FrameCodec.hexToInt(msgArray[2]) == FrameCodec.hexToInt("14")) {
                ResultHandler.showMessageText(this, activityContext.getString(R.string.success));
                return;
            }

            // fields are read up to index 19
            if (msgArray.length >= 20) {
                int cmdC1C2 = FrameCodec.hexToInt(msgArray[2]);
                Log.e(TAG, ">>>>>> cmd count: " + cmdC1C2);


                // The reply is treated as a parameter frame only when its command code matches the
                // code for the side this screen was opened for.
                boolean isCmdCut = extra_left_or_right == 0 && cmdC1C2 == FrameCodec.hexToInt("") ||
                        extra_left_or_right == 1 && cmdC1C2 == FrameCodec.hexToInt("");

                if (isCmdCut) {

                    // From index 7 on, one byte maps to one value: index 7 feeds et_1 and index 17
                    // feeds et_10, with rotation at 16 between value9 and value10, the same place
                    // it takes in autoSave's frame.
                    cmdType = FrameCodec.hexToInt(msgArray[5]); // 命令
                    unusedValue = FrameCodec.hexToInt(msgArray[6]); // 未使用

                    value1 = FrameCodec.hexToInt(msgArray[7]); // 刀进 脉冲数
                    value2 = FrameCodec.hexToInt(msgArray[8]); // 刀退 脉冲数
                    value3 = FrameCodec.hexToInt(msgArray[9]); // 进刀速度
                    value4 = FrameCodec.hexToInt(msgArray[10]); // 进刀加速度
                    value5 = FrameCodec.hexToInt(msgArray[11]); // 点动回退速度
                    value6 = FrameCodec.hexToInt(msgArray[12]); // 点动进刀速度
                    value7 = FrameCodec.hexToInt(msgArray[13]); // 正常进刀脉冲数
                    value8 = FrameCodec.hexToInt(msgArray[14]); // 正常退刀脉冲数
                    value9 = FrameCodec.hexToInt(msgArray[15]); // 正常进刀速度
                    rotationDirection = FrameCodec.hexToInt(msgArray[16]); // 刀片旋转方向
                    value10 = FrameCodec.hexToInt(msgArray[17]); // 正常进刀加速度
                    // This is the only two-byte field; index 19 goes before 18 in the hex string,
                    // so the byte received later becomes the leading byte before conversion.
                    value11 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(msgArray[19] + msgArray[18])); // 切刀前延时1


                    // Overwrites whatever the user typed, so pressing refresh discards unsaved
                    // edits once the reply arrives.
                    et_1.setText("" + value1);
                    et_2.setText("" + value2);
                    et_3.setText("" + value3);
                    et_4.setText("" + value4);
                    et_5.setText("" + value5);
                    et_6.setText("" + value6);
                    et_7.setText("" + value7);
                    et_8.setText("" + value8);
                    et_9.setText("" + value9);
                    et_10.setText("" + value10);
                    et_11.setText("" + value11);

                    // Values other than 1 or 2 leave the switch in its previous state.
                    if (rotationDirection == 0x01) {
                        switch_blade_rotation_direction.setChecked(true);
                    } else if (rotationDirection == 0x02) {
                        switch_blade_rotation_direction.setChecked(false);
                    }

                    // Unlocks autoSave, so it writes values only after this screen has shown a
                    // reply.
                    cmdC1C2IsReadOk = true;

                }


            }


        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_iteam_cutter_param);
        try {
            // getExtras() returns null when the Intent carries no extras; the resulting exception
            // is caught and the side stays -1.
            extra_left_or_right = getIntent().getExtras().getInt(EXTRA_LEFT_OR_RIGHT, -1);
            Log.e(TAG, ">>>>> extra_left_or_right:" + extra_left_or_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
        initView();
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event finishes the activity; repeats still return true below,
        // consuming the key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    public void onTestClick(View view) {

        // Sends the CRC-framed test command built by sendCheckTest.
        sendCheckTest();
    }


    /**
     * 查询左刀
     */
    public void queryLeft() {
        // The reply comes back later through receivedMsg, which fills the boxes only when the
        // command code matches the left side.
        byte[] cmdBytes = new byte[]{};
        cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
        sendBleMsg(cmdBytes);
    }


    public void queryRight() {
        byte[] cmdBytes = new byte[]{};
        // Same framing as queryLeft; the reply is accepted only when its command code matches the
        // right side.
        cmdBytes = FrameCodec.appendCrcFrame(cmdBytes);
        sendBleMsg(cmdBytes);

    }


    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }


    /**
     * 自动保存
     */
    public void autoSave() {
        // Without a parsed reply the boxes may hold only layout defaults, so nothing is sent.
        if (cmdC1C2IsReadOk == false) {
            return;
        }

        byte jinDao;
        byte wanDao;
        byte drill_first_speed;
        byte drill_acceleration;
        byte drill_second_speed;
        byte drill_third_speed;


        byte cutter_speed1;
        byte cutter_speed2;
        byte cutter_speed3;
        byte cutter_speed4;


        // Each box's text goes through DateUtils2.toInt with 0 as its second argument, then
        // FrameCodec.intToByte, giving one payload byte per box in et_1 to et_10 order.
        jinDao = FrameCodec.intToByte(DateUtils2.toInt(et_1.getText().toString(), 0)); // 刀进 脉冲数
        wanDao = FrameCodec.intToByte(DateUtils2.toInt(et_2.getText().toString(), 0)); // 刀退 脉冲数
        drill_first_speed = FrameCodec.intToByte(DateUtils2.toInt(et_3.getText().toString(), 0)); // 进刀速度
        drill_acceleration = FrameCodec.intToByte(DateUtils2.toInt(et_4.getText().toString(), 0)); // 进刀加速度
        drill_second_speed = FrameCodec.intToByte(DateUtils2.toInt(et_5.getText().toString(), 0)); // 点动回退速度
        drill_third_speed = FrameCodec.intToByte(DateUtils2.toInt(et_6.getText().toString(), 0)); // 点动进刀速度
        cutter_speed1 = FrameCodec.intToByte(DateUtils2.toInt(et_7.getText().toString(), 0)); // 正常进刀脉冲数
        cutter_speed2 = FrameCodec.intToByte(DateUtils2.toInt(et_8.getText().toString(), 0)); // 正常退刀脉冲数
        cutter_speed3 = FrameCodec.intToByte(DateUtils2.toInt(et_9.getText().toString(), 0)); // 正常进刀速度
        cutter_speed4 = FrameCodec.intToByte(DateUtils2.toInt(et_10.getText().toString(), 0)); // 正常进刀加速度
        FrameCodec.intToByte(DateUtils2.toInt(et_11.getText().toString(), 0));

        DateUtils2.toInt(et_1.getText().toString(), 0);
        DateUtils2.toInt(et_2.getText().toString(), 0);
        DateUtils2.toInt(et_3.getText().toString(), 0);
        DateUtils2.toInt(et_4.getText().toString(), 0);
        DateUtils2.toInt(et_5.getText().toString(), 0);
        DateUtils2.toInt(et_6.getText().toString(), 0);
        DateUtils2.toInt(et_7.getText().toString(), 0);
        DateUtils2.toInt(et_8.getText().toString(), 0);
        // The delay stays a full int because it is sent as two bytes rather than one.
        int delayBeforeCut = DateUtils2.toInt(et_11.getText().toString(), 0); // 切刀前延时1

        // Mirrors receivedMsg: checked writes 1 and unchecked writes 2, the two values it maps
        // back onto the switch.
        if (switch_blade_rotation_direction.isChecked()) {
            rotationDirection = 1; // 反转
        } else {
            rotationDirection = 2;
        }


        if (extra_left_or_right == 0) {
            cmdType = 0xc1;
        } else if (extra_left_or_right == 1) {
            cmdType = 0xc2;

        }


        // The array literal holds 13 bytes (0x60, 0xff, the nine values from jinDao to
        // cutter_speed3, the rotation byte, then cutter_speed4), followed by the two delay bytes
        // from intToTwoBytesLe, and appendCrcFrame wraps the result.
        sendBleMsg(FrameCodec.appendCrcFrame(
                FrameCodec.concatNullSafe(
                        FrameCodec.concatNullSafe(new byte[0],
                                new byte[]{(byte) 0x60, (byte) (0xff & 0xFF),
                                        jinDao, wanDao,
                                        drill_first_speed, drill_acceleration,
                                        drill_second_speed, drill_third_speed,
                                        cutter_speed1, cutter_speed2, cutter_speed3,
                                        (byte) rotationDirection, cutter_speed4
                                }),
                        FrameCodec.intToTwoBytesLe(delayBeforeCut)
                )

        ));


    }

}
