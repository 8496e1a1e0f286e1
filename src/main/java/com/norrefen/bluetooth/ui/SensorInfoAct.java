/*
 * Shows sensor status readings from a BLE device and lets the user toggle three switches that send
 * frames to it. Outgoing frames are built with FrameCodec.appendCrcFrame and all pass through
 * sendBytes to the BleConnectionManager singleton. Incoming data reaches onData as a
 * space-separated hex string once onResume has registered this activity as the manager's callback.
 * In onData, tokens 5 to 20 are parsed into the status fields, and each field then chooses the
 * text of its matching label. onCreate binds the views, then sends two frames in a fixed order.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import app.util2.FrameCodec;

/**
 * 传感器
 */
public class SensorInfoAct extends BaseBLEActivity {

    /**
     * Switch rows; each one sends a frame every time it is toggled, in either direction.
     */
    private CustomMenuItem firstMenuItem,secondMenuItem,thirdMenuItem;
    private TextView valueCView,valueDView,valueEView,valueFView,valueGView,valueHView,valueIView
            ,valueJView,valueKView,valueLView,valueMView,valueNView,valueOView,valuePView,valueQView,valueRView;
    /**
     * Last decoded status for each label. The values persist between packets, so a field whose
     * parse throws keeps the reading from an earlier packet.
     */
    int statusC,statusD,statusE,statusF,statusG,statusH,statusI,statusJ,statusK,statusL,statusM,statusN,statusO,statusP,statusQ,statusR;

    private String logTag6 = SensorInfoAct.class.getSimpleName();

    /**
     * Binds every label and switch from act_sensor_info. It must run after setContentView:
     * findViewById returns null before a layout is set, and the setter calls below would then
     * throw a NullPointerException.
     */
    private void initView(){
        valueCView = findViewById(R.id.value_C);
        valueDView = findViewById(R.id.value_D);
        valueEView = findViewById(R.id.value_E);
        valueFView = findViewById(R.id.value_F);
        valueGView = findViewById(R.id.value_G);
        valueHView = findViewById(R.id.value_H);
        valueIView = findViewById(R.id.value_I);
        valueJView = findViewById(R.id.value_J);
        valueKView = findViewById(R.id.value_K);
        valueLView = findViewById(R.id.value_L);
        valueMView = findViewById(R.id.value_M);
        valueNView = findViewById(R.id.value_N);
        valueOView = findViewById(R.id.value_O);
        valuePView = findViewById(R.id.value_P);
        valueQView = findViewById(R.id.value_Q);
        valueRView = findViewById(R.id.value_R);
        firstMenuItem = findViewById(R.id.cbi_waterPan);
        secondMenuItem = findViewById(R.id.cbi_rotatePan);
        thirdMenuItem = findViewById(R.id.cbi_weeder);

        // Reset to unchecked before any listener is attached, so this initial state change can
        // never send a frame.
        firstMenuItem.setSwitchWidgetChecked(false);
        secondMenuItem.setSwitchWidgetChecked(false);
        thirdMenuItem.setSwitchWidgetChecked(false);

        // Both branches build a frame with appendCrcFrame and send it at once. The switch state
        // only picks the branch, and nothing is stored here.
        firstMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChicked) {
                if (isChicked) {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                } else {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                }
            }
        });

        secondMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChicked) {
                if (isChicked) {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                } else {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                }
            }
        });

        thirdMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChicked) {
                if (isChicked) {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                } else {
                    byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
                    sendBytes(bytes);
                }
            }
        });
    }

    /**
     * Query frame, sent each time onTestClick fires.
     */
    private void sendQuery(){
        byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(bytes);
    }

    /**
     * First frame sent from onCreate, ahead of the second frame that onCreate builds inline.
     */
    private void sendInit(){
        byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(bytes);
    }


    public static void start42(Context context) {
        Intent intent = new Intent(context, SensorInfoAct.class);
        context.startActivity(intent);
    }

    /**
     * Wraps its work in runOnUiThread, so any view update placed in the Runnable runs on the main
     * thread, whatever thread onStart2 or onFinish are called from.
     */
    private void refreshUi(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onData(String data) {
        if (data.startsWith("")) {
            return;
        }
        // Splits on single spaces, so "AA 01 15 ..." gives one token per byte. A doubled space
        // would produce an empty token and shift every later index.
        String[] hex = data.split(" ");
        //判断包长
        if (hex.length < 16) return;
        FrameCodec.hexToInt(hex[2]);
        // Only packets of at least 21 tokens carry indices 5 to 20. A packet of 16 to 20 tokens
        // passes the length check above but updates nothing.
        if(hex.length>20) {
            //状态值解析
            try {
                // Indices up to 20 are in range here, so an exception comes only from a token that
                // FrameCodec cannot convert. Fields after the failing token keep their previous
                // values.
                statusC = FrameCodec.hexToInt(hex[5]);
                statusD = FrameCodec.hexToInt(hex[6]);
                statusE = FrameCodec.hexToInt(hex[7]);
                statusF = FrameCodec.hexToInt(hex[8]);
                statusG = FrameCodec.hexToInt(hex[9]);
                statusH = FrameCodec.hexToInt(hex[10]);
                statusI = FrameCodec.hexToInt(hex[11]);
                statusJ = FrameCodec.hexToInt(hex[12]);
                statusK = FrameCodec.hexToInt(hex[13]);
                statusL = FrameCodec.hexToInt(hex[14]);
                statusM = FrameCodec.hexToInt(hex[15]);
                statusN = FrameCodec.hexToInt(hex[16]);
                statusO = FrameCodec.hexToByte(hex[17]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A separate try block, so a bad token among indices 5 to 17 still lets indices 18 to
            // 20 be parsed.
            try {
                statusP = FrameCodec.hexToByte(hex[18]);
                statusQ = FrameCodec.hexToByte(hex[19]);
                statusR = FrameCodec.hexToByte(hex[20]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Two-state label: zero selects one text, and any other value selects the other.
            if (statusC == 0) {
                valueCView.setText("");
            }else {
                valueCView.setText("");
            }

            if (statusD == 0) {
                valueDView.setText("");
            }else {
                valueDView.setText("");
            }

            if (statusE == 0) {
                valueEView.setText("");
            }else {
                valueEView.setText("");
            }

            // Three-state label: only 0, 1 and 2 set text. A value such as 3 leaves the label
            // showing whatever it had before.
            if (statusF == 0) {
                valueFView.setText("");
            }else if (statusF == 1){
                valueFView.setText("");
            }else if (statusF == 2){
                valueFView.setText("");
            }

            if (statusG == 0) {
                valueGView.setText("");
            }else if (statusG == 1){
                valueGView.setText("");
            }else if (statusG == 2){
                valueGView.setText("");
            }

            if (statusH == 0) {
                valueHView.setText("");
            }else if (statusH == 1){
                valueHView.setText("");
            }else if (statusH == 2){
                valueHView.setText("");
            }

            if (statusI == 0) {
                valueIView.setText("");
            }else if (statusI == 1){
                valueIView.setText("");
            }else if (statusI == 2){
                valueIView.setText("");
            }

            if (statusJ == 0) {
                valueJView.setText("");
            }else if (statusJ == 1){
                valueJView.setText("");
            }else if (statusJ == 2){
                valueJView.setText("");
            }

            if (statusK == 0) {
                valueKView.setText("");
            }else if (statusK == 1){
                valueKView.setText("");
            }else if (statusK == 2){
                valueKView.setText("");
            }

            // Back to two-state handling: zero versus any nonzero value.
            if (statusL == 0) {
                valueLView.setText("");
            }else {
                valueLView.setText("");
            }

            if (statusM == 0) {
                valueMView.setText("");
            }else {
                valueMView.setText("");
            }

            // Three-state again, so values above 2 leave the label unchanged.
            if (statusN == 0) {
                valueNView.setText("");
            }else if (statusN == 1){
                valueNView.setText("");
            }else if (statusN == 2){
                valueNView.setText("");
            }

            if (statusO == 0) {
                valueOView.setText("");
            }else if (statusO == 1){
                valueOView.setText("");
            }else if (statusO == 2){
                valueOView.setText("");
            }

            // Indices 18 to 20 use the same zero/nonzero rule; if their block threw, these values
            // come from the last good packet.
            if (statusP == 0) {
                valuePView.setText("");
            }else {
                valuePView.setText("");
            }

            if (statusQ == 0) {
                valueQView.setText("");
            }else {
                valueQView.setText("");
            }

            if (statusR == 0) {
                valueRView.setText("");
            }else {
                valueRView.setText("");
            }

        }
    }
    /**
     * Passes the bonding string id to refreshUi.
     */
    @Override
    public void onStart2() {
        refreshUi(R.string.BOND_STATE_BONDING);
    }

    /**
     * Passes the bonded string id to refreshUi.
     */
    @Override
    public void onFinish() {
        refreshUi(R.string.BOND_STATE_BONDED);
    }

    /**
     * Every outgoing frame ends here. This activity holds no connection of its own and looks up
     * the singleton on each send.
     */
    @Override
    public void sendBytes(byte[] bytes) {
        BleConnectionManager mBleConnectionManager = BleConnectionManager.getInstance();
        mBleConnectionManager.sendBytes(bytes);
    }

    /**
     * 页面关闭
     */
    public void finishPage() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sensor_info);
        initView();
        sendInit();
        // Second startup frame, sent right after sendInit over the same path.
        byte [] bytes= FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(bytes);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the page through finishPage.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishPage();
            return true;
        }
        // Returns true for a repeated back event, so a held key is swallowed rather than passed to
        // the base class. Any other key goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so this page becomes the data
        // receiver again each time it comes back to the foreground.
        BleConnectionManager mBleConnectionManager = BleConnectionManager.getInstance();
        mBleConnectionManager.setCallback(this);
    }

    /**
     * View click handler; each click sends one query frame.
     */
    public void onTestClick(View view) {
        sendQuery();
    }
}
