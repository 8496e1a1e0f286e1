/*
 * Shows a message dialog whose text and single-or-double button layout come from the intent extras
 * set by start19. onCreate reads the extras before initView, so the view setup sees them. Both ok
 * and cancel just finish the screen. It implements DataCallback and forwards sendBytes to the
 * shared BleConnectionManager, while its data and lifecycle callbacks do nothing.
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
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.FrameCodec;

public class HintDialogAct extends BaseAppCompatAct implements DataCallback {

    private TextView okButton;
    private TextView cancelButton;

    private TextView contentView;

    String titleText = "";
    String messageText = "";
    /**
     * When true, only the OK button stays visible; the default false keeps both buttons.
     */
    boolean onlyShowOk = false;

    private void initView() {
        contentView = findViewById(2131297891);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(2131296575);

        // The message is shown only when non-empty; otherwise the layout's default text stays.
        if (DateUtils2.isNotEmpty(messageText)) {
            contentView.setText(messageText);
        }

        if (onlyShowOk) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * The soft-mode query result is ignored, and any exception is printed so that onCreate
     * continues.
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

    public static void start19(Context context, String title, String content, boolean onlyShowOk) {
        Intent intent = new Intent(context, HintDialogAct.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context, such as a
        // service or application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_CONTENT", content);
        intent.putExtra("EXTRA_IS_ONLY_SHOW_OK", onlyShowOk);
        context.startActivity(intent);
    }

    @Override
    public void onData(String value) {
        if (value.startsWith("")) {

        }

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] value) {
        BleConnectionManager.getInstance().sendBytes(value);
    }

    public void cancel(View view) {
        finish();
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493053);


        // The extras are read before initView, which uses messageText and onlyShowOk.
        try {
            titleText = getIntent().getStringExtra("EXTRA_TITLE");
            messageText = getIntent().getStringExtra("EXTRA_CONTENT");
            onlyShowOk = getIntent().getBooleanExtra("EXTRA_IS_ONLY_SHOW_OK", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initSdk();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        // The back key is always reported as handled; only a non-repeated press finishes the
        // dialog.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
