/*
 * Drives a device settings screen over BLE: outgoing frames are built with
 * FrameCodec.appendCrcFrame and sent through the shared BleConnectionManager, and device replies
 * come back to onData as space-separated hex tokens. A status reply fills fourteen cached byte
 * fields and sets the switch from bit 0 of its flag byte. Once a status reply has arrived,
 * toggling the switch rebuilds a config packet from those cached bytes with bit 0 changed and
 * sends it. onCreate must set the layout before initView looks up views, and it registers this
 * activity as the connection callback so replies reach onData.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import app.callback.OneArgCallback;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;
import app.util2.BleSender;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import app.util2.VibrateUtils;

import java.util.concurrent.TimeUnit;

public class AllInOneFuzhuAct extends BaseBLEActivity {


    /**
     * The five radio buttons pair with the five value fields below; the action sheet listener
     * checks one and copies its field into mEditText6.
     */
    public RadioButton mRadioButton1;
    public RadioButton mRadioButton2;
    public RadioButton mRadioButton3;
    public RadioButton mRadioButton4;
    public RadioButton mRadioButton5;
    public CustomSwitch mSwitch;
    public Button mButton;
    public TextView mEditText1;

    public TextView modeTipValue;

    public TextView mEditText2;

    public TextView mEditText3;

    public TextView mEditText4;

    public TextView mEditText5;

    public TextView mEditText6;

    /**
     * Bytes taken from tokens 5 to 18 of the last status reply and sent back in the same order by
     * sendConfigPacket; they stay 0 until a reply arrives.
     */
    int mRxByte1;
    int mRxByte2;
    int mRxByte3;
    int mRxByte4;
    int mRxByte5;
    int mRxByte6;
    int mRxByte7;
    int mRxByte8;
    int mRxByte9;
    int mRxByte10;
    int mRxByte11;
    int mRxByte12;
    /**
     * Held as a byte so FrameCodec.setBit can change only bit 0 while the rest of the byte comes
     * from the device's last reply.
     */
    byte mRxFlagByte;
    int mRxByte14;

    private ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            // Item numbers 1 to 5 select the matching mode; any other value changes nothing.
            switch (which) {
                case 1:
                    modeTipValue.setText(activityContext.getString(R.string.bluetooth_jiejia_hint));
                    mRadioButton1.setChecked(true);
                    mEditText6.setText(mEditText1.getText().toString());
                    break;
                case 2:
                    modeTipValue.setText(activityContext.getString(R.string.bluetooth_bada_hint));
                    mRadioButton2.setChecked(true);
                    mEditText6.setText(mEditText2.getText().toString());
                    break;
                case 3:
                    modeTipValue.setText(activityContext.getString(R.string.bluetooth_daoka_hint));
                    mRadioButton3.setChecked(true);
                    mEditText6.setText(mEditText3.getText().toString());
                    break;
                case 4:
                    modeTipValue.setText(activityContext.getString(R.string.bluetooth_zhihu_hint));
                    mRadioButton4.setChecked(true);
                    mEditText6.setText(mEditText4.getText().toString());
                    break;
                case 5:
                    modeTipValue.setText(activityContext.getString(R.string.bluetooth_qiesong_hint));
                    mRadioButton5.setChecked(true);
                    mEditText6.setText(mEditText5.getText().toString());
                    break;

            }

        }
    };
    /**
     * Stays false until the first status reply is parsed, so toggling the switch before then sends
     * nothing and cached bytes of 0 are never sent as a configuration.
     */
    private boolean mIsDataReceived = false;

    private void sendQuery() {
        byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(data);

    }

    private void initView() {
        mRadioButton1 = findViewById(R.id.radio_beautiful1);
        mRadioButton2 = findViewById(R.id.radio_beautiful2);
        mRadioButton3 = findViewById(R.id.radio_beautiful3);
        mRadioButton4 = findViewById(R.id.radio_beautiful4);
        mRadioButton5 = findViewById(R.id.radio_beautiful5);
        mSwitch = findViewById(R.id.beauty_switch);
        // This listener also runs when code calls setChecked, so the mIsDataReceived guard decides
        // whether a change turns into a config packet.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);
                if (mIsDataReceived) {
                    sendConfigPacket();
                }
            }
        });

        mButton = findViewById(R.id.apply);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] bytes = new byte[]{};
                byte[] data = FrameCodec.appendCrcFrame(bytes);
                // A dialog that cannot be cancelled, so the frame built above is sent only from
                // the confirm button; cancel just closes it.
                AlertDialog dialog = new AlertDialog(activityContext).builder();
                dialog.setCancelable(false);
                dialog.setTitle(activityContext.getString(R.string.puretec_tip))
                .setMsg(activityContext.getString(R.string.apply_updata))
                .setNegativeButton(activityContext.getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBytes(data);
                    }
                }).show();
            }
        });
        mEditText1 = (EditText) findViewById(R.id.et_jiejia_value);
        mEditText2 = (EditText) findViewById(R.id.et_bada_value);
        mEditText3 = (EditText) findViewById(R.id.et_daoka_value);
        mEditText4 = (EditText) findViewById(R.id.et_zhihu_value);
        mEditText5 = (EditText) findViewById(R.id.et_qiesong_value);
        mEditText6 = (EditText) findViewById(R.id.models_value);
        modeTipValue = findViewById(R.id.models_value_hint);


        findViewById(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);
                sendBytes(new byte[]{});
            }
        });
        // A one-shot timer that sends the onTimerTick frame 300 ms after the views are set up,
        // delivered on the main scheduler; the subscription goes to the base class's
        // addSubscription.
        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long num) {

                        onTimerTick();

                    }
                }));

        findViewById(R.id.mull_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);
                byte[] data = new byte[]{};
                byte[] bluetooRsp = FrameCodec.appendCrcFrame(data);
                sendBytes(bluetooRsp);
            }
        });
        findViewById(R.id.mull_frequency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);

                byte[] data = new byte[]{};
                byte[] bluetooRsp = FrameCodec.appendCrcFrame(data);
                sendBytes(bluetooRsp);
            }
        });
        findViewById(R.id.mull_skin_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);
                byte[] data = new byte[]{};
                byte[] bluetooRsp = FrameCodec.appendCrcFrame(data);
                sendBytes(bluetooRsp);
            }
        });
        findViewById(R.id.mull_skin_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VibrateUtils.vibrate(AllInOneFuzhuAct.this);
                byte[] data = new byte[]{};
                byte[] bluetooRsp = FrameCodec.appendCrcFrame(data);
                sendBytes(bluetooRsp);
            }
        });
    }

    int colorNormal = Color.GRAY;
    int colorSelected = Color.BLUE;

    private void initCallbacks() {
        try {
            // The soft-mode result is ignored here; any exception from the query is printed and
            // does not stop onCreate.
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean isAppMode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onTimerTick() {
        byte[] bytes0 = new byte[]{};
        byte[] data0 = FrameCodec.appendCrcFrame(bytes0);
        sendBytes(data0);
    }

    @Override
    public void onStart2() {

    }


    @Override
    public void onFinish() {

    }


    @Override
    public void onData(String value) {

        if (value.startsWith("")) {
            return;
        }

        // Replies are split on single spaces, so token 2 holds the command byte and data bytes
        // start at token 5.
        String[] data = value.split(" ");
        //表示拆分的元素个数
        int dataLength = 9;

        // A reply of at least nine tokens whose command token matches the one checked here is an
        // acknowledgement: it shows the success message and returns before the status parsing
        // below.
        if (data.length >= dataLength) {
            if (FrameCodec.hexToInt(data[2]) == FrameCodec.hexToInt("")) {
                ResultHandler.showMessageText(this, activityContext.getString(R.string.bluetooth_set_success));
                return;

            }
        }
        //表示拆分的元素个数
        dataLength = 19;
        // A status reply needs at least 19 tokens so that index 18, the last cached byte, exists;
        // shorter replies are ignored.
        if (data.length >= dataLength) {

            int newCmdType = FrameCodec.hexToInt(data[2]);//用接收到的命令校验一下
            if (newCmdType != FrameCodec.hexToInt("")) {
                return;
            }
            mRxByte1 = FrameCodec.hexToInt(data[5]);
            mRxByte2 = FrameCodec.hexToInt(data[6]);
            mRxByte3 = FrameCodec.hexToInt(data[7]);
            mRxByte4 = FrameCodec.hexToInt(data[8]);
            mRxByte5 = FrameCodec.hexToInt(data[9]);

            mRxByte6 = FrameCodec.hexToInt(data[10]);
            mRxByte7 = FrameCodec.hexToInt(data[11]);
            mRxByte8 = FrameCodec.hexToInt(data[12]);
            mRxByte9 = FrameCodec.hexToInt(data[13]);
            mRxByte10 = FrameCodec.hexToInt(data[14]);

            mRxByte11 = FrameCodec.hexToInt(data[15]);
            mRxByte12 = FrameCodec.hexToInt(data[16]);
            mRxFlagByte = FrameCodec.hexToByte(data[17]);
            mRxByte14 = FrameCodec.hexToInt(data[18]);

            // bit0 为 0 时开关打开
            int minTemp = FrameCodec.bitAt(data[17], 0);
            if (minTemp == 0) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }

            // Set after setChecked, so while the first reply moves the switch, the listener's
            // guard keeps it from sending a packet back.
            mIsDataReceived = true;
            return;

        }


    }

    @Override
    public void sendBytes(byte[] bytes) {
        // Every send in this screen goes through the shared connection singleton.
        BleConnectionManager.getInstance().sendBytes(bytes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);
        initCallbacks();
        initView();
        // Registered after the views exist, because onData writes to mSwitch.
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听手机上返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeated back events from a held key
        // are still consumed but do nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        // Returns true for every back key so the default back handling never runs; other keys go
        // to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void onTestClick(View view) {
        sendQuery();
    }

    public void sendConfigPacket() {



        // Checked means bit 0 = 0, the same rule onData uses when reading; unchecked sets it to 1.
        if(mSwitch.isChecked()){
            mRxFlagByte = FrameCodec.setBit(mRxFlagByte, 0, 0);
        }else {
            mRxFlagByte = FrameCodec.setBit(mRxFlagByte, 0, 1);
        }
        // Fourteen bytes in the order they were read from tokens 5 to 18, with the updated flag at
        // position 13; the int fields are cut to their low byte.
        byte[] cmdParams = new byte[]{(byte) mRxByte1, (byte) mRxByte2, (byte) mRxByte3, (byte) mRxByte4, (byte) mRxByte5,
                (byte) mRxByte6, (byte) mRxByte7, (byte) mRxByte8, (byte) mRxByte9, (byte) mRxByte10,
                (byte) mRxByte11, (byte) mRxByte12, mRxFlagByte, (byte) mRxByte14
        };
        byte[] params = new byte[]{};
        params = FrameCodec.concatNullSafe(params, cmdParams);
        byte[] data = FrameCodec.appendCrcFrame(params);

        sendBytes(data);
    }

}
