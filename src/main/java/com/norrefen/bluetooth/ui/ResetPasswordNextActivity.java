/*
 * Second step of a password reset: it takes the phone and verified code handed over by the
 * previous screen, checks the two typed passwords and sends them with resetpwd. The Done key on
 * either field runs the same submit path as the submit button. A failed check or server refusal
 * leaves the user on this screen with a message. On success the stored Token is blanked and
 * LoginAct opens with the phone filled in.
 */
package com.norrefen.bluetooth.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.util.AppManager;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.ResultHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResetPasswordNextActivity extends BaseAppCompatAct implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
    private EditText newPasswordInput, confirmPasswordInput;
    /**
     * Both are read from intent extras in onCreate and sent unchanged to resetpwd. Each is null if
     * its extra was not supplied.
     */
    private String validateCode, phone;
    private final String TAG18 = ResetPasswordNextActivity.class.getSimpleName();
    public int countdownSeconds = 60;

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword_next);

        newPasswordInput = findViewById(R.id.input_newPassword);
        confirmPasswordInput = findViewById(R.id.input_confirmPassword);
        newPasswordInput.setOnEditorActionListener(this);
        confirmPasswordInput.setOnEditorActionListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        confirmPasswordInput.setOnFocusChangeListener(this);

        // The keys "phone" and "validateCode" must match the putExtra keys used by
        // RestorePasswordAct when it opens this screen.
        phone = getIntent().getStringExtra("phone");
        validateCode = getIntent().getStringExtra("validateCode");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE submits. Returning false leaves the action unconsumed, so the
        // keyboard's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Passing null is harmless because onSubmitResetPasswordClick never reads its view
            // argument.
            onSubmitResetPasswordClick(null);
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast relies on this listener being registered only on the two EditTexts in onCreate.
        final EditText edit = (EditText) v;
        // Puts the caret after the last character, both when a field gains focus and when it loses
        // it.
        edit.setSelection(edit.getText().length());
    }

    public void onSubmitResetPasswordClick(View view) {
        String newPassword = newPasswordInput.getText().toString();
        String conformPassword = confirmPasswordInput.getText().toString();
        // The checks run in order: blank, then special characters, then mismatch. Only the first
        // failing check shows its message before returning, so a blank confirm field reports empty
        // rather than mismatch.
        if (DateUtils2.isBlank(newPassword) || DateUtils2.isBlank(conformPassword)) {
            ResultHandler.showMessageText(getApplicationContext(), getString(R.string.forgetpawd_view_PasswordEmpty));
            return;
        }
        if (DateUtils2.containsSpecialChar(newPassword) || DateUtils2.containsSpecialChar(conformPassword)) {
            ResultHandler.showMessageText(getApplicationContext(), getString(R.string.forgetpawd_view_PasswordSpecialChar));
            return;
        }
        if (!newPassword.equals(conformPassword)) {
            ResultHandler.showMessageText(getApplicationContext(), getString(R.string.passwordnodoubel));
            return;
        }
        UserApiService api = ApiClient.create(UserApiService.class);
        // conformPassword equals newPassword once the check above passes, so either could be sent.
        // The request runs through the transformer built from progressDialog.
        api.resetpwd(phone, conformPassword, validateCode).compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onNext(JSONBase<String> value) {
                        try {
                            // A null or not-ok response goes to showErrorToast, and the activity
                            // stays open so the user can retry.
                            if (value == null || !value.isOk()) {
                                ResultHandler.showErrorToast(value);
                                return;
                            }
                            // PrefsUtil is initialised before writing. Setting Token to an empty
                            // string follows the success message asking the user to sign in again.
                            PrefsUtil.init(ResetPasswordNextActivity.this);
                            PrefsUtil.putString("Token", "");
                            ResultHandler.showMessageText(getApplicationContext(), getString(R.string.reset_success) + getString(R.string.pleaseSign));
                            Intent intent = new Intent(ResetPasswordNextActivity.this, LoginAct.class);
                            // The phone is passed under LoginAct.accountExtraKey so the login
                            // screen can show the account.
                            intent.putExtra(LoginAct.accountExtraKey, phone);
                            startActivity(intent);
                            // Any exception in this success path is printed and swallowed, so a
                            // failure here leaves the screen open without a message.
                            AppManager.getInstance().finishActivity(ResetPasswordNextActivity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to toString when the throwable has no message, so the toast
                        // is never given a null text.
                        String message = e.getMessage() != null ? e.getMessage() : e.toString();
                        ResultHandler.showMessageText(getApplicationContext(), message);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Hands the subscription to the base activity through addDisposable2.
                        ResetPasswordNextActivity.this.addDisposable2(disposable);
                    }

                });
    }

    /**
     * When a dialog using this listener is cancelled, every request tracked by userSession is
     * cancelled.
     */
    private DialogInterface.OnCancelListener cancelListener12 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ResetPasswordNextActivity.this.userSession.cancelAll();
        }
    };
}
