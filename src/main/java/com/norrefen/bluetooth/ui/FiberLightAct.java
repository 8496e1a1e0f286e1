/*
 * Runs a screen that drives a light source over BLE and shows the device's replies. The power
 * entry, the switch, the two mode radio groups and the wavelength grid each build a byte command
 * and send it through sendBytesWithCallback, with this activity as the callback. Replies come back
 * to onData as space-separated hex tokens, and the third token selects the branch: decoded device
 * text, the power reading, or a rebuilt wavelength grid. lightItems is shared by the grid adapter
 * and onData. onCreate must set context, fill the grid, wire the views and then send the startup
 * commands, in that order.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.adapter.BtnGridLightAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.utils.WaveLengthUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the base-class callbacks onData, onStart2, onFinish and onBusEvent, so replies and bus
 * events for this screen arrive here.
 */
public class FiberLightAct extends BaseBLEActivity {

    private static final String TAG10 = "FiberLightAct";

    private TextView powerText;
    public TextView titleText;
    public TextView unitText;

    private boolean isLoading = false;
    private Context context;
    public CustomMenuItem switchMenuItem;
    public CustomMenuItem assistedAlignmentItem; //辅助对中
    private MyGridView lightGridView;
    private BtnGridLightAdapter lightAdapter;
    /**
     * Holds the ASCII text decoded from the data bytes of a reply whose command token is 0x35.
     */
    private String decodedValue;
    /**
     * Backing list for lightAdapter. initGridItems and the wavelength branch of onData both change
     * it, so each change must be followed by notifyDataSetChanged before the grid shows it.
     */
    private List<BtnGridLightAdapter.BtnGridLightItemState> lightItems = new ArrayList<>();

    private void initView() {
        powerText = findViewById(R.id.tvOLPMPwr);
        titleText = findViewById(R.id.tvTitle);
        unitText = findViewById(R.id.wavelength_unit);
        Button btnRefresh = findViewById(R.id.btnRefresh);
        findViewById(R.id.wavelength_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//波长修订
                if (FlavorUtils.isSupportedFlavor()) {
                    WaveLengthListAct.start48(FiberLightAct.this);
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryStatus();
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit_send = findViewById(R.id.et_optical_power);
                String optical_power = edit_send.getText().toString();
                // NaN is the default for input that cannot be parsed, and NaN fails both
                // comparisons below, so non-numeric text falls into the error branch.
                double d = DateUtils2.parseDoubleOrDefault(optical_power, Double.NaN);
                // Accepts -70 to 6 inclusive. Any other value shows the range message and returns
                // without sending.
                if (d >= -70 && d <= 6) {

                } else {
                    ResultHandler.showMessageText(context, getString(R.string.optical_power_value_range));
                    return;
                }

                byte sign;//符号 01负 00正
                // Zero and positive values get sign 0x00 and negatives get 0x01. The magnitude
                // bytes that follow are absolute values, so the sign travels only in this byte.
                if (d >= 0) {
                    sign = 0x00;
                } else {
                    sign = 0x01;
                }

                // Input with no dot has no hundredths, so the last byte is 0x00. For example,
                // "-12" gives sign 01, integer byte 0C and fraction 00.
                if (!optical_power.contains(".")) {
                    byte[] data = new byte[]{(byte) 0x7E, (byte) 0x7E, (byte) 0xA5,
                            (byte) 0x00, (byte) 0x03,
                            sign,
                            FrameCodec.intToByte(Math.abs(DateUtils2.parseIntOrDefault(optical_power, 0))),
                            (byte) 0x00
                    };
                    byte[] cData = FrameCodec.appendCrcFrame(data);
                    sendBytesWithCallback(cData, FiberLightAct.this);
                } else {
                    // Splits at the first dot into the integer digits and the fraction digits.
                    int index1 = optical_power.indexOf(".");
                    String string1 = optical_power.substring(0, index1);
                    String string2 = optical_power.substring(index1 + 1, optical_power.length());
                    // 设置小数点位数
                    if (string2.length() == 1) {
                        string2 += "0";
                    } else if (string2.length() == 2) {
                    } else if (string2.length() >= 3) {
                        string2 = string2.substring(0, 2);
                    }
                    // Uses the same header as the integer branch, with the hundredths in the last
                    // byte. For example, "-3.5" gives sign 01, integer 3 and fraction 50.
                    byte[] data = new byte[]{(byte) 0x7E, (byte) 0x7E, (byte) 0xA5,
                            (byte) 0x00, (byte) 0x03,
                            sign,
                            FrameCodec.intToByte(Math.abs(DateUtils2.parseIntOrDefault(string1, 0))),
                            FrameCodec.intToByte(Math.abs(DateUtils2.parseIntOrDefault(string2, 0))),
                    };
                    byte[] cData = FrameCodec.appendCrcFrame(data);
                    sendBytesWithCallback(cData, FiberLightAct.this);
                }
            }
        });
        findViewById(R.id.btnWaveLengthQuery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//灯状态查询(波长列表刷新)
                byte[] sData = {};
                // Sends the array as given, without FrameCodec.appendCrcFrame, unlike the power
                // and status commands.
                sendBytesWithCallback(sData, FiberLightAct.this);
            }
        });
        lightAdapter = new BtnGridLightAdapter(context, lightItems);
        // onCreate has already called initGridItems once. Clearing here keeps the grid at ten
        // placeholder items instead of twenty.
        lightItems.clear();
        initGridItems();
        lightGridView = findViewById(R.id.light_list);
        switchMenuItem = findViewById(R.id.cmi_open_the_light);
        assistedAlignmentItem = findViewById(R.id.cmi_assisted_alignment);
        assistedAlignmentItem.setOnClickItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//辅助对中
                // Passes the light switch's current checked state to the alignment screen.
                boolean isOpen = switchMenuItem.isSwitchWidgetChecked();
                RealtimeFluxAssistedAlignmentAct.launch(FiberLightAct.this, isOpen);
            }
        });
        //开光灯光源
        switchMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                // The new checked state picks which command goes out, and both are sent without
                // appendCrcFrame.
                if (isChecked) {
                    byte[] sData = {};
                    sendBytesWithCallback(sData, FiberLightAct.this);
                } else {
                    byte[] sData = {};
                    sendBytesWithCallback(sData, FiberLightAct.this);
                }
            }
        });
        //光波模式
        RadioGroup wavesConeRadioGroup = findViewById(R.id.radioGroup1);
        wavesConeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id sends its own command, and any other id sends nothing.
                switch (checkedId) {
                    case R.id.rbContinuous:
                        byte[] data = {};
                        sendBytesWithCallback(data, FiberLightAct.this);
                        break;
                    case R.id.rbFrequency1:
                        byte[] data2 = {};
                        sendBytesWithCallback(data2, FiberLightAct.this);
                        break;
                    case R.id.rbFrequency2:
                        byte[] data3 = {};
                        sendBytesWithCallback(data3, FiberLightAct.this);
                        break;
                    default:
                        break;
                }
            }
        });
        //发光模式
        RadioGroup lightingPatternsRadioGroup = findViewById(R.id.radioGroup0);
        lightingPatternsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbCommon:
                        byte[] data1 = {};
                        sendBytesWithCallback(data1, FiberLightAct.this);
                        break;
                    case R.id.rbScan:
                        byte[] data2 = {};
                        sendBytesWithCallback(data2, FiberLightAct.this);
                        break;
                    case R.id.rbLOSS:
                        byte[] data3 = {};
                        sendBytesWithCallback(data3, FiberLightAct.this);
                        break;
                    default:
                        break;
                }
            }
        });
        lightGridView.setAdapter(lightAdapter);
        lightAdapter.setOnItemClickListener(new BtnGridLightAdapter.BtnGridLightClickListener() {
            @Override
            public void onItemClick(RadioButton view, int position) {
                // Maps the clicked item's wavelength name to an index through WaveLengthUtils. The
                // index and position are only logged, and the sent frame goes through
                // appendCrcFrame.
                int WaveIndex = WaveLengthUtils.wavelengthToIndex(lightItems.get(position).getName());
                Log.e(TAG10, "WaveIndex:" + WaveIndex);
                Log.e(TAG10, "position:" + position);
                byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytesWithCallback(data, FiberLightAct.this);
            }
        });
        // Asks the device for its status once all the listeners are in place.
        queryStatus();

    }

    /**
     * Appends ten unchecked placeholder items and picks the name table by legacy mode. It never
     * clears the list, so repeated calls pile up items unless the caller clears first.
     */
    private void initGridItems() {
        if (FlavorUtils.isLegacyMode()) {
            final String[] helpContent = {"", "", "", "", "", "", "", "", "", ""};
            for (int j = 0; j < 10; j++) {
                String waveLength = helpContent[j];
                BtnGridLightAdapter.BtnGridLightItemState lightItemState = new BtnGridLightAdapter.BtnGridLightItemState(waveLength, false);
                lightItems.add(lightItemState);
            }
        } else {
            final String[] helpContent = {"", "", "", "", "", "", "", "",
                    "", ""};
            for (int j = 0; j < 10; j++) {
                String waveLength = helpContent[j];
                BtnGridLightAdapter.BtnGridLightItemState lightItemState = new BtnGridLightAdapter.BtnGridLightItemState(waveLength, false);
                lightItems.add(lightItemState);
            }
        }
    }

    /**
     * Wraps the status command with FrameCodec.appendCrcFrame before sending. It runs at the end
     * of initView and on each press of the refresh button.
     */
    private void queryStatus() {
        byte[] data = {};
        byte[] cData = FrameCodec.appendCrcFrame(data);
        sendBytesWithCallback(cData, FiberLightAct.this);
    }


    /**
     * Frames Commands.commandBytes06 and sends it. Any exception is printed and swallowed, so a
     * failed request leaves the grid as it was. The 300 ms timer in onCreate and WaveRefreshEvent
     * both call it.
     */
    private void requestWaveData() {
        try {
            byte[] data = FrameCodec.appendCrcFrame(Commands.commandBytes06);
            sendBytesWithCallback(data, FiberLightAct.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FiberLightAct.class);
        context.startActivity(intent);
    }

    /**
     * Posts to the UI thread with runOnUiThread. It is called from onStart2 and onFinish with
     * string resource ids.
     */
    private void showMessage(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onData(String receivedMsg) {
        Log.e(TAG10, "receivedMsg:" + receivedMsg);
        if (receivedMsg.startsWith("")) {
            return;
        }
        // Each space-separated token is one byte written in hex.
        final String[] parts = receivedMsg.split(" ");
        // Needs at least nine tokens, because the power branch reads parts[5] through parts[8].
        if (parts.length > 8) {
            // Token 2 is the command byte, and 0x35 carries device text.
            if (FrameCodec.hexToInt(parts[2]) == FrameCodec.hexToInt("35")) {
                // 第3、4字节为数据长度，数据从第5字节开始
                int len = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(parts[3] + parts[4])) + 4;
                // parts[len] must exist. A reply shorter than its stated length is dropped.
                if (len >= parts.length) {
                    return;
                }
                StringBuffer sbf = new StringBuffer();
                for (int i = 5; i <= len; i++) {
                    String dataStr = parts[i];
                    sbf.append(dataStr);
                }
                // Joins the hex tokens into one string, converts it to bytes and reads them as
                // ASCII.
                String deviceInfo = sbf.toString();
                byte[] bytes = FrameCodec.hexToBytesChecked(deviceInfo);
                decodedValue = FrameCodec.bytesToAscii(bytes);
            } else if (FrameCodec.hexToInt(parts[2]) == FrameCodec.hexToInt("")) {
                // Token 5 is a state byte and token 6 the sign, where 1 means negative. Token 7 is
                // the integer part and token 8 the hundredths.
                byte[] p1 = FrameCodec.hexStringToBytes(parts[5]);
                int oplSateInt = FrameCodec.bytesToDecimalInt(p1);
                byte[] p2Sign = FrameCodec.hexStringToBytes(parts[6]);
                int sign = FrameCodec.bytesToDecimalInt(p2Sign);
                byte[] p3 = FrameCodec.hexStringToBytes(parts[7]);
                int pow = FrameCodec.bytesToDecimalInt(p3);
                byte[] p4 = FrameCodec.hexStringToBytes(parts[8]);
                int decPow = FrameCodec.bytesToDecimalInt(p4);
                // Hundredths below 10 get a leading zero. With sign 1, pow 12 and decPow 5 the
                // text is "-12.05", and with decPow 50 it is "-12.50".
                if (sign == 1) {
                    if (decPow >= 10) {
                        powerText.setText("-" + pow + "." + decPow);
                    } else {
                        powerText.setText("-" + pow + ".0" + decPow);
                    }
                } else {
                    if (decPow >= 10) {
                        powerText.setText(pow + "." + decPow);
                    } else {
                        powerText.setText(pow + ".0" + decPow);
                    }
                }

            } else if (FrameCodec.hexToInt(parts[2]) == FrameCodec.hexToInt("")) {
                // The grid rebuild runs inside runIfAlive because it changes lightItems and the
                // adapter.
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        int[] waveIndex;// 波长索引列表
                        // Token 6 gives the number of wavelengths, and their indices follow from
                        // token 7. A count of 3 reads parts[7], parts[8] and parts[9].
                        int waveNum = FrameCodec.hexToInt(parts[6]);// 波长个数
                        waveIndex = new int[waveNum];
                        // Clears the old entries so the grid holds only what this reply lists.
                        lightItems.clear();
                        for (int i = 0; i < waveNum; i++) {
                            // If the count exceeds the tokens present, the out-of-range read is
                            // caught and the loop stops. Items added before that point stay in the
                            // grid.
                            try {
                                int index = FrameCodec.hexToInt(parts[7 + i]);
                                waveIndex[i] = index;
                                String wavelengthName = WaveLengthUtils.indexToWaveLength(index);
                                BtnGridLightAdapter.BtnGridLightItemState lightItemState = new BtnGridLightAdapter.BtnGridLightItemState(wavelengthName, false);
                                lightItems.add(lightItemState);
                                // The adapter is notified after each added item, so the grid
                                // updates even if a later token fails.
                                lightAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Forwards R.string.wait to showMessage.
     */
    @Override
    public void onStart2() {
        showMessage(R.string.wait);
    }

    @Override
    public void onBusEvent(Object obj) {
        // A refresh event asks the device for the wavelength list again, but only when isRefresh
        // is set.
        if (obj instanceof Events.WaveRefreshEvent) {
            Events.WaveRefreshEvent event = (Events.WaveRefreshEvent) obj;
            if (event != null && event.isRefresh) {
                requestWaveData();
            }
        } else if (obj instanceof Events.LightSwitchStateEvent) {
            Events.LightSwitchStateEvent event = (Events.LightSwitchStateEvent) obj;
            // switchMenuItem is assigned only in initView, so the check skips syncing the switch
            // while it is still null.
            if (event != null && switchMenuItem != null) {
                switchMenuItem.setSwitchWidgetChecked(event.isOpen);
            }
        }
    }

    /**
     * Forwards R.string.ok to showMessage.
     */
    @Override
    public void onFinish() {
        showMessage(R.string.ok);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initView, because the adapter and the range message both use
        // it.
        context = FiberLightAct.this;
        setContentView(R.layout.activity_led_light);
        initGridItems();
        initView();
        // Sends Commands.commandBytes05 raw, without appendCrcFrame.
        sendBytesWithCallback(Commands.commandBytes05, FiberLightAct.this);
        if (FlavorUtils.isSupportedFlavor()) {
            // Only on supported flavors, waits 300 ms and then requests the wavelength list on the
            // main thread. The subscription is registered through addDisposable2, and errors are
            // ignored.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            requestWaveData();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                break;

            default:
                break;
        }
        // Back is consumed by returning true after exitPage, and super is not called for it. All
        // other keys go to super.onKeyDown.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void exitPage() {
        FiberLightAct.this.finish();
    }

    /**
     * A Runnable that keeps a FiberLightAct reference and does nothing when run.
     */
    static class EmptyRunnable
        implements Runnable
    {

        final  FiberLightAct activity;

        EmptyRunnable(FiberLightAct act)
        {
        
            this.activity = act;
        
        }

        @Override
        public void run()
        {

        }
    }

    /**
     * A click listener that keeps a FiberLightAct reference and does nothing on click.
     */
    static class EmptyClickListener
        implements View.OnClickListener
    {

        final  FiberLightAct activity;

        EmptyClickListener(FiberLightAct act)
        {
        
            this.activity = act;
        
        }

        @Override
        public void onClick(View v)
        {
        }
    }
}
