/*
 * Lets the user read and change a connected device's heating settings over BLE. onCreate wires the
 * views and registers this screen as the connection callback, and a query is sent 300 ms later.
 * Replies come in through onBusEvent and go to onData, which fills the selected mode, five
 * per-mode values, a switch, and either a temperature or a packed time/status byte. sendSettings
 * reads the same views back, checks the flavor-specific field and sends an eight-byte payload in
 * the order onData reads reply fields 5 to 12. The action sheet only changes the selected mode
 * locally; nothing is sent until the save button is pressed.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;

import app.scheduler.MainScheduler;
import app.callback.OneArgCallback;
import app.util2.BleSender;
import app.util2.ResultHandler;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;
import app.util2.FrameCodec;

import java.util.concurrent.TimeUnit;
import com.norrefen.bluetooth.R;

public class HeatTimeAct extends BaseBLEActivity {

    int colorNormal = Color.GRAY;
    int colorSelected = Color.BLUE;
    public View layoutView;

    public RadioButton radioMode0;
    public RadioButton radioMode1;
    public RadioButton radioMode2;
    public RadioButton radioMode3;
    public RadioButton radioMode4;
    /**
     * Its switch state is sent as the time-kind byte (checked gives 0, unchecked gives 1), and
     * onData sets it back from reply field 11.
     */
    public CustomMenuItem menuItem;
    public TextView modeLabel;

    /**
     * These five fields hold the values for modes 0 to 4 in declaration order (editEight is mode
     * 0, editFour is mode 4), matching reply fields 6 to 10 and payload bytes 1 to 5.
     */
    public TextView editEight;
    public TextView editSeven;
    public TextView editSix;
    public TextView editFive;
    public TextView editFour;
    /**
     * Shows the value of the currently selected mode; on save it replaces that mode's slot in the
     * payload.
     */
    public TextView resultEdit;

    public TextView temperatureEdit;
    public RadioButton radioTempLow;
    public RadioButton radioTempHigh;
    public RadioButton radioUnitOne;
    public RadioButton radioUnitTwo;
    public EditText timeEdit;

    /**
     * The query's result is ignored, and any exception is printed and swallowed so that activity
     * creation goes on.
     */
    private void initSdk() {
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
     * Starts the screen with no extras; everything it shows comes from the device's reply to the
     * query.
     */
    public static void start18(Context context) {
        Intent intent = new Intent(context, HeatTimeAct.class);
        context.startActivity(intent);
    }

    private void initView() {

        // The same two flavor checks decide, in sendSettings and onData, which field the last
        // payload byte and reply field 12 belong to; temperature is checked first.
        if (FlavorUtils.hasTemperatureSetting()) {
            findViewById(2131298117).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131298117).setVisibility(View.GONE);
        }
        layoutView = findViewById(2131296992);
        if (FlavorUtils.hasHeatTimeSetting()) {
            layoutView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.GONE);
        }

        RelativeLayout test_select_mode = findViewById(2131296662);
        test_select_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five items are added in mode order 0 to 4, and sheetListener maps click
                // positions 1 to 5 onto them.
                new ActionSheetDialog(activityContext).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(activityContext.getString(R.string.heat_60mm), ActionSheetDialog.SheetItemColor.Blue, sheetListener).addSheetItem(activityContext.getString(R.string.heat_40mm), ActionSheetDialog.SheetItemColor.Blue, sheetListener).addSheetItem(activityContext.getString(R.string.heat_34mm), ActionSheetDialog.SheetItemColor.Blue, sheetListener).addSheetItem(activityContext.getString(R.string.heat_15mm), ActionSheetDialog.SheetItemColor.Blue, sheetListener).addSheetItem(activityContext.getString(R.string.heat_self_heat_time), ActionSheetDialog.SheetItemColor.Blue, sheetListener).show();

            }
        });
        // The query is delayed 300 ms, so when it fires the view fields below are bound and
        // onCreate has already registered the connection callback that the reply needs.
        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendQuery();
                    }
                });
        radioMode0 = findViewById(2131297642);
        radioMode1 = findViewById(2131297643);
        radioMode2 = findViewById(2131297644);
        radioMode3 = findViewById(2131297645);
        radioMode4 = findViewById(2131297646);

        menuItem = findViewById(2131296726);
        editEight = (EditText) findViewById(2131296826);
        editSeven = (EditText) findViewById(2131296843);
        editSix = (EditText) findViewById(2131296847);
        editFive = (EditText) findViewById(2131296851);
        editFour = (EditText) findViewById(2131296855);
        resultEdit = (EditText) findViewById(2131296888);

        temperatureEdit = (EditText) findViewById(2131296886);

        modeLabel = findViewById(2131298180);

        radioTempLow = findViewById(2131297674);
        radioTempHigh = findViewById(2131297673);

        radioUnitOne = findViewById(2131297672);
        radioUnitTwo = findViewById(2131297671);

        timeEdit = findViewById(2131296875);

        ((Button) findViewById(2131296527)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuery();
            }
        });

        ((Button) findViewById(2131296595)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSettings();
            }
        });
    }

    // bit 7 selects the low/high radio, bit 6 the unit radio, the low nibble holds the time minus 5
    private void applyStatus(int value) {
        // Returns if the views are not bound yet, for example when a reply arrives before initView
        // has finished.
        if (radioTempLow == null || timeEdit == null) {
            return;
        }
        boolean lo = ((value >> 7) & 0x01) == 0 ? true : false;
        boolean uOne = ((value >> 6) & 0x01) == 0 ? true : false;
        int time = value &0x0F;

        if (lo) {
            radioTempLow.setChecked(true);
        } else {
            radioTempHigh.setChecked(true);
        }
        if (uOne) {
            radioUnitOne.setChecked(true);
        } else {
            radioUnitTwo.setChecked(true);
        }
        // A nibble of 0 means no time and leaves the field empty; nibbles 1 to 15 show as 6 to 20,
        // the reverse of the encoding in sendSettings.
        if (time == 0) {
            timeEdit.setText("");
        } else {
            time = time + 5;
            timeEdit.setText(String.valueOf(time));
        }
    }

    /**
     * Sends a frame with an empty payload; the status reply is decoded in onData.
     */
    public void sendQuery() {
        byte[] sendContent = new byte[]{};
        byte[] data = FrameCodec.buildFrame(sendContent);
        sendBytes(data);
    }

    public void sendSettings() {
        byte six = 0;
        byte seven = 0;
        byte eight = 0;
        byte nine = 0;
        byte four = 0;
        byte mode = 0;

        // The local names are shifted against the fields (sixtext comes from editEight); each text
        // is parsed with -1 as the default, so empty or non-numeric input becomes -1 before
        // toByte.
        String sixtext = editEight.getText().toString();
        String seventext = editSeven.getText().toString();
        String eightText = editSix.getText().toString();
        String nineText = editFive.getText().toString();
        String forText = editFour.getText().toString();

        int six_int = DateUtils2.parseInt(sixtext, -1);
        int seven_int = DateUtils2.parseInt(seventext, -1);
        int eight_int = DateUtils2.parseInt(eightText, -1);
        int nine_int = DateUtils2.parseInt(nineText, -1);
        int for_int = DateUtils2.parseInt(forText, -1);
        six = FrameCodec.toByte(six_int);
        seven = FrameCodec.toByte(seven_int);
        eight = FrameCodec.toByte(eight_int);
        nine = FrameCodec.toByte(nine_int);
        four = FrameCodec.toByte(for_int);


        // The first checked mode wins, and resultEdit overwrites that mode's slot; for example,
        // with mode 2 checked and "25" in resultEdit, eight is built from 25 and editSix's text is
        // ignored. If no radio is checked, mode stays 0 and all five slots come from the edits.
        if (radioMode0.isChecked()) {
            mode = FrameCodec.toByte(0);
            String resultValue = resultEdit.getText().toString();
            six = FrameCodec.toByte(DateUtils2.parseInt(resultValue, -1));

        } else if (radioMode1.isChecked()) {
            mode = FrameCodec.toByte(1);
            String resultValue = resultEdit.getText().toString();
            seven = FrameCodec.toByte(DateUtils2.parseInt(resultValue, -1));
        } else if (radioMode2.isChecked()) {
            mode = FrameCodec.toByte(2);
            String resultValue = resultEdit.getText().toString();
            eight = FrameCodec.toByte(DateUtils2.parseInt(resultValue, -1));
        } else if (radioMode3.isChecked()) {
            mode = FrameCodec.toByte(3);
            String resultValue = resultEdit.getText().toString();
            nine = FrameCodec.toByte(DateUtils2.parseInt(resultValue, -1));
        } else if (radioMode4.isChecked()) {
            mode = FrameCodec.toByte(4);
            String resultValue = resultEdit.getText().toString();
            four = FrameCodec.toByte(DateUtils2.parseInt(resultValue, -1));

        }


        byte timeKind;
        if (menuItem.isSwitchWidgetChecked()) {
            timeKind = FrameCodec.toByte(0);
        } else {
            timeKind = FrameCodec.toByte(1);
        }

        byte tempValue = 0;

        // If neither flavor flag is set, tempValue stays 0.
        if (FlavorUtils.hasTemperatureSetting()) {
            String editTemp = temperatureEdit.getText().toString();
            int temp = DateUtils2.parseInt(editTemp, -1);
            // Only 0 or 180 to 230 is accepted; anything else, including the -1 from empty input,
            // returns without sending.
            if ((temp >= 180 && temp <= 230) || temp == 0) {

            } else {
                ResultHandler.showMessageText(this, "");
                return;
            }
            tempValue = FrameCodec.toByte(temp);
        } else if (FlavorUtils.hasHeatTimeSetting()) {
            String timeValue = timeEdit.getText().toString();
            int time = DateUtils2.parseInt(timeValue, -1);
            // 0 or 6 to 20 is accepted; 20 - 5 = 15 is the largest value that fits the low nibble,
            // and invalid input returns after showing the timeout error.
            if (time == 0 || (time >= 6 && time <= 20)) {

            } else {
                ResultHandler.showMessageText(this, activityContext.getString(R.string.heat_auto_close_timeout_error));
                return;
            }

            // Worked example: time 8 with high and unit two checked gives 8 - 5 = 3, then 3 | 0x80
            // | 0x40 = 0xC3, which applyStatus decodes back to the same three settings. Bits 4 and
            // 5 stay 0.
            int value = time == 0 ? 0 : (time - 5);
            value = value & 0x0F;//01111

            if (radioTempHigh.isChecked()) {
                value = value | 0x80;
            }

            if (radioUnitTwo.isChecked()) {
                value = value | 0x40;
            }

            tempValue = (byte) value;
        }

        //设置所有
        byte[] content = new byte[]{};

        // Payload indices 0 to 7 line up with reply fields 5 to 12 as read in onData: mode, the
        // five mode values, time kind, then the temperature or status byte.
        byte[] param = new byte[]{
                mode, six, seven, eight, nine, four, timeKind, tempValue
        };

        content = FrameCodec.concat(content, param);
        byte[] data = FrameCodec.buildFrame(content);
        sendBytes(data);
    }

    @Override
    public void onData(String value) {
        if (value.startsWith("")) {
            return;
        }
        // The reply is space-separated hex bytes, and index 2 holds the command code.
        String[] numArray = value.split(" ");
        // A reply of at least 9 fields carrying the acknowledgement command shows the save-success
        // message and stops here.
        if (numArray.length >= 9 && FrameCodec.parseHex(numArray[2]) == FrameCodec.parseHex("")) {
            ResultHandler.showMessageText(this, activityContext.getString(R.string.save_success));
            return;
        }
        // Reads indices 5 to 12, so the length check must cover at least index 12.
        if (numArray.length >= 16) {
            int titleCmd = FrameCodec.parseHex(numArray[2]);
            if (titleCmd == FrameCodec.parseHex("")) {
                int warningVoice = FrameCodec.parseHex(numArray[5]);

                // Field 5 is the active mode; a value outside 0 to 4 leaves the radios, label and
                // resultEdit unchanged, but the fields below are still filled.
                switch (warningVoice) {
                    case 0:
                        radioMode0.setChecked(true);
                        modeLabel.setText(activityContext.getString(R.string.heat_60mm));
                        resultEdit.setText("" + FrameCodec.parseHex(numArray[6]));
                        break;
                    case 1:
                        radioMode1.setChecked(true);
                        modeLabel.setText(activityContext.getString(R.string.heat_40mm));
                        resultEdit.setText("" + FrameCodec.parseHex(numArray[7]));
                        break;
                    case 2:
                        radioMode2.setChecked(true);
                        modeLabel.setText(activityContext.getString(R.string.heat_34mm));
                        resultEdit.setText("" + FrameCodec.parseHex(numArray[8]));
                        break;
                    case 3:
                        radioMode3.setChecked(true);
                        modeLabel.setText(activityContext.getString(R.string.heat_15mm));
                        resultEdit.setText("" + FrameCodec.parseHex(numArray[9]));
                        break;
                    case 4:
                        radioMode4.setChecked(true);
                        modeLabel.setText(activityContext.getString(R.string.heat_self_heat_time));
                        resultEdit.setText("" + FrameCodec.parseHex(numArray[10]));
                        break;
                }

                editEight.setText("" + FrameCodec.parseHex(numArray[6]));
                editSeven.setText("" + FrameCodec.parseHex(numArray[7]));
                editSix.setText("" + FrameCodec.parseHex(numArray[8]));
                editFive.setText("" + FrameCodec.parseHex(numArray[9]));
                editFour.setText("" + FrameCodec.parseHex(numArray[10]));

                // 0 means the switch is checked, the reverse of the time-kind encoding in
                // sendSettings.
                int timeKindValue = FrameCodec.parseHex(numArray[11]);
                if (timeKindValue == 0) {
                    menuItem.setSwitchWidgetChecked(true);
                } else {
                    menuItem.setSwitchWidgetChecked(false);
                }

                // Field 12 is read as a plain temperature or as the packed byte decoded by
                // applyStatus, using the same flavor order as sendSettings.
                if (FlavorUtils.hasTemperatureSetting()) {
                    temperatureEdit.setText("" + FrameCodec.parseHex(numArray[12]));

                } else if (FlavorUtils.hasHeatTimeSetting()) {
                    int temtime = FrameCodec.parseHex(numArray[12]);
                    applyStatus(temtime);
                }


            }
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object event) {
        // Only receipt events with a non-empty message reach onData; other bus events are ignored.
        if (event instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent receiptCMDEvent = (Events.ReceiptCMDEvent) event;
            if (receiptCMDEvent != null) {
                String value = receiptCMDEvent.msg;
                if (DateUtils2.isNotEmpty(value)) {
                    onData(value);
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Positions 1 to 5 select modes 0 to 4 and copy that mode's stored value into resultEdit, so a
     * save sends the value shown; any other position changes nothing.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int position) {
            switch (position) {
                case 1:
                    modeLabel.setText(activityContext.getString(R.string.heat_60mm));
                    radioMode0.setChecked(true);
                    resultEdit.setText(editEight.getText().toString());

                    break;
                case 2:
                    modeLabel.setText(activityContext.getString(R.string.heat_40mm));
                    radioMode1.setChecked(true);
                    resultEdit.setText(editSeven.getText().toString());

                    break;
                case 3:
                    modeLabel.setText(activityContext.getString(R.string.heat_34mm));
                    radioMode2.setChecked(true);
                    resultEdit.setText(editSix.getText().toString());
                    break;
                case 4:
                    modeLabel.setText(activityContext.getString(R.string.heat_15mm));
                    radioMode3.setChecked(true);
                    resultEdit.setText(editFive.getText().toString());

                    break;
                case 5:
                    modeLabel.setText(activityContext.getString(R.string.heat_self_heat_time));
                    radioMode4.setChecked(true);
                    resultEdit.setText(editFour.getText().toString());

                    break;
            }
        }
    };

    @Override
    public void sendBytes(byte[] value) {
        // All outgoing frames go through the shared BleConnectionManager instance.
        BleConnectionManager.getInstance().sendBytes(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and the callback is registered
        // after the views are bound.
        super.onCreate(savedInstanceState);
        setContentView(2131493051);
        initSdk();
        initView();
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        // The back key is always reported as handled, so held-key repeats are consumed without
        // finishing again.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void onTestClick(View view) {
        sendTestCommand();
    }

    /**
     * Sends the same empty-payload frame as sendQuery.
     */
    private void sendTestCommand() {
        byte[] sendContent = new byte[]{};
        byte[] data = FrameCodec.buildFrame(sendContent);
        sendBytes(data);
    }
}
