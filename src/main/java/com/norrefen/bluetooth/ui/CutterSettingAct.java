/*
 * Settings screen for a cutter device, exchanged with it as hex frames over a BLE connection.
 * onCreate queries the device mode, builds the views and registers this activity with
 * BleConnectionManager, so replies arrive in onData directly or through onBusEvent. A full report
 * fills the param, paramLevel and flags fields and sets both switches from two flag bits. Toggling
 * a switch then changes that bit and sends all fields back in the same order through sendSettings.
 * The settingsLoaded flag ensures nothing is sent before the device's own values have been
 * received.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.FrameCodec;
import app.util2.BleSender;
import app.util2.ResultHandler;
import app.util2.DateUtils2;
import app.util2.VibrateUtils;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import com.norrefen.bluetooth.R;

/**
 * 切割刀设置
 */

public class CutterSettingAct extends BaseBLEActivity {

    public TextView  titleText;
    public CustomSwitch switchBit1;
    public CustomSwitch switchBit2;

    public TextView editTextA;
    public TextView editTextB;
    public TextView editTextC;
    public TextView editTextD;
    public TextView editTextE;

    /**
     * Device configuration mirrored from the last full report: param1..param7 come from fields 5
     * to 11, paramLevel1..5 from 12 to 16, flags from 17 and paramLevel7 from 18; sendSettings
     * writes them back in that same order.
     */
    byte flags;
    int param1;
    int param2;
    int param3;
    int param4;
    int param5;
    int param6;
    int param7;
    int paramLevel1;
    int paramLevel2;
    int paramLevel3;
    int paramLevel4;
    int paramLevel5;
    int paramLevel7;
    int textColorDefault = Color.BLACK;
    int textColorActive = Color.BLUE;
    private boolean settingsLoaded = false; // ✅ 是否已经接收到设备配置（避免初始化触发监听）

    /**
     * 界面初始化
     */
    private void initView() {
        // The fields are typed as TextView but cast to EditText here, so these ids must be
        // EditText widgets or the cast throws.
        editTextA = (EditText) findViewById(2131296826);
        editTextB = (EditText) findViewById(2131296843);
        editTextC = (EditText) findViewById(2131296847);
        editTextD = (EditText) findViewById(2131296851);
        editTextE = (EditText) findViewById(2131296855);
        titleText = findViewById(2131298180);
        // Both entries open CutterParamAct and differ only in the int argument, 0 here and 1
        // below.
        findViewById(2131296384).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CutterParamAct.start11(CutterSettingAct.this, 0);
            }
        });
        findViewById(2131296386).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CutterParamAct.start11(CutterSettingAct.this, 1);
            }
        });
        switchBit1 = findViewById(2131297980);
        switchBit2 = findViewById(2131297981);

// 本地修改触发发送
        switchBit1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VibrateUtils.vibrate(CutterSettingAct.this);
                if (settingsLoaded) {
                    if (switchBit1.isChecked()) {
                        // A checked switch passes 0 for bit 1 and an unchecked one passes 1, the
                        // same mapping onData uses when reading bit 1 back.
                        flags = FrameCodec.setBit(flags, 1, 0);
                    } else {
                        flags = FrameCodec.setBit(flags, 1, 1);
                    }
                    sendSettings();
                }
            }
        });

        switchBit2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VibrateUtils.vibrate(CutterSettingAct.this);
                if (settingsLoaded) {
                    if (switchBit2.isChecked()) {
                        flags = FrameCodec.setBit(flags, 2, 0);
                    } else {
                        flags = FrameCodec.setBit(flags, 2, 1);
                    }
                    sendSettings();
                }
            }
        });

        // 心跳消息
        addSubscription(
                Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            // Observable.timer emits once, so this sends one heartbeat about 300
                            // ms after initView, on the main scheduler, not a periodic one.
                            @Override
                            public void call(Long aLong) {
                                sendHeartbeat();
                            }
                        })
        );
    }


    /**
     * The mode query's result callback is empty, and any exception thrown while starting the query
     * is only printed, so screen setup continues.
     */
    private void initDeviceCallback() {
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a CRC-framed command with no payload bytes; it is only triggered by onTestClick.
     */
    private void sendQuery() {
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendCommand(frame);
    }


    /**
     * 启动该活动的静态方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CutterSettingAct.class);
        context.startActivity(intent);
    }


    /**
     * Replies are space-separated hex bytes; field 2 selects the reply type, and only two shapes
     * are handled: a save acknowledgement and a full settings report.
     */
    @Override
    public void onData(String data) {
        if (data.startsWith("")) {
            return;
        }
        String[] split = data.split(" ");
        // A reply with at least 9 fields whose type matches shows the save-success message and
        // stops, so it never reaches the report branch.
        if (split.length >= 9 && FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("")) {
            ResultHandler.showMessageText(this, activityContext.getString(R.string.save_success));
            return;
        }

        if (split.length >= 19) {
            if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("")) {
                // Each field is parsed separately; a report of 19 or more fields is needed because
                // indices up to 18 are read.
                param1 = FrameCodec.hexToInt(split[5]);
                param2 = FrameCodec.hexToInt(split[6]);
                param3 = FrameCodec.hexToInt(split[7]);
                param4 = FrameCodec.hexToInt(split[8]);
                param5 = FrameCodec.hexToInt(split[9]);
                param6 = FrameCodec.hexToInt(split[10]);
                param7 = FrameCodec.hexToInt(split[11]);
                paramLevel1 = FrameCodec.hexToInt(split[12]);
                paramLevel2 = FrameCodec.hexToInt(split[13]);
                paramLevel3 = FrameCodec.hexToInt(split[14]);
                paramLevel4 = FrameCodec.hexToInt(split[15]);
                paramLevel5 = FrameCodec.hexToInt(split[16]);
                // The whole flag byte is kept so sendSettings returns every other bit unchanged
                // and only the bits toggled by the switches differ.
                flags = FrameCodec.hexToByte(split[17]);
                paramLevel7 = FrameCodec.hexToInt(split[18]);

                FrameCodec.hexToBinary8(split[17]);
                // A bit reading 0 turns the switch on; setChecked fires the listener, which sends
                // nothing while settingsLoaded is still false.
                if (FrameCodec.bitAt(split[17], 1) == 0) {
                    switchBit1.setChecked(true);
                } else {
                    switchBit1.setChecked(false);
                }
                if (FrameCodec.bitAt(split[17], 2) == 0) {
                    switchBit2.setChecked(true);
                } else {
                    switchBit2.setChecked(false);
                }
                // Set only after both switches are updated, so loading the first report does not
                // echo settings back. Later reports arrive with the flag already true, so a switch
                // they flip goes through the listener, which updates the bit and sends.
                settingsLoaded = true;

            }
        }


    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object obj) {
        // Receipts from the event bus are routed into onData only when the message has a non-blank
        // character.
        if (obj instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent event = (Events.ReceiptCMDEvent) obj;
            if (event != null) {
                String msg = event.msg;
                if (DateUtils2.hasNonBlankChar(msg)) {
                    onData(msg);
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendCommand(byte[] cmd) {
        // Every outgoing frame goes through the shared connection singleton.
        BleConnectionManager.getInstance().sendBytes(cmd);
    }

    public void sendSettings() {
        // Each int is cast to byte, which keeps only the low 8 bits, e.g. a param of 300 is sent
        // as 44, so values must stay in 0..255 to round-trip.
        byte[] frame = FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(
                new byte[]{},
                new byte[]{(byte) param1, (byte) param2, (byte) param3, (byte) param4, (byte) param5,
                        (byte) param6, (byte) param7, (byte) paramLevel1, (byte) paramLevel2, (byte) paramLevel3, (byte) paramLevel4, (byte) paramLevel5, flags, (byte) paramLevel7}));
        sendCommand(frame);
    }

    /**
     * Only the first id has an action, opening the blade replacement screen; the second id and any
     * other view do nothing.
     */
    public void onClickItemListener(View v) {
        if (v.getId() == 2131296385) {
            KnifeReplaceBladeAct.start(this);
        } else if (v.getId() == 2131296388) {
        } else {
            v.getId();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The device mode query starts before the views exist and before this activity is
        // registered as the connection callback.
        super.onCreate(savedInstanceState);
        setContentView(2131492962);
        initDeviceCallback();
        initView();
        BleConnectionManager.getInstance().setCallback(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes only on the first back press; returning true for every back event also consumes
        // the repeats of a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    public void onTestClick(View v) {
        sendQuery();
    }

    /**
     * 发送心跳
     */
    public void sendHeartbeat() {
        // The heartbeat frame is only the CRC frame around a payload with no bytes, sent like any
        // other command.
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendCommand(frame);
    }

}
