/*
 * Registration screen that collects a phone number or email, a password, a referral code and, in
 * the China locale, an SMS verification code. It validates them locally and then posts them to the
 * user API. When the feature-C flag is on, both the submit button and the send-code action first
 * pass through a privacy-consent dialog, and they run the action once the user confirms. A
 * successful SMS request starts a 60-second countdown driven by a Handler that reposts itself
 * every second. A successful registration stores the login data, fetches user info and then clears
 * the activity stack to open the main and login screens.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.verification.VerificationCodeView;
import com.norrefen.bluetooth.utils.PrivacyHintDialog;
import com.norrefen.netwok.model.JSONBase;

import app.util2.DeviceInfo;
import app.util2.ResultHandler;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;

import app.network.LoadingTransformer;
import api.ApiClient;
import prefs.PrefsUtil;
import app.util.AppManager;
import app.base.ui.BooleanCallback;
import com.kongzue.dialogx.dialogs.MessageDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Views are looked up once in initView, so every field below stays null until onCreate has called
 * setContentView and initView in that order.
 */
public class RegisterAct extends BaseAppCompatAct {


    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView tipText;
    private Button submitButton;

    private TextView sendCodeText;

    private EditText referralEdit;


    private VerificationCodeView codeView;
    /**
     * Used as the log tag when the registered user name is logged after a successful registration.
     */
    private String tag = RegisterAct.class.getSimpleName();

    private String privacyPolicyUrl;
    private CheckBox privacyCheckBox;

    /**
     * The submit listener reads privacyCheckBox only when clicked, so assigning that field further
     * down still happens before any click can use it.
     */
    private void initView() {
        sendCodeText = findViewById(R.id.sendCodeText);

        referralEdit = findViewById(R.id.referralEdit);

        phoneEdit = findViewById(R.id.phoneEdit);
        // This phone keyboard is the default; outside the China locale it is replaced further down
        // by an email keyboard.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        try {
            // The extra is supplied by start(); a missing or blank value leaves the field empty,
            // and any exception here is only logged, so the screen still opens.
            String string = getIntent().getStringExtra("EXTRA_INFO_PHONE_OR_EMAIL");
            if (DateUtils2.hasNonBlankChar(string)) {
                phoneEdit.setText(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        passwordEdit = findViewById(R.id.passwordEdit);


        tipText = findViewById(R.id.tipText);


        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent gate: with feature C on and the box unchecked, the form is not submitted
                // now; confirming the dialog checks the box and then runs validation.
                if (FlavorUtils.isFeatureC() && !privacyCheckBox.isChecked()) {
                    PrivacyHintDialog.getInstance().setActivity(RegisterAct.this);
                    PrivacyHintDialog.getInstance().showPrivacyDialog();
                    PrivacyHintDialog.getInstance().setConfirmListener(new PrivacyHintDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean b) {
                            if (b) {
                                privacyCheckBox.setChecked(true);

                                validateForm();
                            }
                        }
                    });

                    return;
                }
                validateForm();


            }
        });
        codeView = findViewById(R.id.codeView);
        // Both callbacks are empty; the code is read from the view only when the form is
        // validated.
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
            }

            @Override
            public void deleteContent() {
            }
        });
        // The verification-code row is shown only in the China locale, which matches validateForm
        // requiring a code only in that locale.
        boolean isChinaLocale = FlavorUtils.isChinaLocale();
        if (isChinaLocale) {
            findViewById(R.id.codeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.codeLayout).setVisibility(View.GONE);
        }


        if (FlavorUtils.isChinaLocale()) {
            privacyPolicyUrl = server.ApiConfig.url("http://company.example/privacy_policy_cn.html");
        } else {
            privacyPolicyUrl = server.ApiConfig.url("https://api.company.example/policy/privacy_policy_en.html");
        }
        if (FlavorUtils.isChinaLocale()) {
            privacyPolicyUrl = server.ApiConfig.url("https://api.company.example/privacy_policy.html");
        } else {

            privacyPolicyUrl = server.ApiConfig.url("https://api.company.example/policy/privacy_policy_en.html");
            // Outside the China locale the identifier field takes an email, so the input type is
            // switched to an email address keyboard.
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        privacyCheckBox = findViewById(R.id.cbAgree);

        // Checking the box while feature C is on and the stored hint flag is false is undone at
        // once and opens the consent dialog instead; confirming calls setChecked(true), which
        // enters this listener again.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (FlavorUtils.isFeatureC() && !PrefsUtil.getBoolean("PRIVATE_HINT_RIGISTER", false)) {

                        privacyCheckBox.setChecked(false);

                        if (!privacyCheckBox.isChecked()) {
                            PrivacyHintDialog.getInstance().setActivity(RegisterAct.this);
                            PrivacyHintDialog.getInstance().showPrivacyDialog();
                            PrivacyHintDialog.getInstance().setConfirmListener(new PrivacyHintDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean b) {
                                    if (b) {
                                        privacyCheckBox.setChecked(true);
                                    }
                                }
                            });
                        }


                    }
                } else {
                    // Unchecking stores false under the hint key; onCreate also writes false, so
                    // the key starts each visit as false.
                    PrefsUtil.putBoolean("PRIVATE_HINT_RIGISTER", isChecked);
                }
            }
        });

        SpannableString spannableString1 = new SpannableString(getString(R.string.privacy_policy_md));
        // The span covers the whole appended policy text, so a tap anywhere on that text goes to
        // PrivacyPolicySpan.onClick.
        spannableString1.setSpan(new PrivacyPolicySpan(getString(R.string.privacy_policy_md)), 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyCheckBox.append(spannableString1);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, and the
        // policy link would not respond.
        privacyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());


        ImageView imageView = findViewById(R.id.logoImage);
        FlavorUtils.setBackgroundB(imageView);

    }


    /**
     * message.what holds the seconds left. Each nonzero value shows "(n)" and posts n-1 one second
     * later. For example, 60 shows "(60)", then 59, and so on, until 0 restores the label,
     * re-enables the button and resets its color. The Handler binds to the looper of the thread
     * that builds the activity.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {


            if (message.what != 0) {
                sendCodeText.setText(getString(R.string.register_prompt_reget)+ "(" + message.what + ")");
                Message msg = countdownHandler.obtainMessage();
                msg.what = message.what - 1;
                countdownHandler.sendMessageDelayed(msg, 1000);
            } else {
                sendCodeText.setText(getString(R.string.get_info_code));
                sendCodeText.setEnabled(true);
                sendCodeText.setTextColor(Color.parseColor("#ffffff"));

            }
            return true;
        }
    });

    /**
     * Checks run in a fixed order, and the first one that fails shows its message and returns
     * without calling register.
     */
    private void validateForm() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String code = codeView.getInputContent();
        String referee = referralEdit.getText().toString();

        // Only the phone or email is trimmed; the password is checked and sent exactly as typed.
        if (DateUtils2.hasNonBlankChar(phone)) {
            phone = phone.trim();
        }

        if (DateUtils2.isBlank(phone)) {
            phoneEdit.setError(getString(R.string.forget_password_input_phone_or_email));
            return;
        }

        if (DateUtils2.isBlank(password)) {
            passwordEdit.setError(getString(R.string.set_password));
            return;
        }

        if (DateUtils2.isBlank(phone) || DateUtils2.isBlank(password)) {
            ResultHandler.showMessageText(RegisterAct.this, getString(R.string.register_hint_name_pwd));
            return;
        }

        //检查手机邮箱是否合法
        if (FlavorUtils.isChinaLocale()) {
            if (!DateUtils2.isPhoneNumber(phone)) {
                ResultHandler.showMessageText(RegisterAct.this, getString(R.string.phone_number_wrong_format));
                return;
            }
        } else {
            if (!DateUtils2.isEmail(phone)) {
                ResultHandler.showMessageText(RegisterAct.this, getString(R.string.phone_number_wrong_format));
                return;
            }
        }

        // Length is counted in chars. For example, "abc12" has 5 chars and is rejected, while
        // "abc123" passes this check.
        if (password.length() < 6) {
            ResultHandler.showMessageText(RegisterAct.this, getString(R.string.password_little_6));
            return;
        }
        if (DateUtils2.containsSpecialChar(password)) {
            ResultHandler.showMessageText(RegisterAct.this, getString(R.string.password_cannot_special_char));
            return;
        }
        if (FlavorUtils.isChinaLocale()) {
            // In the China locale both the SMS code and the referral code must be non-blank before
            // the form is sent.
            if (DateUtils2.isBlank(code) || DateUtils2.isBlank(referee)) {
                ResultHandler.showMessageText(RegisterAct.this, getString(R.string.register_hint_phone_code));
                return;
            }
        }
        // The referral code is checked for special characters in every locale, and this reuses the
        // password's error text.
        if (DateUtils2.containsSpecialChar(referee)) {
            ResultHandler.showMessageText(RegisterAct.this, getString(R.string.password_cannot_special_char));
            return;
        }

        register(phone, password, referee, code);
    }

    /**
     * Only blankness is checked here, not phone or email format, before the code request is sent
     * with the literal arguments shown.
     */
    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (DateUtils2.isBlank(phone)) {
            phoneEdit.setError(getString(R.string.forget_password_input_phone_or_email));
            return;
        }

        ApiClient.create(UserApiService.class)
                .smscode(phone, "86", "reg")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to toString() when the throwable has no message, so the user
                        // always sees some text.
                        ResultHandler.showMessageText(RegisterAct.this, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> result) {

                        try {
                            if(null!=result&&result.isOk()){

                                // Starts the countdown at 60 and disables the send button so no
                                // second request can be made until the handler reaches 0.
                                Message msg = countdownHandler.obtainMessage();
                                msg.what = 60;
                                countdownHandler.sendMessage(msg);
                                sendCodeText.setEnabled(false);
                                sendCodeText.setTextColor(Color.parseColor("#817F80"));
                                // Moves focus to the code input so the user can type the received
                                // code straight away.
                                BaseAppCompatAct.focusEditText(RegisterAct.this, codeView.getEditText());


                                ResultHandler.showMessageRes(getApplicationContext(),R.string.prompt_sending_success);
                            }else {
                                ResultHandler.showErrorToast(result);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Entry point for other screens; phoneOrEmail is put in the extra that initView uses to
     * prefill the identifier field.
     */
    public static void start(Context context, String phoneOrEmail) {
        Intent starter = new Intent(context, RegisterAct.class);
        starter.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", phoneOrEmail);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        // Resets the consent-hint flag on every creation, so the checkbox listener's dialog path
        // applies again on each visit.
        PrefsUtil.putBoolean("PRIVATE_HINT_RIGISTER", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared PrivacyHintDialog singleton, which the consent gates bind to this
        // activity through setActivity, whenever the screen stops.
        PrivacyHintDialog.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown messages so the handler does not update views after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, the shape Android needs for a layout-declared onClick
     * handler; no listener binds it in initView.
     */
    public void sendCodeClick(View view) {

        // Same consent gate as submit; confirming the dialog checks the box and then requests the
        // SMS code.
        if (FlavorUtils.isFeatureC() && !privacyCheckBox.isChecked()) {
            PrivacyHintDialog.getInstance().setActivity(RegisterAct.this);
            PrivacyHintDialog.getInstance().showPrivacyDialog();
            PrivacyHintDialog.getInstance().setConfirmListener(new PrivacyHintDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean b) {
                    if (b) {
                        privacyCheckBox.setChecked(true);
                        requestSmsCode();
                    }
                }
            });
            return;
        }

        requestSmsCode();
    }


    //region 注册
    public void register(final String phone,final String password,String referee,String code) {


        // Stays an empty string if reading the device id throws, so registration still goes ahead
        // without it.
        String clientId="";
        try {
            clientId=DeviceInfo.getDeviceId(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Arguments are passed in the service's own order, starting with referee, password and
        // identifier, with the locale taken from FlavorUtils.
        ApiClient.create(UserApiService.class)
                .reg(referee,password,phone,"","","","",code,clientId, FlavorUtils.normalizeCurrentLocale(),"11")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parse error shows the same generic failure text and
                        // does not show the exception detail.
                        ResultHandler.showMessageText(RegisterAct.this, getString(R.string.register_fail));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> result) {
                        try {
                            if(null!=result&&result.isOk()){

                                try {
                                    String data=result.getData();
                                    // The returned data is handed to the application object, which
                                    // handles the login payload before user info is fetched.
                                    AppContext.getAppInstance().handleLoginData(data);


                                    // The push preference is enabled only the first time
                                    // before_login is false; this must be read before the next
                                    // block sets before_login to true.
                                    if(!PrefsUtil.getBoolean("before_login",false)){
                                        PrefsUtil.putBoolean("msg_push",true);
                                    }
                                    if(!PrefsUtil.getBoolean("before_login",false)){
                                        PrefsUtil. putBoolean("before_login",true);
                                    }

                                    // Leaving the screen waits on the user-info fetch. On success
                                    // the identifier and password are saved, every activity is
                                    // finished, and then the main tab and login screen are opened.
                                    // On failure only this screen closes.
                                    fetchUserInfo(new BooleanCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            if(success){
                                                PrefsUtil.putString("USER_NAME",phone);
                                                PrefsUtil.putString("USER_PASSWORD",password);
                                                Log.e(tag,"userName:(1)"+phone);
                                                AppManager.getInstance().finishAllActivities();
                                                FlavorUtils.openMainTab(RegisterAct.this);
                                               LoginAct.launch(RegisterAct.this);
                                                finish();

                                            }else {
                                                finish();
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else {
                                // A server-side rejection shows a non-cancelable dialog with the
                                // formatted server message and clears the entered verification
                                // code.
                                MessageDialog.show(getString(R.string.register_fail),ResultHandler.formatMessage(result), getString(R.string.prompt_confirm)).setCancelable(false).setOkButtonClickListener(new com.kongzue.dialogx.interfaces.OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {

                                        return false;
                                    }
                                });
                                codeView.clearInputContent();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    //endregion

    private class PrivacyPolicySpan extends ClickableSpan {

        String text;

        public PrivacyPolicySpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            // When the flavor flag is enabled, tapping the policy text does nothing.
            if (FlavorUtils.isFlavorEnabled()) {
                return;
            }
            UserAgreementAct.start(RegisterAct.this, UserAgreementAct.ViewType.PrivacyPolicy);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the text takes the link color but not the underline
            // that ClickableSpan draws by default.
            ds.setColor(ds.linkColor);
        }
    }
}
