/*
 * Drives the second registration step: it takes the phone and password passed in by the previous
 * screen, collects a verification code and an invite code, and can request an SMS code that starts
 * a 60-second resend countdown. On submit the inputs are checked and sent to the registration API
 * with a device ID. On success the returned token and phone are saved to preferences, then user
 * info is fetched; only if that succeeds are the credentials stored and the main tab opened. The
 * SMS row and the blank-field check only apply in the China locale.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ui.BooleanCallback;
import app.network.LoadingTransformer;
import app.util.AppManager;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.Logger;
import app.util2.ResultHandler;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import request.RequestManager;

import api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonalInfoNextAct extends BaseAppCompatAct {

    private String tag = RegisterPersonalInfoNextAct.class.getSimpleName();
    private TextView submitButton;
    private EditText verifyCodeInput;
    private EditText inviteCodeInput;

    /**
     * Read from the two input fields on each submit click, just before validation, so register()
     * always sends the latest text.
     */
    private String inviteCode;
    private String verifyCode;

    /**
     * Both come from the launching Intent in onCreate and may be null if the extras were not
     * supplied.
     */
    private String phone;
    private String password;
    /**
     * Cancels every request held by userSession, which onCreate sets up when the base class has
     * not already done so.
     */
    private DialogInterface.OnCancelListener cancelListener11 = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            userSession.cancelAll();
        }
    };
    private TextView sendCodeButton;
    /**
     * Each message's what is the number of seconds left. Starting at 60, the button shows "(60)",
     * then 59, and so on down to 1, one per second. At 0 the button is re-enabled with retry text,
     * about 60 seconds after the code was sent.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0) {
                String re = getString(R.string.send_code) + "(" + msg.what + ")";
                sendCodeButton.setText(re);
                // Schedules the next tick from inside the callback, so the countdown runs without
                // a separate timer and ends when a message with what 0 arrives.
                Message message = countdownHandler.obtainMessage();
                message.what = msg.what - 1;
                countdownHandler.sendMessageDelayed(message, 1000);
            } else {
                // 能够重新发送
                sendCodeButton.setText(getString(R.string.retry_get_code));
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
            }
            return true;
        }
    });

    private void initView() {

        submitButton = findViewById(R.id.submit_button);
        inviteCodeInput = findViewById(R.id.invite_code_editText);
        verifyCodeInput = findViewById(R.id.verify_code_editText);
        sendCodeButton = findViewById(R.id.send_code);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inviteCode = inviteCodeInput.getText().toString();
                verifyCode = verifyCodeInput.getText().toString();

                // Outside the China locale both codes may be blank, because the SMS row is hidden
                // there and no code can be requested.
                if (FlavorUtils.isChinaLocale()) {
                    if (DateUtils2.isBlank(inviteCode)
                            || DateUtils2.isBlank(verifyCode)) {
                        ResultHandler.showMessageText(RegisterPersonalInfoNextAct.this,
                                getString(R.string.register_input_hint));
                        return;
                    }
                }
                // This check runs in every locale, after the blank check, so a code with special
                // characters is rejected before any network call.
                if (DateUtils2.containsSpecialChar(verifyCode)) {
                    ResultHandler.showMessageText(RegisterPersonalInfoNextAct.this,
                            getString(R.string.verify_code_can_not_contain_special_char));
                    return;
                }

                register();
            }
        });
        if (!FlavorUtils.isChinaLocale()) {
            findViewById(R.id.sms_code_layout).setVisibility(View.GONE);
        }

        //hyperlink explain
        if (FlavorUtils.isChinaLocale()) {
            // The policy link is chosen by locale here and read later when the span is clicked, so
            // this field must be set before the user can tap the text.
            this.privacyPolicyUrl = server.ApiConfig.url("http://vendor.example/privacy_policy_cn.html");
        } else {
            this.privacyPolicyUrl = server.ApiConfig.url("https://api.vendor.example/policy/privacy_policy_en.html");
        }
        TextView privacyPolicy = findViewById(R.id.register_middle_text2);
        SpannableString privacyPolicySpannableString = new SpannableString(getString(R.string.privacy_policy));
        // The span covers the whole appended string. LinkMovementMethod on the next lines is what
        // makes the ClickableSpan respond to taps.
        privacyPolicySpannableString.setSpan(new PrivacyPolicySpan(getString(R.string.privacy_policy)), 0, privacyPolicySpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.append(privacyPolicySpannableString);
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String privacyPolicyUrl;

    //privacy policy
    private class PrivacyPolicySpan extends ClickableSpan {
        String text;

        public PrivacyPolicySpan(String text) {
            this.text = text;
        }

        /**
         * Opens the policy URL in whatever app handles ACTION_VIEW for it.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(privacyPolicyUrl));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the link colour but does not call super, so no underline is drawn.
            ds.setColor(ds.linkColor);
        }
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // Uses the phone from the Intent extras. The loading transformer ties the progress dialog
        // to the request's lifetime.
        ApiClient.create(UserApiService.class)
                .smscode(phone, "86", "reg")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base class, so it is tracked alongside the
                        // activity's other requests.
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> jsonBase) {
                        try {
                            if (jsonBase != null && jsonBase.isOk()) {
                                //开始倒计时
                                Message message = countdownHandler.obtainMessage();
                                // Starts the countdown at 60. The button is disabled at the same
                                // time, so the user cannot start a second countdown while one is
                                // running.
                                message.what = 60;
                                countdownHandler.sendMessage(message);
                                sendCodeButton.setEnabled(false);
                                sendCodeButton.setTextColor(Color.parseColor("#817F80"));
                                ResultHandler.showMessageRes(getApplicationContext(),
                                        R.string.code_has_been_sended_to_your_mobile);
                            } else {
                                // A null or failed response falls through to the error toast, and
                                // the countdown is not started.
                                ResultHandler.showErrorToast(jsonBase);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to toString() because some throwables have no message.
                        ResultHandler.showMessageText(RegisterPersonalInfoNextAct.this, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    public void sendCodeClick(View v) {
        requestSmsCode();
    }

    /**
     * Builds the registration request from the fields set by the submit click and the Intent
     * extras. It parses the token from the response data, then chains to fetchUserInfo to decide
     * whether to enter the app.
     */
    public void register() {
        Logger.log(getApplicationContext(), "----->submit()");

        // The device ID is looked up inside a try block. Any exception from the lookup turns into
        // an empty string, so registration still goes ahead without an ID.
        final String[] imeiArr = new String[1];
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // A missing READ_PHONE_STATE grant is only logged here. The device-ID lookup below
            // still runs.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Logger.log(getApplicationContext(), "Manifest.permission.READ_PHONE_STATE == null ");
            }
            final String deviceId = DeviceInfo.getDeviceId(this);
            imeiArr[0] = deviceId;
        } catch (Exception e) {
            e.printStackTrace();
            imeiArr[0] = "";
        }
        String imei = imeiArr[0];

        ApiClient.create(UserApiService.class).reg(inviteCode, password, phone, "", "", "", "",
                verifyCode, imei, FlavorUtils.normalizeCurrentLocale(), "11")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> jsonBase) {
                        try {
                            // The token is read from the JSON string in data. If it is missing or
                            // the data is malformed, JSONException is caught below and only
                            // printed, so the screen stays open with no message.
                            if (jsonBase != null && jsonBase.isOk()) {
                                //注册成功，保存token到本地

                                String result = jsonBase.getData();
                                String token = null;
                                try {
                                    final JSONObject jsonObject = new JSONObject(result);
                                    token = jsonObject.getString("token");

                                    PrefsUtil.init(RegisterPersonalInfoNextAct.this);
                                    PrefsUtil.putString("Token", token);
                                    PrefsUtil.putString("MOBILE", phone);
                                    // Push messages are switched on only when before_login was
                                    // still false, that is, the first registration on this
                                    // install. This check must come before before_login is set
                                    // just below, or it would never pass.
                                    if(!PrefsUtil.getBoolean("before_login", false)){
                                        PrefsUtil.putBoolean("msg_push", true);
                                    }
                                    if (!PrefsUtil.getBoolean("before_login", false)) {
                                        PrefsUtil.putBoolean("before_login", true);
                                    }
                                    // The token saved above has to be in place before this call
                                    // runs.
                                    fetchUserInfo(new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean isSuccess) {
                                            // The password is written to preferences only after
                                            // the user info has been fetched successfully.
                                            if (isSuccess) {
                                                PrefsUtil.putString("USER_NAME", phone);
                                                PrefsUtil.putString("USER_PASSWORD", password);
                                                // Finishes every tracked activity, including earlier
                                                // registration screens, so that Back from the main
                                                // tab does not return to them.
                                                AppManager.getInstance().finishAllActivities();
                                                FlavorUtils.openMainTab(RegisterPersonalInfoNextAct.this);
                                                finish();
                                            } else {
                                                // On failure the screen just closes. The saved token
                                                // and MOBILE entries are left in place.
                                                finish();

                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ResultHandler.showErrorToast(jsonBase);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResultHandler.showMessageText(RegisterPersonalInfoNextAct.this, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_personal_info_next);
        readIntentExtras();
        initView();
        // Ensures cancelListener11 has a request manager to cancel, in case the base class did not
        // provide one.
        if (userSession == null) {
            userSession = RequestManager.getInstance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message, so the handler does not update sendCodeButton after
        // the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
