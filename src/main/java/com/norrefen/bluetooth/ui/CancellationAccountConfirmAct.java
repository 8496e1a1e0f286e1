/*
 * Confirms account cancellation with a verification code. sendVerifyCode checks the typed account
 * against the locale (a phone number in China, an email address elsewhere), requests a code with
 * the value "del", and on success starts a Handler-driven countdown that keeps the send button
 * disabled. onSubmitDeleteAccountClick then checks the account field and the entered code and
 * sends the code to the delete endpoint. On success the login info is cleared and the other
 * activities are closed. The countdown Handler and the send button are shared state, and onDestroy
 * drops any pending countdown messages.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.verification.VerificationCodeView;
import com.norrefen.netwok.model.JSONBase;

import app.network.LoadingTransformer;
import app.util.AppManager;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import api.ApiClient;
import com.norrefen.bluetooth.R;

public class CancellationAccountConfirmAct extends BaseAppCompatAct {
    private String TAG7 = CancellationAccountConfirmAct.class.getSimpleName();

    private EditText accountInput;

    private VerificationCodeView codeView;
    private String inputText;
    /**
     * 发送验证码
     */
    private TextView sendCodeButton;

    /**
     * 帐号
     */
    private String phoneOrEmail = "";

    /**
     * 启动注销确认页面
     *
     * @param context 上下文对象
     */
    public static void launch(Context context, String phoneOrEmail) {
        Intent intent = new Intent(context, CancellationAccountConfirmAct.class);
        intent.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", phoneOrEmail);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extras bundle throws and is caught, so the account stays empty and the
            // field is not prefilled below.
            phoneOrEmail = getIntent().getExtras().getString("EXTRA_INFO_PHONE_OR_EMAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(2131492941);
        initViews();
    }

    protected void initViews() {
        accountInput = findViewById(2131296821);
        codeView = findViewById(2131298346);
        sendCodeButton = findViewById(2131298149);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(v);
            }
        });
        // The keyboard matches the kind of account the locale expects: a phone number in China and
        // an email address elsewhere.
        if (FlavorUtils.isChinaLocale()) {
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Prefills the field only when the launching page passed a non-blank account.
        if (DateUtils2.hasNonBlankChar(phoneOrEmail)) {
            accountInput.setText(phoneOrEmail);
        }

        FlavorUtils.setBackgroundB((ImageView) findViewById(2131296741));

    }


    public void onSubmitDeleteAccountClick(View view) {
        // inputText is refreshed from the trimmed field only while the field is visible; otherwise
        // the value from an earlier call is checked.
        if (accountInput.getVisibility() == View.VISIBLE) {
            inputText = accountInput.getText().toString().trim();
        }
        if (DateUtils2.isBlank(inputText)) {
            accountInput.setError(getString(R.string.error_phone));
            return;
        }

        // The delete request carries only the verification code, not the account checked above.
        String code = codeView.getInputContent();
        if (DateUtils2.isBlank(code)) {
            ResultHandler.showMessageText(CancellationAccountConfirmAct.this,
                    getString(R.string.validateCode_connot_empty));
        } else {
            Observable<JSONBase<String>> observable = ApiClient.create(UserApiService.class)
                    .del(code);
            observable.compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> response) {
                            try {
                                // On success the stored login is cleared and
                                // finishActivitiesExcept is called with MainTabAct before this
                                // page closes itself.
                                if (response != null && response.isOk()) {
                                    AppContext.getAppInstance().clearLoginInfo();
                                    AppManager.getInstance().finishActivitiesExcept(MainTabAct.class);
                                    finish();
                                } else {
                                    ResultHandler.showErrorToast(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network errors are shown as the throwable's text.
                            ResultHandler.showMessageText(CancellationAccountConfirmAct.this, e.toString());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void sendVerifyCode(View view) {
        // The account is used as typed here, without the trim applied on submit.
        String loginName = accountInput.getText().toString();
        if (DateUtils2.isBlank(loginName)) {
            ResultHandler.showMessageText(CancellationAccountConfirmAct.this,
                    getString(R.string.phone_not_null));
        } else {
            // The account must be a phone number in the China locale and an email address
            // elsewhere; either failure shows the same message and stops.
            if (FlavorUtils.isChinaLocale()) {
                if (!DateUtils2.isPhoneNumber(loginName)) {
                    ResultHandler.showMessageText(CancellationAccountConfirmAct.this,
                            getString(R.string.pls_input_phone_number));
                    return;
                }
            } else {
                if (!DateUtils2.isEmail(loginName)) {
                    ResultHandler.showMessageText(CancellationAccountConfirmAct.this,
                            getString(R.string.pls_input_phone_number));
                    return;
                }
            }
            String areaCode;
            // The area code is "86" in the China locale and empty otherwise, and the fixed value
            // "del" is sent as the third smscode argument.
            if (FlavorUtils.isChinaLocale()) {
                areaCode = "86";
            } else {
                areaCode = "";
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                if (!DateUtils2.isEmail(loginName)) {
                    ResultHandler.showMessageText(CancellationAccountConfirmAct.this,
                            getString(R.string.pls_input_phone_number));
                    return;
                }
            }
            Observable<JSONBase<String>> observable = ApiClient.create(UserApiService.class)
                    .smscode(loginName, areaCode, "del");
            observable.compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> response) {
                            try {
                                if (response != null && response.isOk()) {
                                    // start the 60 second resend countdown
                                    Message message = countdownHandler.obtainMessage();
                                    message.what = 60;
                                    countdownHandler.sendMessage(message);
                                    // The button stays disabled and greyed until the countdown
                                    // reaches 0, and then the handler restores it.
                                    sendCodeButton.setEnabled(false);
                                    sendCodeButton.setTextColor(Color.parseColor("#817F80"));
                                    // Moves focus to the code input so the received code can be
                                    // typed straight away.
                                    focusEditText(CancellationAccountConfirmAct.this, codeView.getEditText());
                                    ResultHandler.showMessageRes(getApplicationContext(), R.string.verification_code_send_succeed);
                                } else {
                                    ResultHandler.showErrorToast(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ResultHandler.showMessageText(CancellationAccountConfirmAct.this, e.toString());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Each message's what field is the seconds left. A non-zero value is shown on the button and
     * what - 1 is posted one second later, so the initial 60 ticks down through 1 over about sixty
     * seconds before 0 restores the label, the enabled state and the white text.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != 0) {
                sendCodeButton.setText(getString(R.string.reSend) + "(" + message.what + ")");
                Message next = countdownHandler.obtainMessage();
                next.what = message.what - 1;
                countdownHandler.sendMessageDelayed(next, 1000);
                sendCodeButton.requestFocus();
            } else {
                sendCodeButton.setText(getString(R.string.get_verification_code));
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        // Removes pending countdown messages so no tick touches the views after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 取消
     */
    private DialogInterface.OnCancelListener cancelListener3 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancels everything held by the base class's userSession when a dialog using this
            // listener is cancelled.
            userSession.cancelAll();
        }
    };
}
