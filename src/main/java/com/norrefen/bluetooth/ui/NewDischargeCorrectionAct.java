/*
 * Runs a discharge-correction screen over Bluetooth LE. On creation it reads the launch flag,
 * wires the buttons, registers itself with BleConnectionManager and sends a query frame, then
 * resends it once after 800 ms unless a reply has cleared autoRetry. onData splits replies into
 * space-separated hex tokens, stores a discharge value from one kind of reply and shows a
 * low-level alert for another. Leaving goes through a confirmation dialog, and onDestroy sends a
 * final mode frame chosen from backNormal and the stored value.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.BleSender;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import java.util.concurrent.TimeUnit;

public class NewDischargeCorrectionAct extends BaseBLEActivity {

    private TextView resultText;

    private Button cancelButton;

    private Button confirmButton;

    /**
     * Decoded from token 5 of a reply whose state token is 0x43. onDestroy narrows it to a byte to
     * pick the mode sent on exit, and it stays 0 if no such reply arrives.
     */
    private int dischargeValue;

    int defaultColor = Color.BLACK;

    int alertColor = Color.RED;

    /**
     * Launch flag read from the intent extra, false when the extra is absent. When true, onDestroy
     * sends the stored mode; otherwise it sends mode 1.
     */
    private boolean backNormal;

    /**
     * Gate for the delayed resend in onCreate. It is cleared as soon as onData sees a reply with
     * more than eight tokens, so the query is not sent a second time.
     */
    private boolean autoRetry = true;

    private void initView() {
        resultText = findViewById(R.id.tv_result);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_ok);
        // The confirm button is hidden and its click listener does nothing. cancelButton starts
        // labelled as back, and the low-level alert in onData relabels it to exit.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.string_back);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the current label, case-insensitively, with the exit string. Once the
                // alert has switched the label, a tap closes the screen at once; before that, it
                // goes through the confirmation dialog.
                if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.string_btn_exit))) {
                    finish();
                } else {
                    cancel(null);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    public void onTestClick(View view) {
        sendQuery();
    }
    private void readIntentExtras() {
        try {
            // Issues a soft-mode query whose result callback is empty. Any exception is only
            // logged, so the intent flag below is still read.
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean result) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            backNormal = getIntent().getBooleanExtra("EXTRA_IS_BACK_NORMAL", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendQuery() {
        // Frames are built by FrameCodec.appendCrcFrame and go out through sendBytes, which
        // forwards them to the shared BleConnectionManager.
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(frame);
    }

    private void sendMode(byte mode) {
        byte[] frame = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(frame);
    }

    /**
     * Starts the screen with backNormal set to true; launchWithFlag lets the caller choose the
     * flag.
     */
    public static void launch(Context context) {
        launchWithFlag(context, true);
    }

    public static void launchWithFlag(Context context, boolean backNormalMode) {
        Intent intent = new Intent(context, NewDischargeCorrectionAct.class);
        intent.putExtra("EXTRA_IS_BACK_NORMAL", backNormalMode);
        context.startActivity(intent);
    }

    @Override
    public void onData(String data) {
        if (data.startsWith("")) {
            return;
        }
        // Replies are space-separated hex tokens. Only replies with more than eight tokens are
        // handled, and token 2 selects the kind.
        String[] array = data.split(" ");
        if (array.length > 8) {
            autoRetry = false;
            String state = array[2];
            int stateInt = FrameCodec.hexToInt(state);
            if (stateInt == FrameCodec.hexToInt("43")) {
                // Token 5 is converted to bytes, then to a decimal int, and kept for onDestroy.
                dischargeValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(array[5]));

                // After 300 ms, on the main scheduler, sends mode 2 and sets
                // SettingAct.backHandled.
                rx.Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendMode((byte) 2);
                        SettingAct.backHandled = true;
                    }
                });
            } else if (stateInt == FrameCodec.hexToInt("48")) {
                String amountHex = array[5];
                int amountInt = FrameCodec.hexToInt(amountHex);
                // When the amount token matches, the title and low-level alert strings are joined
                // into the result text. The back button then becomes an exit button, which changes
                // what the cancel listener does.
                if (amountInt == FrameCodec.hexToInt("")) {
                    String alert1 = getString(R.string.act_title_discharge_correction_new);
                    String alert2 = getString(R.string.string_test_alert_low);
                    resultText.setText(alert1 + alert2);
                    cancelButton.setText(R.string.string_btn_exit);
                }
            }
        }
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void back(View view) {
        cancel(view);
    }

    @Override
    public void sendBytes(byte[] frame) {
        BleConnectionManager.getInstance().sendBytes(frame);
    }

    public void cancel(View view) {
        // The dialog callback finishes the activity whatever boolean it receives, and onDestroy
        // then sends the exit mode.
        ResultHandler.showConfirmDialog(this, R.string.string_msg_exit, new ResultHandler.BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                finish();
            }
        });
    }

    public void ok(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before showTitle and initView look up their views. The callback
        // is registered before the first query goes out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_discharge_correction);
        readIntentExtras();
        showTitle();
        initView();
        BleConnectionManager.getInstance().setCallback(this);
        final byte[] queryCmd = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(queryCmd);
        // Second attempt: after 800 ms the same frame is resent on the main scheduler, unless a
        // reply has already cleared autoRetry.
        rx.Observable.timer(800, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long aLong) {
                if (autoRetry) {
                    sendBytes(queryCmd);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Narrowing keeps the low eight bits, and a value of 2 is mapped to 0. For example,
        // dischargeValue 2 sends mode 0, and 5 sends mode 5; 258 also becomes byte 2 and so sends
        // 0.
        byte enterMode = (byte) dischargeValue;
        if (enterMode == 2) {
            enterMode = 0;
        }
        if (backNormal) {
            sendMode(enterMode);
        } else {
            sendMode((byte) 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event shows the dialog; repeats are skipped. Every back key
        // event returns true, so the system does not act on it, while other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel(null);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void showTitle() {
        TextView baseActTitle = findViewById(R.id.tv_title);
        baseActTitle.setText(R.string.act_title_discharge_correction_new);
    }
}
