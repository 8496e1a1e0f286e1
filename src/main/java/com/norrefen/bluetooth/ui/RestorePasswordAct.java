/*
 * First step of a password reset: the user enters a phone number, or an email outside the China
 * locale, and requests a code with smscode of type "reset". A successful request starts a
 * 60-second countdown on the resend label, driven by delayed Handler messages. Tapping next
 * verifies the typed code with checksmscode. On success, the phone and code go to
 * ResetPasswordNextActivity, and both this screen and LoginAct are finished. The input is
 * prefilled from the EXTRA_INFO_PHONE_OR_EMAIL extra that start35 sets, and pending countdown
 * messages are dropped in onDestroy.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.verification.VerificationCodeView;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.util.AppManager;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RestorePasswordAct extends BaseAppCompatAct {
    private Button nextButton;
    private EditText phoneInput;
    private VerificationCodeView verificationCodeView;
    private TextView countdownTextView;

    private String TAG19 = RestorePasswordAct.class.getSimpleName();
    /**
     * Defaults to an empty string so the prefill check in initViews works when the extra is
     * absent.
     */
    private String phoneOrEmail = "";
    /**
     * Set only in onSubmitResetPasswordClick while the phone input is visible; otherwise it keeps
     * its previous value, which starts as null.
     */
    private String phone;

    /**
     * Callers pass the prefill text under the same key that onCreate reads back.
     */
    public static void start35(final Context context, final String phoneOrEmail) {
        final Intent intent = new Intent(context, RestorePasswordAct.class);
        intent.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", phoneOrEmail);
        context.startActivity(intent);
    }

    //定时60s定时器,随着时间倒数显示
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // msg.what carries the seconds left. Any value above 0 shows it and posts what - 1 one
            // second later. At 0 the label text is restored, and it is re-enabled in white. From
            // 60 the label shows (60), (59) … (1), then resets about 60 seconds after the start.
            switch (msg.what) {
                case 0: {
                    countdownTextView.setText(getString(R.string.register_view_getVerificationCode));
                    countdownTextView.setEnabled(true);
                    countdownTextView.setTextColor(Color.parseColor("#ffffff"));
                }
                break;

                default: {
                    countdownTextView.setText(getString(R.string.registerView_verificationCode) + "(" + msg.what + ")");
                    // A new message is obtained because the one being handled is recycled by the
                    // Looper after this callback returns and cannot be sent again.
                    final Message message = countdownHandler.obtainMessage();
                    message.what = msg.what - 1;
                    countdownHandler.sendMessageDelayed(message, 1000);
                    countdownTextView.requestFocus();
                }
                break;
            }
            // Returning true marks every message as handled here.
            return true;
        }
    });

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getExtras() is null when the activity was started without extras; the resulting
            // exception is caught, leaving phoneOrEmail as an empty string.
            phoneOrEmail = getIntent().getExtras().getString("EXTRA_INFO_PHONE_OR_EMAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_restore_password);
        // initViews must follow setContentView because it looks up views from that layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so no tick touches this activity's views after it is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onSubmitResetPasswordClick(final View view) {
        // The typed value is trimmed before the blank check.
        if (phoneInput.getVisibility() == View.VISIBLE) {
            phone = phoneInput.getText().toString().trim();
        }
        if (DateUtils2.isBlank(phone)) {
            phoneInput.setError(getString(R.string.registerView_PhoneEmty));
            return;
        }

        final String code = verificationCodeView.getInputContent();
        if (DateUtils2.isBlank(code)) {
            ResultHandler.showMessageText(this, getString(R.string.registerView_VerificationCodeEmpty));
            return;
        }

        final UserApiService api = ApiClient.create(UserApiService.class);
        // The verified code is forwarded later as validateCode, so resetpwd receives the same code
        // that checksmscode accepted.
        api.checksmscode(phone, code).compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onNext(final JSONBase<String> base) {
                        try {
                            if (base == null || !base.isOk()) {
                                ResultHandler.showErrorToast(base);
                            } else {
                                final Intent intent = new Intent(RestorePasswordAct.this, ResetPasswordNextActivity.class);
                                // These extra keys must match those that ResetPasswordNextActivity
                                // reads in its onCreate.
                                intent.putExtra("phone", phone);
                                intent.putExtra("validateCode", code);
                                RestorePasswordAct.this.startActivity(intent);
                                finish();
                                // LoginAct is finished through AppManager, so a back press from
                                // the next screen does not return to login.
                                AppManager.getInstance().finishActivity(LoginAct.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ResultHandler.showMessageText(RestorePasswordAct.this, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        RestorePasswordAct.this.addDisposable2(disposable);
                    }
                });
    }

    protected void initViews() {
        phoneInput = findViewById(R.id.input_phone);
        verificationCodeView = findViewById(R.id.verification_code);
        countdownTextView = findViewById(R.id.text_countdown);
        countdownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendVerifyCode(view);
            }
        });
        // The keyboard type follows the locale: a phone pad for the China locale, email text
        // otherwise, matching the check in sendVerifyCode.
        if (FlavorUtils.isChinaLocale()) {
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);//输入框为电话号码类型
        } else {
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // Prefills only when DateUtils2.hasNonBlankChar accepts the passed value.
        if (DateUtils2.hasNonBlankChar(phoneOrEmail)) {
            phoneInput.setText(phoneOrEmail);
        }

        nextButton = findViewById(R.id.button_next);
        ImageView imgLogo = findViewById(R.id.img_logo);
        FlavorUtils.setBackgroundB(imgLogo);
    }

    public void sendVerifyCode(final View view) {

        final String phoneNumber = phoneInput.getText().toString();
        if (DateUtils2.isBlank(phoneNumber)) {
            ResultHandler.showMessageText(this, getString(R.string.phone_not_null));
            return;
        }
        // The country code is "86" for the China locale. Otherwise it stays empty and the input
        // must pass DateUtils2.isEmail, so an email request is sent with an empty country code.
        String countryCode = "";
        try {
            if (FlavorUtils.isChinaLocale()) {
                countryCode = "86";
            } else {
                phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//输入框为邮箱类型
                final boolean email = DateUtils2.isEmail(phoneNumber);
                if (!email) {
                    ResultHandler.showMessageText(this, getString(R.string.please_input_right_phone));
                    return;

                }
            }
        } catch (Exception e) {
            // An exception here is only printed, and execution continues to the request below.
            e.printStackTrace();
        }
        final UserApiService api = ApiClient.create(UserApiService.class);       // 当前界面传递的类型是 reset
        // The type "reset" is sent with the number and country code for this password-reset
        // screen.
        api.smscode(phoneNumber, countryCode, "reset").compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onNext(final JSONBase<String> base) {
                try {
                    if (base == null || !base.isOk()) {
                        ResultHandler.showErrorToast(base);
                    } else {
                        // Starts the countdown with what = 60. The label is disabled and greyed,
                        // so it cannot send another request until the handler reaches 0.
                        final Message message = countdownHandler.obtainMessage();
                        message.what = 60;
                        countdownHandler.sendMessage(message);
                        countdownTextView.setEnabled(false);
                        countdownTextView.setTextColor(Color.parseColor("#817F80"));
                        // Moves input focus to the code field once a code has been sent.
                        focusEditText(RestorePasswordAct.this, verificationCodeView.getEditText());
                        ResultHandler.showMessageRes(getApplicationContext(), R.string.forgetpawd_view_RetrievePS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(final Throwable e) {
                ResultHandler.showMessageText(RestorePasswordAct.this, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onSubscribe(final Disposable disposable) {
                RestorePasswordAct.this.addDisposable2(disposable);
            }
        });
    }

    private DialogInterface.OnCancelListener cancelListener13 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling a dialog using this listener cancels every request tracked by
            // userSession.
            RestorePasswordAct.this.userSession.cancelAll();
        }
    };
}
