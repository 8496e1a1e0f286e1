/*
 * Starts a password reset in two steps: the user enters a phone number or an email address (which
 * one depends on the locale), asks the server to send a verification code, then has that code
 * checked before ResetPasswordNextActivity opens. onCreate reads an optional prefilled account
 * from the launching Intent, and initUI then binds the views. sendVerifyCode and
 * onSubmitResetPasswordClick each show a progress dialog and queue a request on the shared
 * RequestManager. Cancelling that dialog cancels the queued requests. After a code is sent, a
 * Handler counts down the resend delay, and onDestroy clears any countdown messages still pending.
 */
package com.norrefen.bluetooth.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import app.util.AppManager;
import com.norrefen.bluetooth.common.FlavorUtils;
import app.util2.DateUtils2;
import app.util2.ResultHandler;
import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

import request.RequestManager;

public class RestorePasswordActivity extends BaseAppCompatAct {
    /**
     * Intent extra key whose string value, if present, is prefilled into the account field.
     */
    public static final String EXTRA_INFO_PHONE_OR_EMAIL = "extra_info_phone_or_email";

    TextView tv_SendCode;
    EditText etValidate;

    /**
     * Updated only in onSubmitResetPasswordClick while etPhone is visible, so it can still be null
     * before the first submit.
     */
    String phone_number;
    String TAG = RestorePasswordActivity.class.getSimpleName();
    private EditText etPhone;
    private Button btnRestore;
    private String extra_phone_or_email = "";

    private void initUI() {

        tv_SendCode = findViewById(R.id.tv_sendvalidate);
        etValidate = findViewById(R.id.et_verifycode);
        etPhone = findViewById(R.id.et_email);

        // localeTag comes from the base class and is compared case-insensitively. zh_CN gets a
        // phone keypad; every other locale gets an email keyboard.
        if (localeTag.equalsIgnoreCase("zh_CN")) {
            etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            etPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // Fills the field only when onCreate found a non-empty value in the extra.
        if (!DateUtils2.isEmpty(extra_phone_or_email)) {
            etPhone.setText(extra_phone_or_email);
        }
        btnRestore = findViewById(R.id.btn_next);
        ImageView actIcon = findViewById(R.id.act_icon);
        FlavorUtils.setOtherActIcon(actIcon);
    }

    private void onRestorePasswordButtonClicked() {
        if (DateUtils2.isEmpty(etPhone.getText().toString())) {
            etPhone.setError(getString(R.string.login_error_invalid_phone_or_mail));
            return;
        }
        if (DateUtils2.isEmpty(etValidate.getText().toString())) {
            etValidate.setError(getString(R.string.login_error_invalid_check_code));
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//    init ExtraInfo
        try {
            // With no extras on the Intent, getExtras() returns null. The NullPointerException is
            // then caught and the field keeps its "" default.
            Bundle extras = getIntent().getExtras();
            extra_phone_or_email = extras.getString(EXTRA_INFO_PHONE_OR_EMAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before initUI, because findViewById looks up views in it.
        setContentView(R.layout.activity_restore_password);
        initUI();

    }

    public void onSubmitResetPasswordClick(View view) {
        if (etPhone.getVisibility() == View.VISIBLE) {
            // The account is trimmed here, but the verification code below is used exactly as
            // typed.
            phone_number = etPhone.getText().toString().trim();
        }

        if (DateUtils2.isEmpty(phone_number)) {
            etPhone.setError(getString(R.string.login_error_invalid_phone_or_mail));
            return;
        }

        final String validateCode = etValidate.getText().toString();

        // A missing code shows a toast-style message, while a missing account shows an error on
        // etPhone itself.
        if (DateUtils2.isEmpty(validateCode)) {
            ResultHandler.showMessageText(this, getString(R.string.please_enter_captcha));
            return;
        }

        // Cancelling the progress dialog runs mCancelListener, which calls
        // RequestManager.cancelAll().
        CustomProgressDialog.show(this, mCancelListener);
        HttpRequest request = Net.checksmscode(getApplicationContext(), phone_number, validateCode, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean success, String response_code, String data, String message, JSONBase<String> response) {
                // The dialog is dismissed first, so it closes whether the check succeeds or fails.
                CustomProgressDialog.finish();
                Log.e(TAG, "request:" + request);
                Log.e(TAG, "data:" + data);
                Log.e(TAG, "message:" + message);
                Log.e(TAG, "response:" + response);
                if (success) {
                    // The checked account and code go to the next screen as "phone" and
                    // "validateCode". This screen and any open LoginAct are then finished through
                    // AppManager.
                    Intent intent = new Intent(RestorePasswordActivity.this, ResetPasswordNextActivity.class);
                    intent.putExtra("phone", phone_number);
                    intent.putExtra("validateCode", validateCode);
                    startActivity(intent);
                    RestorePasswordActivity.this.finish();
                    AppManager.getInstance().finishActivity(LoginAct.class);

                } else {
                    // On failure the text shown comes from response.getMsg(), not from the message
                    // parameter that sendVerifyCode uses.
                    ResultHandler.showMessageText(getApplicationContext(), response.getMsg());
                }
            }
        });
        // The request goes to the same RequestManager that mCancelListener cancels through.
        RequestManager.getInstance().execute(request);
    }


    public void sendVerifyCode(View view) {
        String account = etPhone.getText().toString();
        if (DateUtils2.isEmpty(account)) {
            ResultHandler.showMessageText(this, getString(R.string.register_error_invalid_account));
            return;
        }

        // The same locale rule as initUI applies. A failed phone check and a failed email check
        // show the same string resource.
        if (localeTag.equalsIgnoreCase("zh_CN")) {
            if (!DateUtils2.isPhoneNumber(account)) {
                ResultHandler.showMessageText(this, getString(R.string.login_error_invalid_right_phone_number));
                return;
            }
        } else {
            if (!DateUtils2.isEmail(account)) {
                ResultHandler.showMessageText(this, getString(R.string.login_error_invalid_right_phone_number));
                return;
            }
        }

        CustomProgressDialog.show(RestorePasswordActivity.this, mCancelListener);
        HttpRequest request = Net.sendVerificationCode(this, account, "86", "reset", new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean success, String response_code, String data, String message, JSONBase<String> response) {

                CustomProgressDialog.finish();
                Log.i(TAG, "onTaskFinished: " + response);

                try {
                    // On failure the server's message is shown and the send view stays enabled, so
                    // the user can try again right away.
                    if (!success) {
                        ResultHandler.showMessageText(getApplicationContext(), message);
                    } else {
                        Message msg = handler.obtainMessage();
                        // 60 seeds the countdown. handleMessage shows "(60)", then posts 59 one
                        // second later, and so on, until it gets 0 about sixty seconds later.
                        msg.what = 60;
                        handler.sendMessage(msg);
                        // The send view stays disabled until the countdown reaches 0 and
                        // re-enables it.
                        tv_SendCode.setEnabled(false);
                        tv_SendCode.setTextColor(Color.parseColor("#817F80"));
                        ResultHandler.showMessageRes(getApplicationContext(), R.string.send_validate_success);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RequestManager.getInstance().execute(request);
    }

    // Counts down the resend delay once per second; msg.what holds the seconds left.
    Handler handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            Log.i(TAG, "handleMessage: " + msg.what);
            // Each nonzero tick shows the seconds left and schedules the next smaller value. For
            // example, 3 shows "(3)" and posts 2 after 1000 ms.
            if (msg.what != 0) {
                tv_SendCode.setText(getString(R.string.resend_verification_code) + "(" + msg.what + ")");
                Message message = handler.obtainMessage();
                message.what = msg.what - 1;
                handler.sendMessageDelayed(message, 1000);
                // Focus moves back to the code field on every tick while the countdown runs.
                etValidate.requestFocus();

            } else {
                // At 0 the original label, enabled state and white text return, so a new code can
                // be requested.
                tv_SendCode.setText(getString(R.string.send_code_recovery));
                tv_SendCode.setEnabled(true);
                tv_SendCode.setTextColor(Color.parseColor("#ffffff"));
            }
            return true;
        }


    });

    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels everything queued on the RequestManager singleton, which is where both
            // requests on this screen are executed.
            RequestManager.getInstance().cancelAll();
        }
    };

    @Override
    public void onDestroy() {
        // Dropping pending messages stops the countdown from updating views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
