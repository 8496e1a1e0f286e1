/*
 * Activity screen that sends power-setting and mode frames to a Bluetooth device and reads its hex
 * replies. initView wires the buttons, radio groups, grid and menu item so that user actions build
 * byte arrays and forward them through sendBytesWithCallback, mostly via sendBytes2; a frame is
 * also sent once during setup. Replies arrive in onData as space-separated hex tokens and are
 * switched on the command byte. Some replies pass status to ResultHandler, gated by a flag that a
 * countdown timer sets. onCreate must run first because it sets hostContext, and until then onData
 * drops every reply.
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Context;
import com.norrefen.bluetooth.R;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.ui.widget.MyGridView;

import app.base.ui.BaseFragment;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 摘要：
 * 1. 业务逻辑：光纤灯的功率设置。
 * 2. 使用场景：用户在光纤灯页面输入功率并发送到设备。
 * 3. 方法列表：onCreate、onDestroy、initView、showStatus、onData、onStart2、onFinish、onKeyDown。
 */
public class FiberLightActX extends BaseBLEActivity {

    /**
     * Set to this activity in onCreate; onData uses it to post work to the UI thread and ignores
     * data while it is not an Activity.
     */
    private Context hostContext;
    /**
     * The same list instance is handed to BtnGridAdapter, so clearing and refilling it in place
     * keeps the adapter's data in step.
     */
    private List<BtnGridAdapter.BtnGridItemState> items = new ArrayList<>();
    private MyGridView gridView;
    private BtnGridAdapter adapter;
    public CustomMenuItem menuItem;
    private BaseFragment bleController;
    public TextView statusText;
    /**
     * Holds the value decoded from the four payload tokens of a 0x25 reply.
     */
    private int parsedValue;
    /**
     * False from the start of a connection attempt, true once onFinish reports it complete.
     */
    private boolean connected;
    /**
     * Gates ResultHandler.handleStatus in onData; it starts false, is set to true only by the
     * countdown timer's finish callback, and is never reset here.
     */
    private boolean responseReceived = false;


    /** 初始化控件、点击事件与适配器。 */
    private void initView() {
        statusText = findViewById(R.id.label_status);
        View saveButton = findViewById(R.id.btn_set);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.edit_pwr);
                String text = editText.getText().toString();

                // A NaN default fails both range comparisons below, so input that yields it falls
                // through to the range message.
                double value = DateUtils2.parseDoubleOrDefault(text, Double.NaN);
                if (value >= -70 && value <= 6) {
                    // The sign travels in its own byte because the magnitudes below go through
                    // Math.abs; e.g. "-0.5" gives integer part 0, so only this byte keeps it
                    // negative.
                    int sign;
                    if (value >= 0) {
                        sign = 0;
                    } else {
                        sign = 1;
                    }
                    // Whole-number input builds 7e 7e a5 00 03, sign, magnitude, then 00 for the
                    // fraction; e.g. "-12" gives sign 1 and magnitude 12.
                    if (!text.contains(".")) {
                        int num = Math.abs(DateUtils2.parseIntOrDefault(text, 0));
                        byte[] bytes = new byte[]{0x7e, 0x7e, (byte) 0xa5, 0x00, 0x03, (byte) sign, FrameCodec.intToByte(num), 0x00};
                        byte[] checked = FrameCodec.appendCrcFrame(bytes);
                        sendBytes2(checked);
                    } else {
                        // The fraction is fixed to two digits: one digit is padded with 0, longer
                        // ones are cut rather than rounded; e.g. "-3.5" gives integer "-3" → 3 and
                        // fraction "50" → 50, while "1.999" gives fraction 99.
                        int index = text.indexOf(".");
                        String posStr = text.substring(0, index);
                        String negStr = text.substring(index + 1, text.length());
                        if (negStr.length() == 1) {
                            negStr = negStr + "0";
                        } else if (negStr.length() == 2) {
                        } else if (negStr.length() >= 3) {
                            negStr = negStr.substring(0, 2);
                        }
                        int num = Math.abs(DateUtils2.parseIntOrDefault(posStr, 0));
                        int num2 = Math.abs(DateUtils2.parseIntOrDefault(negStr, 0));
                        // Same layout as the whole-number frame, with the two-digit fraction in
                        // the last byte before FrameCodec.appendCrcFrame.
                        byte[] bytes = new byte[]{0x7e, 0x7e, (byte) 0xa5, 0x00, 0x03, (byte) sign,
                                FrameCodec.intToByte(num), FrameCodec.intToByte(num2)};
                        byte[] checked = FrameCodec.appendCrcFrame(bytes);
                        sendBytes2(checked);
                    }

                } else {
                    ResultHandler.showMessageText(hostContext, "取值范围：-70 到 6 ");
                }
            }
        });
        View queryButton = findViewById(R.id.btn_chk);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] bytes = new byte[]{};
                sendBytes2(bytes);
            }
        });
        // The adapter is built before the list is refilled, and because it shares the list
        // reference it sees the entries re-added next; onCreate already filled the list once, so
        // the clear keeps it at six entries rather than twelve.
        adapter = new BtnGridAdapter(this, items);
        items.clear();
        initItems();
        gridView = findViewById(R.id.btn_grid);
        menuItem = findViewById(R.id.btn_iso);
        menuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean checked) {
                if (checked) {
                    byte[] bytes = new byte[]{};
                    // Both checked states send from here directly rather than via sendBytes2, with
                    // this activity as callback.
                    sendBytesWithCallback(bytes, FiberLightActX.this);
                } else {
                    byte[] bytes = new byte[]{};
                    sendBytesWithCallback(bytes, FiberLightActX.this);
                }
            }
        });
        ((RadioGroup) findViewById(R.id.rg_sw)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed in these cases sends nothing.
                switch (checkedId) {
                    case R.id.btn_cus:
                        byte[] bytes = new byte[]{};
                        sendBytes2(bytes);
                        break;
                    case R.id.btn_drp:
                        byte[] bytes2 = new byte[]{};
                        sendBytes2(bytes2);
                        break;
                    case R.id.btn_long:
                        byte[] bytes3 = new byte[]{};
                        sendBytes2(bytes3);
                        break;
                }
            }
        });
        ((RadioGroup) findViewById(R.id.rg_id)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tp:
                        byte[] bytes = new byte[]{};
                        sendBytes2(bytes);
                        break;
                    case R.id.rb_am:
                        byte[] bytes2 = new byte[]{};
                        sendBytes2(bytes2);
                        break;
                    case R.id.rb_fm:
                        byte[] bytes3 = new byte[]{};
                        sendBytes2(bytes3);
                        break;
                }
            }
        });
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BtnGridAdapter.BtnGridClickListener() {
            @Override
            public void onItemClick(Button button, int position) {
                // Every grid button sends the same frame, whatever the button or position.
                byte[] bytes4 = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytes2(bytes4);
            }
        });
        // Sent once each time the view is initialised, which happens on every onCreate.
        byte[] bytes5 = new byte[]{};
        sendBytes2(FrameCodec.appendCrcFrame(bytes5));
    }

    /** 初始化网格按钮数据。 */
    private void initItems() {
        String[] names = new String[]{
                "", "", "",
                "", "", ""
        };
        // The loop bound must match the length of names; a shorter array throws and a longer one
        // drops entries.
        for (int i = 0; i < 6; i++) {
            String title = names[i];
            BtnGridAdapter.BtnGridItemState item = new BtnGridAdapter.BtnGridItemState(title, false);
            items.add(item);
        }
    }

    /** 在 UI 线程上执行连接状态回调，当前不做任何处理。 */
    private void showStatus(int stringResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /** 解析下位机返回的 HEX 数据并处理应答。 */
    @Override
    public void onData(final String data) {
        // Tokens are read by position: parts[2] is the command byte and parts[5] onward the
        // payload.
        final String[] parts = data.split(" ");
        Context context = hostContext;
        // hostContext is null until onCreate runs, so a reply arriving earlier is dropped here.
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // More than eight tokens guarantees parts[5] through parts[8] exist for the reads
                // below; shorter replies are ignored.
                if (parts.length > 8) {
                    // Each reply that gets this far starts the shared CountdownTimer2 instance
                    // with 1; its finish callback is what lets later status replies reach
                    // ResultHandler.
                    CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                        @Override
                        public void onFinish() {
                            responseReceived = true;
                        }
                    });
                    int command = FrameCodec.hexToInt(parts[2]);
                    // For command 0x43, status is passed on only once responseReceived is true;
                    // command 0x39 is skipped entirely.
                    if (command == FrameCodec.hexToInt("43")) {
                        byte[] result = FrameCodec.hexStringToBytes(parts[5]);
                        FrameCodec.bytesToDecimalInt(result);
                        if (responseReceived) {
                            ResultHandler.handleStatus(FiberLightActX.this, parts);
                        }
                    } else if (command != FrameCodec.hexToInt("39")) {
                        if (command == FrameCodec.hexToInt("25")) {
                            // The four payload tokens are joined in order, e.g. "00 00 01 2c"
                            // becomes "0000012c", before being converted to bytes and decoded.
                            String hexText = parts[5] + parts[6] + parts[7] + parts[8];
                            byte[] data3 = FrameCodec.hexStringToBytes(hexText);
                            parsedValue = FrameCodec.bytesToDecimalInt(data3);
                        } else if (command == FrameCodec.hexToInt("42")) {
                            int index = FrameCodec.hexToInt(parts[5]);
                            // For command 0x42, only a payload index of 0x66 forwards status,
                            // again only while responseReceived is true.
                            if (index == FrameCodec.hexToInt("66")) {
                                if (responseReceived) {
                                    ResultHandler.handleStatus(FiberLightActX.this, parts);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /** 蓝牙开始连接回调。 */
    @Override
    public void onStart2() {
        // The callback is forwarded only when bleController is set.
        if (bleController != null) {
            bleController.onStart2();
        }
        connected = false;
        showStatus(R.string.status_connecting);
    }

    /** 蓝牙连接完成回调。 */
    @Override
    public void onFinish() {
        if (bleController != null) {
            bleController.onFinish();
        }
        connected = true;
        showStatus(R.string.status_connected);
    }

    /** 创建页面并初始化组件。 */
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        hostContext = this;
        setContentView(R.layout.act_fiber_light_x);
        initItems();
        initView();
    }

    /** 页面销毁回调。 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 处理返回键以退回上一页面。 */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Exits only on the first back-key event, not on auto-repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
        }
        // Every back-key event, repeats included, is reported as handled, so the superclass never
        // sees it; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /** 测试按钮点击，发送指令。 */
    public void onTestClick(View view) {
        sendBytes2(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    /** 退出当前页面。 */
    public void exitActivity() {
        finish();
    }

    /** 发送指令。 */
    public void sendBytes2(byte[] bytes){
        // Passes this activity as the callback object for every frame sent through this helper.
        sendBytesWithCallback(bytes, this);

    };
}
