/*
 * Handles the sign-in screen: it restores saved credentials, validates the typed account and
 * password, and sends them with the stored device token to a login endpoint chosen by build
 * flavor. Setup runs in a fixed order: onCreate inflates the layout, then initViews binds the
 * widgets, wires the buttons and fills the fields from preferences, and then an account passed in
 * the launch intent can replace the restored one. On a successful response login2 hands the
 * returned token to the application, records the account (and the password only if "remember" is
 * checked), posts a main-grid refresh event and closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.PasswordEditText;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.MessageDisplay;
import app.util2.ResultHandler;
import prefs.PrefsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAct extends BaseAppCompatAct {

    /**
     * Intent extra key that onCreate reads to prefill the account field; callers that start this
     * screen put the account under this key.
     */
    public static String accountExtraKey;

    private TextView registerText;
    private TextView forgotPasswordText;
    private EditText accountEdit;
    private PasswordEditText passwordEdit;
    private Button loginButton;
    private CheckBox rememberCheckBox;
    private Button contactButton;
    private Button otherLoginButton;

    private DialogInterface.OnCancelListener cancelListener7 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            userSession.cancelAll();
        }
    };

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout and
     * the click wiring dereferences the results.
     */
    private void initViews() {
        registerText = findViewById(R.id.register_text);
        forgotPasswordText = findViewById(R.id.forgot_password_text);
        accountEdit = findViewById(R.id.action_bar_edit_text);
        passwordEdit = findViewById(R.id.password_edit_text);
        loginButton = findViewById(R.id.btn_login);
        rememberCheckBox = findViewById(R.id.remember_password);
        contactButton = findViewById(R.id.contact_btn);
        otherLoginButton = findViewById(R.id.other_login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login2();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register and forgot-password screens both get whatever is typed in the
                // account field, which may be an empty string, so they can prefill it.
                String account = accountEdit.getText().toString();
                RegisterAct.start(LoginAct.this, account);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString();
                RestorePasswordAct.start35(LoginAct.this, account);
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareContactFields();
            }
        });
        otherLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prepareUserFields();
            }
        });

        // Both values default to an empty string, so a first launch shows empty fields.
        String accountText = PrefsUtil.getString("USER_NAME", "");
        String passwordText = PrefsUtil.getString("USER_PASSWORD", "");
        accountEdit.setText(accountText);
        passwordEdit.setText(passwordText);
        // The checkbox state is inferred rather than stored: login2 saves an empty password when
        // the box is unchecked, so a non-empty saved password means it was checked last time.
        rememberCheckBox.setChecked(!passwordText.isEmpty());

        // Outside purge mode the account field gets an email keyboard; if the flavor check throws,
        // the exception is only logged and the field keeps the input type from the layout.
        try {
            boolean isPurgeMode = FlavorUtils.isPurgeMode();
            if(!isPurgeMode){
                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // Runs after initViews, so an account from the intent overrides the USER_NAME restored
        // from preferences, and only when hasNonBlankChar accepts it; the restored password is
        // left as it is.
        try {
            Intent intent = getIntent();
            String massage = intent.getStringExtra(accountExtraKey);

            if(accountEdit!=null && DateUtils2.hasNonBlankChar(massage)){
                accountEdit.setText(massage);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The logo background is chosen by FlavorUtils so each flavor can show its own image.
        ImageView lockImageView = findViewById(R.id.imageLogo);
        FlavorUtils.setBackgroundB(lockImageView);
    }


    /**
     * Validates first and stops at the first empty field, so at most one error is shown at a time;
     * then picks login_cutter or login by flavor. Both calls send an empty string as the second
     * argument.
     */
    public void login2() {
        // Both values are trimmed, so input of only spaces counts as empty and sets the error on
        // that field instead of calling the server.
        String loginName = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();


        if (loginName.equals("")) {
            accountEdit.setError(getString(R.string.input_your_account));
            return;
        }

        if (password.equals("")) {
            passwordEdit.setError(getString(R.string.passtip));
            return;
        }


        // The push device token goes with the login request; it is an empty string if none has
        // been saved.
        String device_id = PrefsUtil.getString("device_token","");

        if(FlavorUtils.isCutter()){
            ApiClient.create(UserApiService.class)
                    .login_cutter(loginName, "",password, device_id)
                    .compose(LoadingTransformer.
                            createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable s) {
                    // The subscription is handed to addDisposable2 so the base activity can
                    // dispose of it.
                    addDisposable2(s);
                }

                @Override
                public void onNext(final JSONBase<String> base) {
                    try {
                        String code = base.getCode();
                        // In the cutter flavor, code "11" is checked before isOk and shows the
                        // password hint, whatever isOk would report.
                        if(DateUtils2.hasNonBlankChar(code) && code.equals("11")){

                            String msg = getString(R.string.passtip);
                            ResultHandler.showToast(msg);
                        }else{
                            if (base.isOk()) {
                                String token = base.getData();
                                // The token is stored through the application before the
                                // preferences are written and the screen finishes, so screens
                                // reopened by the refresh event see the new session.
                                AppContext.getAppInstance().handleLoginData(token);
                                if(!PrefsUtil.getBoolean("before_login", false)){
                                    PrefsUtil.putBoolean("before_login", true);
                                }
                                PrefsUtil.putString("USER_NAME", loginName);
                                // An unchecked box stores an empty string, which initViews later
                                // reads as "not remembered".
                                PrefsUtil.putString("USER_PASSWORD", rememberCheckBox.isChecked() ? password : "");
                                Events.RefreshMainGridEvent.sendEvent(true);
                                // Closing returns to whichever screen launched the login; the
                                // refresh event tells the main grid to reload.
                                finish();
                            } else {
                                ResultHandler.showErrorToast(base);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Some throwables have no message, so toString is used as a fallback so the
                    // toast is never blank.
                    ResultHandler.showToast(e.getMessage() != null ? e.getMessage() : e.toString());
                }

                @Override
                public void onComplete() {
                }
            });
        }else{
            ApiClient.create(UserApiService.class)
                    .login(loginName, "",password,device_id)
                    .compose(LoadingTransformer.
                            createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable s) {
                    addDisposable2(s);
                }

                @Override
                public void onNext(final JSONBase<String> base) {
                    try {
                        if (base!=null && base.isOk()) {
                            String token = base.getData();
                            AppContext.getAppInstance().handleLoginData(token);
                            // This check has to come before before_login is set below: it turns
                            // message push on only for the first successful login on this install,
                            // and later logins keep whatever the user chose.
                            if(!PrefsUtil.getBoolean("before_login", false)){
                                PrefsUtil.putBoolean("msg_push", true);
                            }
                            if(!PrefsUtil.getBoolean("before_login", false)){
                                PrefsUtil.putBoolean("before_login", true);
                            }
                            boolean oldMsgPush = PrefsUtil.getBoolean("msg_push", false);
                            PrefsUtil.putString("USER_NAME", loginName);
                            // In the default flavor the login name is also saved as MOBILE, along
                            // with USER_NAME.
                            PrefsUtil.putString("MOBILE", loginName);
                            PrefsUtil.putString("USER_PASSWORD", rememberCheckBox.isChecked() ? password : "");
                            Events.RefreshMainGridEvent.sendEvent(true);
                            finish();
                        } else {
                            try{
                                String code = base.getCode();
                                //密码错误
                                if(DateUtils2.hasNonBlankChar(code)){
                                    if(code.equals("11")){
                                        String msg = BaseApp.getBaseInstance().getBaseContext().getString(R.string.password_error);
                                        MessageDisplay.showText(msg);
                                    }else{
                                        ResultHandler.showErrorToast(base);
                                    }
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ResultHandler.showToast(e.getMessage() != null ? e.getMessage() : e.toString());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public void prepareContactFields() {
        final Map<String, String> fields = new HashMap<>();
        fields.put("name", "name");
        fields.put("gender", "gender");
        fields.put("email", "email");
        final List<String> groups = new ArrayList<>();
        groups.add("email");
    }

    private void prepareUserFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("name", "name");
        fields.put("gender", "gender");
        fields.put("email", "email");
    }

}
