/*
 * Reads and edits a device's 15-byte function-parameter block over BLE. onCreate registers this
 * page as the BLE connection callback, binds the widgets and, after a 300 ms timer delivered on
 * the main scheduler, sends a query. Incoming frames reach onData through onBusEvent. onData
 * splits them on spaces and passes a parameter reply to applyConfig, which sets each control from
 * fields B0 to B10 and keeps four trailing bytes in parameterFlags. saveConfig reverses that
 * mapping and sends the bytes through FrameCodec.appendCrcFrame.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.util2.ResultHandler;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.scheduler.MainScheduler;
import app.callback.OneArgCallback;

import java.util.concurrent.TimeUnit;

/**
 * AI X2 功能参数配置页，读取并保存 15 字节的功能参数。
 */
public class AiX2FuncConfigAct extends BaseBLEActivity {

    /**
     * Holds reply fields 16 to 19, which no control edits; saveConfig writes them back as bytes 11
     * to 14 so they are preserved. They stay zero until a reply has been applied.
     */
    private final byte[] parameterFlags = new byte[4];
    private RadioButton modeM;
    private RadioButton modeE;
    private RadioButton modeP;
    private RadioButton modeS;
    private CheckBox chkP1;
    private CheckBox chkP2;
    private RadioButton rbOn;
    private RadioButton rbOff;
    private EditText etValue;
    private TextView btnMinus;
    private TextView btnPlus;
    private CheckBox chkS1;
    private CheckBox chkS2;
    private CheckBox chkE1;
    private CheckBox chkE2;
    private RadioButton rbRor;
    private RadioButton rbRol;
    private RadioButton rbMir;
    private RadioButton rbMil;
    private CheckBox chkP3;
    private CheckBox chkP4;
    private CheckBox flag0;
    private CheckBox flag1;
    private CheckBox flag2;
    private CheckBox flag3;
    private CheckBox flag4;

    /**
     * 初始化参数配置页所有控件，绑定模式控件组互斥和数值加减按钮
     */
    private void initView() {
        modeM = findViewById(R.id.check4);
        modeE = findViewById(R.id.check3);
        modeP = findViewById(R.id.check5);
        modeS = findViewById(R.id.check6);
        // Makes the four mode buttons act as one single-choice group, in index order M=0, E=1,
        // P=2, S=3.
        bindExclusive(modeM, modeE, modeP, modeS);

        chkP1 = findViewById(R.id.check16);
        chkP2 = findViewById(R.id.check15);

        rbOn = findViewById(R.id.check9);
        rbOff = findViewById(R.id.check8);

        etValue = findViewById(R.id.edit1);
        btnMinus = findViewById(R.id.btn2);
        btnPlus = findViewById(R.id.btn3);
        // Both buttons step the value by one and clamp the result to 0 to 5.
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(-1);
            }
        });
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(1);
            }
        });

        chkS1 = findViewById(R.id.check17);
        chkS2 = findViewById(R.id.check18);
        chkE1 = findViewById(R.id.check22);
        chkE2 = findViewById(R.id.check23);

        rbRor = findViewById(R.id.check11);
        rbRol = findViewById(R.id.check14);
        rbMir = findViewById(R.id.check1);
        rbMil = findViewById(R.id.check2);
        chkP3 = findViewById(R.id.speed);
        chkP4 = findViewById(R.id.progress);

        flag0 = findViewById(R.id.flag00);
        flag1 = findViewById(R.id.flag0);
        flag2 = findViewById(R.id.flag1);
        flag3 = findViewById(R.id.flag2);
        flag4 = findViewById(R.id.flag3);

        ((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuery();
            }
        });

        ((Button) findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
    }

    private void adjustValue(int delta) {
        // 输入框数值加减，范围限制在 0~5 之间
        String value = etValue.getText().toString();
        // Empty or non-numeric text counts as 0, so pressing plus then shows 1.
        int parsed = DateUtils2.parseIntOrDefault(value, 0);
        int adjusted = parsed + delta;
        if (adjusted < 0) {
            adjusted = 0;
        }
        // For example, 5 plus 1 gives 6, which is clamped back to 5.
        if (adjusted > 5) {
            adjusted = 5;
        }
        etValue.setText(String.valueOf(adjusted));
    }

    private void selectMode(int modeIndex) {
        // 根据设备返回的模式索引，设置模式单选按钮选中状态
        modeM.setChecked(modeIndex == 0);
        modeE.setChecked(modeIndex == 1);
        modeP.setChecked(modeIndex == 2);
        modeS.setChecked(modeIndex == 3);
        // For an out-of-range index such as 7, the lines above clear all four buttons, and this
        // falls back to M.
        if (modeIndex < 0 || modeIndex > 3) {
            modeM.setChecked(true);
        }
    }

    private void setPairState(int value, CheckBox c1, CheckBox c2) {
        // 将 00/01/02/03 解析为 CheckBox 选中态
        switch (value) {
            case 1://01
                c1.setChecked(true);
                c2.setChecked(false);
                break;
            case 2://02
                c1.setChecked(false);
                c2.setChecked(true);
                break;
            case 3://03
                c1.setChecked(false);
                c2.setChecked(false);
                break;
            default://00
                c1.setChecked(true);
                c2.setChecked(true);
                break;
        }
    }

    private void applyConfig(String[] parts) {
        // parts[5]~parts[15] 为参数 B0~B10，parts[16]~parts[19] 原样保存，保存时回写
        if (parts.length < 20) {
            return;
        }
        int b0 = FrameCodec.hexToInt(parts[5]);
        int b1 = FrameCodec.hexToInt(parts[6]);
        int b2 = FrameCodec.hexToInt(parts[7]);
        int b3 = FrameCodec.hexToInt(parts[8]);
        int b4 = FrameCodec.hexToInt(parts[9]);
        int b5 = FrameCodec.hexToInt(parts[10]);
        int b6 = FrameCodec.hexToInt(parts[11]);
        int b7 = FrameCodec.hexToInt(parts[12]);
        int b8 = FrameCodec.hexToInt(parts[13]);
        int b9 = FrameCodec.hexToInt(parts[14]);
        int b10 = FrameCodec.hexToInt(parts[15]);

        selectMode(b0);
        setPairState(b1, chkP1, chkP2);
        // 0 means On and any nonzero value means Off, matching the 0/1 written by saveConfig.
        if (b2 == 0) {
            rbOn.setChecked(true);
        } else {
            rbOff.setChecked(true);
        }
        // Applies the same 0 to 5 range as adjustValue and saveConfig, so a reported 9 is shown as
        // 5.
        if (b3 < 0) {
            b3 = 0;
        }
        if (b3 > 5) {
            b3 = 5;
        }
        etValue.setText(String.valueOf(b3));

        setPairState(b4, chkS1, chkS2);
        setPairState(b5, chkE1, chkE2);

        if (b6 == 0) {
            rbRor.setChecked(true);
        } else {
            rbRol.setChecked(true);
        }
        if (b7 == 0) {
            rbMir.setChecked(true);
        } else {
            rbMil.setChecked(true);
        }

        // The sense is inverted: 0 means checked. saveConfig writes 0 for a checked box.
        chkP3.setChecked(b8 == 0);
        chkP4.setChecked(b9 == 0);

        setFlagBoxes(b10);

        // Each value is narrowed to its low 8 bits before it is stored.
        parameterFlags[0] = (byte) FrameCodec.hexToInt(parts[16]);
        parameterFlags[1] = (byte) FrameCodec.hexToInt(parts[17]);
        parameterFlags[2] = (byte) FrameCodec.hexToInt(parts[18]);
        parameterFlags[3] = (byte) FrameCodec.hexToInt(parts[19]);
    }

    private void setFlagBoxes(int value) {
        // 将 B10 按位拆分，bit0~bit4 对应 flag0~flag4
        flag0.setChecked(((value >> 0) & 1) == 1);
        flag1.setChecked(((value >> 1) & 1) == 1);
        flag2.setChecked(((value >> 2) & 1) == 1);
        flag3.setChecked(((value >> 3) & 1) == 1);
        flag4.setChecked(((value >> 4) & 1) == 1);
    }

    private void bindExclusive(final RadioButton... group) {
        // 使用 RadioButton 模拟互斥单选组
        CompoundButton.OnClickListener clearOthers = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button ends up checked only if it is the clicked view, so exactly one stays
                // checked after a click.
                for (CompoundButton button : group) {
                    button.setChecked(button == v);
                }
            }
        };
        for (RadioButton button : group) {
            button.setOnClickListener(clearOthers);
        }
    }

    /**
     * 两个复选框编码：00 同时开，01 仅第一个，02 仅第二个，03 都不开。
     */
    private int encodePair(boolean firstEnabled, boolean secondEnabled) {
        // The combined case has to be tested first; otherwise two checked boxes would hit the next
        // test and encode as 1.
        if (firstEnabled && secondEnabled) {
            return 0;
        }
        if (firstEnabled) {
            return 1;
        }
        if (secondEnabled) {
            return 2;
        }
        return 3;
    }

    /**
     * 将 flag0~flag4 的勾选状态组装为 B10 的 bit0~bit4。
     */
    private int encodeFlags() {
        // For example, with flag0 and flag2 checked the result is 1 | 4 = 5.
        int value = 0;
        if (flag0.isChecked()) {
            value |= 1;
        }
        if (flag1.isChecked()) {
            value |= 2;
        }
        if (flag2.isChecked()) {
            value |= 4;
        }
        if (flag3.isChecked()) {
            value |= 8;
        }
        if (flag4.isChecked()) {
            value |= 16;
        }
        return value;
    }

    /**
     * 返回当前选中模式对应的 B0 数值。
     */
    private int selectedMode() {
        // When E, P and S are all unchecked this returns 0, meaning M. If several were checked,
        // the first match in this order wins.
        if (modeE.isChecked()) {
            return 1;
        }
        if (modeP.isChecked()) {
            return 2;
        }
        if (modeS.isChecked()) {
            return 3;
        }
        return 0;
    }

    public static void start(Context context) {
        Intent in = new Intent(context, AiX2FuncConfigAct.class);
        context.startActivity(in);
    }

    @Override
    public void onData(String msg) {
        // Blank messages are dropped before any parsing.
        if (DateUtils2.isBlank(msg)) {
            return;
        }
        if (msg.startsWith("")) {
            return;
        }
        // The message is split into space-separated hex tokens. Fewer than six tokens is too short
        // to hold the command field.
        String[] parts = msg.split(" ");
        if (parts.length < 6) {
            return;
        }
        // The third token holds the command code. One code goes to ResultHandler.handleStatus and
        // the other to applyConfig.
        int cmd = FrameCodec.hexToInt(parts[2]);
        if (cmd == FrameCodec.hexToInt("")) {
            ResultHandler.handleStatus(this, parts);
        } else if (cmd == FrameCodec.hexToInt("")) {
            applyConfig(parts);
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object data) {
        // Only receipt events with a non-blank message are forwarded; all other bus events are
        // ignored.
        if (data instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent event = (Events.ReceiptCMDEvent) data;
            if (event != null && DateUtils2.hasNonBlankChar(event.msg)) {
                onData(event.msg);
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] bytes) {
        // All outgoing frames go through the shared BleConnectionManager instance.
        BleConnectionManager.getInstance().sendBytes(bytes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492917);
        // The callback is registered before the first query is sent, so replies are routed to this
        // page.
        BleConnectionManager.getInstance().setCallback(this);
        initView();
        // The first query waits 300 ms and runs on the main scheduler, after initView has bound
        // the controls that the reply will update.
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long x) {
                sendQuery();
            }
        });
    }

    /**
     * 发送读取功能参数的查询指令
     */
    public void sendQuery() {
        byte[] payload = new byte[]{};
        sendBytes(FrameCodec.appendCrcFrame(payload));
    }

    /**
     * 保存功能参数，输入框数值须在 0~5 之间，否则提示
     */
    public void saveConfig() {
        // Unparsable text becomes -1, so it fails the range check. For example, "7" is rejected
        // and "3" is accepted, and nothing is sent on rejection.
        int communicationId = DateUtils2.parseIntOrDefault(etValue.getText().toString(), -1);
        if (communicationId < 0 || communicationId > 5) {
            ResultHandler.showMessageText(this, getString(R.string.ai_x2_delay_range_error));
            return;
        }

        // Byte i holds field B_i for i from 0 to 10, mirroring applyConfig. Bytes 11 to 14 echo
        // parameterFlags.
        byte[] newValue = new byte[15];
        newValue[0] = (byte) selectedMode();
        newValue[1] = (byte) encodePair(chkP1.isChecked(), chkP2.isChecked());
        // On and the ror and mir choices encode as 0, and their alternatives as 1.
        newValue[2] = (byte) (rbOn.isChecked() ? 0 : 1);
        newValue[3] = (byte) communicationId;
        newValue[4] = (byte) encodePair(chkS1.isChecked(), chkS2.isChecked());
        newValue[5] = (byte) encodePair(chkE1.isChecked(), chkE2.isChecked());
        newValue[6] = (byte) (rbRor.isChecked() ? 0 : 1);
        newValue[7] = (byte) (rbMir.isChecked() ? 0 : 1);
        newValue[8] = (byte) (chkP3.isChecked() ? 0 : 1);
        newValue[9] = (byte) (chkP4.isChecked() ? 0 : 1);
        newValue[10] = (byte) encodeFlags();
        newValue[11] = parameterFlags[0];
        newValue[12] = parameterFlags[1];
        newValue[13] = parameterFlags[2];
        newValue[14] = parameterFlags[3];

        byte[] payload = new byte[]{};
        // The 15 parameter bytes are appended after the payload prefix before framing.
        payload = FrameCodec.concatNullSafe(payload, newValue);
        sendBytes(FrameCodec.appendCrcFrame(payload));
    }
}
