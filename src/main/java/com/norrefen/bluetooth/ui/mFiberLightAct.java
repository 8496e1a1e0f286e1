/*
 * Screen that turns user input into byte commands for a connected Bluetooth LE device and reacts
 * to the device's replies. onCreate registers the activity as the BLE callback, loads the layout,
 * then builds the six-item button grid and wires the number field, switch, radio groups and grid
 * taps. Each handler builds a byte array and passes it to sendMsgWithBytes; some first run it
 * through FrameCodec.appendCrcFrame. Replies arrive as space-separated hex text in receivedMsg,
 * which moves to the UI thread and branches on the third token. The isCanSave flag, set by a timer
 * that each reply of more than eight tokens starts, decides whether status results reach the user.
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.TimerUtil;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import app.util2.ResultHandler;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter.BtnGridItemState;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker;

import java.util.ArrayList;
import java.util.List;

public class mFiberLightAct extends BaseBLEActivity implements
        BLECallBackDelegate {

    static final String TAG = mFiberLightAct.class.getSimpleName();

    public RadioButton radioButton_modle_1;
    public TextView textShow;

    private BtnGridAdapter mBtnGridAdapter;
    private MyGridView mGridView;


    Context mContext;
    /**
     * Holds the number decoded from the four data tokens of a reply whose third token is 25; the
     * double named value in the set1 handler is a separate local that shadows it.
     */
    int value;
    /**
     * Stays false until the first timer started in receivedMsg fires, so status replies that come
     * before then are parsed but not shown.
     */
    boolean isCanSave = false;


    private BaseFragment rootFragment;
    private boolean mConnected;
    /**
     * Six item states backing the grid adapter; initData appends to it, so callers clear it first
     * when it must not grow.
     */
    private List<BtnGridItemState> BtnNames = new ArrayList<BtnGridItemState>();

    /**
     * Appends one unchecked state per label; called from onCreate and again from initView.
     */
    private void initData() {

        String[] mBtnNames = { "", "", "", "",
                "", ""
                };
        for (int j = 0; j < 6; j++) {
            BtnGridItemState btnState = new BtnGridItemState(mBtnNames[j],false);
            BtnNames.add(btnState);
        }
    }

    private void initView() {
        textShow = findViewById(R.id.SetData_1);

        // Reads the typed number, checks it lies in -70 to 6, and sends it as a sign byte, an
        // integer byte and a two-digit fraction byte.
        findViewById(R.id.set1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText_valueTemp = findViewById(R.id.valueTemp_);

                // 获取输入框的值
                String valueTemp_ = editText_valueTemp.getText().toString();
                // Text that will not parse becomes NaN, which fails both range comparisons below
                // and ends in the range message.
                double value = DateUtils2.parseDouble(valueTemp_, Double.NaN);

                // 发送 各个命令：
                // 如果是负数则 value2 = 1，否则 value2 = 0
                if (value >= -70 && value <= 6) {
                    // Sign flag: 0 for zero or positive, 1 for negative; the magnitudes written
                    // below are made positive with Math.abs.
                    int value2 = value >= 0 ? 0 : 1;
                    Log.e(TAG, " >>>>>>>>> valueTemp_: " + valueTemp_);

                    // 判断是否有‘.’
                    if (!valueTemp_.contains(".")) {
                        // 整数 只应用 整数位
                        byte[] data1 = new byte[8];
                        data1[0] = 0x7E;
                        data1[1] = 0x7E;
                        data1[2] = (byte) 0xA5;
                        data1[3] = 0x00;
                        data1[4] = 0x03; // 长度
                        data1[5] = (byte) value2; // -70 - 6 是否负数 的检查位
                        // Whole-number input puts the magnitude in byte 6 and leaves the fraction
                        // byte 7 at zero, e.g. "-12" gives flag 1 and 12.
                        data1[6] = FrameCodec.intToByte(Math.abs(DateUtils2.toInt(valueTemp_, 0)));
                        data1[7] = 0x00;
                        // appendCrcFrame returns the array that is sent, so its result must
                        // replace data1.
                        data1 = FrameCodec.appendCrcFrame(data1);

                        // 发送命令
                        sendMsgWithBytes(data1);
                    } else {
                        // 小数 分为 整数位 和 小数位
                        int index_ = valueTemp_.indexOf(".");
                        // Splits on the first dot, e.g. "-12.5" gives "-12" and "5"; the sign
                        // stays in the integer part and is dropped later by Math.abs.
                        String value_1 = valueTemp_.substring(0, index_);
                        String value_2 = valueTemp_.substring(index_ + 1, valueTemp_.length());
                        // 判断 小数位 大于两位数的情况要截取掉大于 2 位的值
                        if (value_2.length() == 1) {
                            // String plus int 0 appends the digit, so "5" becomes "50" and the
                            // fraction byte carries hundredths.
                            value_2 += 0;
                        }
                        else if (value_2.length() == 2) {

                        }
                        else if (value_2.length() >= 3) {
                            // Keeps only the first two fraction digits, e.g. "12.345" sends 34;
                            // digits are cut, not rounded.
                            value_2 = value_2.substring(0, 2);
                        }
                        Log.e(TAG, " >>>>>>>>> value2: " + value_2);
                        byte[] data1 = new byte[8];
                        data1[0] = 0x7E;
                        data1[1] = 0x7E;
                        data1[2] = (byte) 0xA5;
                        data1[3] = 0X00;
                        // The value 3 matches the three data bytes, 5 to 7, that follow it.
                        data1[4] = 0X03; // 长度
                        data1[5] = (byte) value2; // -70 - 6 是否负数 的检查位
                        data1[6] = FrameCodec.intToByte(Math.abs(DateUtils2.toInt(value_1, 0)));
                        data1[7] = FrameCodec.intToByte(Math.abs(DateUtils2.toInt(value_2, 0)));

                        data1 = FrameCodec.appendCrcFrame(data1);
                        sendMsgWithBytes(data1);

                    }
                } else {
                    ResultHandler.showMessageText(mContext, "取值范围：-70 到 6 ");
                }
            }
        });


        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsgWithBytes(new byte[]{});
            }
        });





        // 0-8档
        mBtnGridAdapter = new BtnGridAdapter(this, BtnNames);
        // Clears the six states added by onCreate's initData so the call below leaves six entries,
        // not twelve.
        BtnNames.clear();

        initData();
        mGridView = findViewById(R.id.myGrideview);

        // 累积输出 开关
        CustomSwitch cusSwitch = findViewById(R.id.sw_);
        // Sends a command on both on and off changes.
        cusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                byte[] data1 = isChecked ? new byte[]{} : new byte[]{};
                // 累积输出 命令
                sendMsgWithBytes(data1);
            }
        });

        // 开激光
        RadioGroup radioGroupLight= findViewById(R.id.radioGroupLight);
        radioGroupLight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                byte[] data1;

                switch (checkedId) {
                    case R.id.radio_open:
                        data1 = new byte[]{};
                        break;
                    case R.id.radio_close:
                        data1 = new byte[]{};
                        break;
                    // This choice sends its command and returns at once; ids not listed fall to
                    // default and send nothing.
                    case R.id.radio_output:
                        sendMsgWithBytes(new byte[]{});
                        return;
                    default:
                        return;
                }
                sendMsgWithBytes(data1);
            }
        });

        // 开引导光
        RadioGroup radioGroupLightLead = findViewById(R.id.radioGroupLightLead);
        radioGroupLightLead.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                byte[] data1;

                switch (checkedId) {
                    case R.id.radio_open_lead_:
                        data1 = new byte[]{};
                        break;
                    case R.id.radio_close_lead_:
                        data1 = new byte[]{};
                        break;
                    // Same pattern as the laser group: the output choice sends directly, and
                    // unknown ids send nothing.
                    case R.id.radio_output_lead_:
                        sendMsgWithBytes(new byte[]{});
                        return;
                    default:
                        return;
                }
                sendMsgWithBytes(data1);
            }
        });

        mGridView.setAdapter(mBtnGridAdapter);
        mBtnGridAdapter.setOnItemClickListener(new BtnGridAdapter.BtnGridClickListener() {

            @Override
            public void onItemClick(Button button, int i) {
                byte[] data1 = FrameCodec.appendCrcFrame(new byte[]{});

                // 0-8档
                sendMsgWithBytes(data1);
            }
        });

        // 读取 0 - 8 档
        byte[] data1 = FrameCodec.appendCrcFrame(new byte[]{});

        // Sent once during onCreate to request the grid's current state from the device.
        sendMsgWithBytes(data1);
    }

    // 选择日期
    private void pickDateTime() {
        // Restricts picking to the given date range and a daily time window of 9:00 to 20:30; the
        // chosen fields are joined as year-month-day hour:minute:second and shown as a message.
        DateTimePicker picker = new DateTimePicker(this, 3);
        // DateTimePicker，还能设置时间区间
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(2099, 11, 11);
        picker.setTimeRangeStart(9, 0);
        picker.setTimeRangeEnd(20, 30);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour,
                                         String minute, String second) {
                ResultHandler.showMessageText(mFiberLightAct.this, year + "-" + month + "-" + day + " "
                        + hour + ":" + minute + ":" + second);
            }
        });
        picker.show();
    }

    // 保存
    private void save() {
        // The no-argument Handler binds to the Looper of the thread calling save, so save must run
        // on a thread with a Looper, such as the UI thread; the frame is then sent on that thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Log.e(TAG, "save()");

                        byte[] data1 = FrameCodec.appendCrcFrame(new byte[]{});

                        // 保存 命令
                        sendMsgWithBytes(data1);

                        break;

                    default:
                        break;
                }
            }

        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Delays the save command by 200 ms; if the sleep is interrupted, no message
                    // is posted and nothing is sent.
                    Thread.sleep(200);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void updateConnectionState(int resourceId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Set before any callback can run, since receivedMsg only posts work to the UI thread when
        // mContext is an Activity.
        mContext = this;
        BleGlobalKit.getInstance().setBLECallBack(this);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.act_mfiber_light);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the screen; held-key repeats do nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackClick();
        }
        // Every back key event, repeats included, is reported as handled without reaching super;
        // other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a framed command and logs the exact bytes as hex for checking against the device.
     */
    public void onTestClick(View v) {

        byte[] data1 = FrameCodec.appendCrcFrame(new byte[]{});
        sendMsgWithBytes(data1);
        Log.e(TAG, "" + FrameCodec.bytesToHex(data1));
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
        // The fragment is told of the link change only when one has been set.
        if (rootFragment != null) {
            rootFragment.connected();
        }
        mConnected = true;
        updateConnectionState(R.string.connected);

    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
        if (rootFragment != null) {
            rootFragment.disconnected();
        }
        mConnected = false;
        updateConnectionState(R.string.disconnected);
    }

    @Override
    public void receivedMsg(String response) {
        // Replies are expected as hex bytes separated by single spaces, e.g. "7E 7E 43 ...".
        Log.e(TAG, "receivedMsg: " + response);

        final String[] silce_ = response.split(" ");
        // If mContext is not yet an Activity, the reply is dropped without any handling.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only replies with at least nine tokens are handled, which also makes index
                    // 8, read in the 25 branch, safe.
                    if (silce_.length > 8)
                    {
                        // Each handled reply starts this timer; its callback only ever sets
                        // isCanSave to true, so once set it stays set.
                        TimerUtil.getInstance().startTimer(1, new TimerUtil.OnTimerCallBack() {

                            @Override
                            public void done() {
                                isCanSave = true;
                            }
                        });
                        // The third token picks the branch, compared as numbers against hex
                        // literals, so "43" and "43" in any case match.
                        int position = FrameCodec.hexToInt(silce_[2]);
                        if (position == FrameCodec.hexToInt("43"))
                        { // 开关灌注
                            FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(silce_[5]));
                            if (isCanSave)
                            {
                                ResultHandler.handleStatus(mFiberLightAct.this, silce_);
                            }
                            return;
                        } // 开关累积输出
                        else if (position == FrameCodec.hexToInt("39"))

                        { // 开关学习
                        } else if (position == FrameCodec.hexToInt("25")) {
                            // Joins tokens 5 to 8 into one hex string, e.g. "00" "00" "01" "2C"
                            // gives "0000012C", before converting it to an int.
                            String value_temp = silce_[5] + silce_[6] + silce_[7] + silce_[8];
                            Log.e(TAG, "value_tmp: " + value_temp);
                            value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(value_temp));
                            Log.e(TAG, "value: " + value);

                        } else if (position == FrameCodec.hexToInt("42"))
                        { // 开关保存
                            int isOpen = FrameCodec.hexToInt(silce_[5]);
                            // Status is shown only when token 5 equals 66 and the timer has
                            // already set isCanSave.
                            if (isOpen == FrameCodec.hexToInt("66") && isCanSave)
                            {
                                ResultHandler.handleStatus(mFiberLightAct.this, silce_);
                            }
                            return;
                        }
                    }

                }
            });
        }
    }

    /**
     * Every command built on this screen goes through here to the base activity's sendBytes.
     */
    @Override
    public void sendMsgWithBytes(byte[] data) {
        sendBytes(data);
    }
}
