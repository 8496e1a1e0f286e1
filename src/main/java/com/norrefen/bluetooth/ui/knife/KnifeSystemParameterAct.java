/*
 * Edits the cutter's system parameters over Bluetooth LE: opening the screen sends a query, and
 * the reply fills ten numeric fields and one switch. Save packs those values into a fixed 21-byte
 * write frame. Other buttons send a reset (after confirmation), a machine-number read or a raw
 * hex-array read. Every outgoing frame goes through FrameCodec.appendCrcFrame. Replies arrive as
 * space-separated hex strings in receivedMsg, which picks the branch from the command byte. Only
 * the 0x20 reply updates the screen; the others are only logged.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialog.v2.MessageDialog;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Cutter;
import app.util2.ResultHandler;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.SwitchButton;

/**
 * 刀片 - 系统参数
 */
public class KnifeSystemParameterAct extends BaseAppCompatAct implements BLECallBackDelegate {

    String TAG = KnifeFactorySetAct.class.getSimpleName();
    EditText et_1;
    EditText et_2;
    EditText et_3;
    EditText et_4;
    EditText et_5;
    EditText et_6;
    EditText et_7;
    EditText et_8;
    EditText et_9;
    EditText et_10;

    SwitchButton esb_button;

    /**
     * Sends the query frame. The screen is filled later, when the 0x20 reply reaches receivedMsg,
     * not by this call.
     */
    final void read() {
        byte[] queryParamCmd = FrameCodec.appendCrcFrame(CMD.cutter_query_device_system_parameters);
        sendBleMsg(queryParamCmd);
    }


    public static void show(Context context) {
        context.startActivity(new Intent(context, KnifeSystemParameterAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView calls read(), so the layout must be set first. The BLE callback is registered
        // only after initView has returned.
        setContentView(R.layout.act_knife_system_parameter);
        initView();
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    @Override
    public void connected() {
    }

    @Override
    public void disconnected() {
    }

    public void initView() {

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
        esb_button = findViewById(R.id.esb_button);

        findViewById(R.id.m_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Write packet: 7E 7E header, command 0x35, two length bytes, then the parameters.
                // All 21 bytes go through FrameCodec.appendCrcFrame before sending.
                byte[] cmd = new byte[21];
                cmd[0] = (byte) 0x7E;
                cmd[1] = (byte) 0x7E;
                cmd[2] = 0x35;//命令索引	1

                try {
                // 读取textview数据
                int t3 = Integer.parseInt(et_2.getText().toString());
                int t4 = Integer.parseInt(et_3.getText().toString());
                int t5 = Integer.parseInt(et_4.getText().toString());
                int t6 = Integer.parseInt(et_5.getText().toString());
                int t7 = Integer.parseInt(et_6.getText().toString());
                int t8 = Integer.parseInt(et_7.getText().toString());
                int t9 = Integer.parseInt(et_8.getText().toString());
                int t10 = Integer.parseInt(et_1.getText().toString());
                int t11 = Integer.parseInt(et_9.getText().toString());
                int t12 = Integer.parseInt(et_10.getText().toString());
                // Checked sends 1 and unchecked sends 2. The 0x20 reply branch treats only 1 as
                // checked.
                int t13 = esb_button.isChecked() ? 1 : 2;

                cmd[3] = 0;
                cmd[4] = 11;// 数据长度 低字节在前
                // Single-byte fields keep only the low 8 bits, so an entry of 300 is sent as 0x2C.
                cmd[5] = (byte) t3;// 服针信号类型
                cmd[6] = (byte) t4;// 气阀输出一组压力
                // Two-byte fields are split low byte then high byte. For example, 300 becomes
                // cmd[7]=0x2C and cmd[8]=0x01.
                cmd[7] = (byte) (t5 & 0xFF);// 气阀输出二组压力 低字节在前
                cmd[8] = (byte) (t5 >> 8 & 0xFF);// 气阀输出二组压力 高字节在后
                cmd[9] = (byte) t6;// 松针动作中松紧压力
                cmd[10] = (byte) (t7 & 0xFF);// 封切输出压力 低字节在前
                cmd[11] = (byte) (t7 >> 8 & 0xFF);// 封切输出压力 高字节在后
                cmd[12] = (byte) (t8 & 0xFF);// 封切输出时间 低字节在前
                cmd[13] = (byte) (t8 >> 8 & 0xFF);// 封切输出时间 高字节在后
                cmd[14] = (byte) (t9 & 0xFF);// 推片气缸输出压力 低字节在前
                cmd[15] = (byte) (t9 >> 8 & 0xFF);// 推片气缸输出压力 高字节在后
                cmd[16] = (byte) (t10 & 0xFF);// 接料气缸输出压力 低字节在前
                cmd[17] = (byte) (t10 >> 8 & 0xFF);// 接料气缸输出压力 高字节在后
                cmd[18] = (byte) t11;// 牵手输出压力
                cmd[19] = (byte) t12;// 牵手收尾时间
                cmd[20] = (byte) t13;// 牵手切后是否开启

                // The CRC is appended to the 21-byte frame, so it covers the 7E 7E header as well.
                byte[] cmd_data = FrameCodec.appendCrcFrame(cmd);
                BleGlobalKit.getInstance().sendMsgWithBytes(cmd_data);
                Log.e(TAG, "发送系统参数写入指令: " + FrameCodec.bytesToHex(cmd_data));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "invalid system parameter input", e);
                }
            }
        });

        findViewById(R.id.device_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MessageDialog.show(activityContext, getString(R.string.reminder), getString(R.string.reset_the_system_parameters), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the dialog is confirmed. It inserts the value 1 at index
                        // 7 of the reset template before appending the CRC. The screen closes
                        // right after sending, so any reply is not shown here.
                        byte[] cmd = FrameCodec.insertOneByteToIndex(Cutter.systemParameterReset, 7, (byte) 1);
                        byte[] cmd_data = FrameCodec.appendCrcFrame(cmd);
                        BleGlobalKit.getInstance().sendMsgWithBytes(cmd_data);
                        finish();
                    }
                });

            }
        });

        findViewById(R.id.btn_read_machien_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inserts a 0 at index 5 of the machine-number template. The reply is handled by
                // the 0x29 branch of receivedMsg.
                byte[] cmd = FrameCodec.insertOneByteToIndex(Cutter.systemParameterMachineNo, 5, (byte) 0);
                byte[] cmd_data = FrameCodec.appendCrcFrame(cmd);
                BleGlobalKit.getInstance().sendMsgWithBytes(cmd_data);

            }
        });

        findViewById(R.id.mReadHexArray).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sent unchanged apart from the CRC.
                byte[] cmd = FrameCodec.appendCrcFrame(Cutter.systemParameterHexArray);
                BleGlobalKit.getInstance().sendMsgWithBytes(cmd);

            }
        });

        findViewById(R.id.m_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                read();
            }
        });

        // The debug section stays in its layout state unless the listener reports staff. It is
        // only ever made visible here, never hidden.
        Utils.isStaffX(activityContext, new Utils.OnStaffObservableListener() {

            @Override
            public void callOnNext(boolean isStaff) {
                if (isStaff) {
                    findViewById(R.id.loLookDebug).setVisibility(View.VISIBLE);
                }
            }

        });

        // Reads the device values as soon as the screen opens, so the fields show current data
        // without a tap on the read button.
        read();

    }

    @Override
    public void receivedMsg(String msg) {

        Log.e(TAG, "receivedMsg: " + msg);
        // Each space-separated token is one hex byte, and later code indexes it by byte position.
        // Status handling runs on every message before the length check.
        String[] cmd = msg.split(" ");
        ResultHandler.handleStatus(this, cmd);

        // Messages shorter than 26 characters, about nine "XX " tokens, are ignored. This protects
        // fixed indexes such as cmd[7] in the branches below.
        if (msg == null || msg.length() < 26) {
            return;
        }

        // The third byte, after the two header bytes, is the command code that selects the branch.
        int cmd_index = FrameCodec.hexToInt(cmd[2]);
        if (cmd_index == FrameCodec.hexToInt("20")) {
            // Fields are filled from single tokens at fixed positions. These positions mirror the
            // write order, such as token 9 for et_2 and token 7 for et_1.
            et_1.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[7])) + "");
            et_2.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[9])) + "");
            et_3.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[10])) + "");
            et_4.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[6])) + "");
            et_5.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[8])) + "");
            et_6.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[12])) + "");
            et_7.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[14])) + "");
            et_8.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[16])) + "");
            et_9.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[11])) + "");
            et_10.setText(FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[13])) + "");
            int ii = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[15]));

            // Only a value of exactly 1 turns the switch on; 2 or any other value turns it off.
            if (ii == 1) {
                esb_button.setChecked(true);
            } else {
                esb_button.setChecked(false);
            }

            return;
        } else if (cmd_index == FrameCodec.hexToInt("29")) {
            StringBuffer cmd_data = new StringBuffer();
            // Bytes 3 and 4 together give the payload length. Adding 4 makes the inclusive loop
            // end at the last payload token. For example, a length of 10 reads tokens 5 through
            // 14, exactly 10 bytes.
            int di_len = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[3] + cmd[4])) + 4;
            for (int di = 5; di <= di_len; di++) {
                cmd_data.append(cmd[di]);
            }
            Log.e(TAG, "cmd_data.tostring(): " + cmd_data.toString());

            // The payload bytes are decoded as ASCII text into the machine number. It is only
            // logged, not displayed.
            String machineNo = FrameCodec.bytesToAscii(FrameCodec.hexStringToBytes(cmd_data.toString()));
            Log.e(TAG, "machineNo: " + machineNo);

            return;
        } else if (cmd_index == FrameCodec.hexToInt("26")) {

            // Bytes 3–4 are read as the cutting length and byte 5 as the pull switch. Both are
            // only logged.
            int cuttingLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[3] + cmd[4]));
            int pullSwitch = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cmd[5]));

            Log.e(TAG, "cuttingLength: " + cuttingLength);
            Log.e(TAG, "pullSwitch: " + pullSwitch);

        }
    }

    @Override
    public void onBusEvent(Object object) {
        // Bus events are only logged, along with the name of the thread that delivered them.
        Log.e(TAG, "-----> MainThread object:" + object);
        Log.e(TAG, "-----> MainThread " + Thread.currentThread().getName());
    }

}
