/*
 * Collects a sign-up identifier and password, checks them against rules chosen by locale, and
 * passes them on to the next registration screen. onCreate sets the layout and then calls initUI.
 * initUI links the button to onRegisterButtonClicked and uses the inherited localeTag to choose
 * the keyboard type, the hint and the privacy-policy address kept in webPath. The clickable tip
 * reads webPath when tapped, so initUI must run before any tap. On success the trimmed values
 * travel as the "phone" and "password" extras.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.FlavorUtils;
import app.util2.DateUtils2;
import app.util2.ResultHandler;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

public class RegisterActivity extends BaseAppCompatAct {

    private String TAG = RegisterActivity.class.getSimpleName();

    private EditText etEmail;
    private EditText etPassword;
    private Button btnRegister;
    private TextView tv_phone_hint;
    /**
     * Set once in initUI according to locale, and read later by NoLineClickSpan.onClick to open
     * the policy page.
     */
    String webPath;


    private void initUI() {
        etEmail = findViewById(R.id.et_email);
        // A phone keyboard is the default, and the non-zh_CN branch below replaces it with an
        // email text type.
        etEmail.setInputType(InputType.TYPE_CLASS_PHONE);
        etPassword = findViewById(R.id.et_password);
        tv_phone_hint = findViewById(R.id.tv_phone_hint);

        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterButtonClicked();
            }
        });

        Log.e(TAG, ">>>Language: "+localeTag);
        Log.e(TAG, ">>>LANG: "+languageCode);
        // The comparison ignores case, so "ZH_cn" also matches, and only this locale registers
        // with a phone number.
        if (localeTag.equalsIgnoreCase("zh_CN")) {
            webPath = server.ApiConfig.url("https://api.vendor.example/privacy_policy_cn.html");
            tv_phone_hint.setText("注册仅支持中国大陆手机号，邮箱注册请到首页切换语言");
        }else {
            webPath = server.ApiConfig.url("https://api.vendor.example/privacy_policy_en.html");
            etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        TextView tv = findViewById(R.id.tipRegister);
        SpannableString sp = new SpannableString(getString(R.string.label_register_tip));
        // The span covers the whole tip, from 0 to its length, so a tap anywhere on the appended
        // text opens the policy.
        sp.setSpan(new NoLineClickSpan(getString(R.string.label_register_tip)), 0, sp.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.append(sp);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        FlavorUtils.setOtherActIcon((ImageView) findViewById(R.id.icon_first));

    }

    /**
     * Stops at the first rule that fails and shows a single message, with field errors for blank
     * input shown before the toast checks.
     */
    final void onRegisterButtonClicked() {
        String strEmail = etEmail.getText().toString();
        String strPassword = etPassword.getText().toString();

        // Trimming comes before the checks, so input made only of whitespace counts as empty, and
        // the trimmed values are the ones passed on.
        strEmail = strEmail.trim();
        strPassword = strPassword.trim();

        if (DateUtils2.isEmpty(strEmail)) {
            etEmail.setError(getString(R.string.warn_email));
            return;
        }
        if (DateUtils2.isEmpty(strPassword)) {
            etPassword.setError(getString(R.string.warn_password));
            return;
        }

        if (DateUtils2.isEmpty(strEmail) || DateUtils2.isEmpty(strPassword)) {
            ResultHandler.showMessageText(RegisterActivity.this, getString(R.string.err_register));
            return;
        } else {
            // Uses the same locale test as initUI, so the identifier rule matches the keyboard
            // that was offered.
            if (localeTag.equalsIgnoreCase("zh_CN")) {
                if (!DateUtils2.isPhoneNumber(strEmail)) {
                    ResultHandler.showMessageText(RegisterActivity.this, getString(R.string.err_phone));
                    return;
                }
            }else {
                if (!DateUtils2.isEmail(strEmail)) {
                    ResultHandler.showMessageText(RegisterActivity.this, getString(R.string.err_phone));
                    return;
                }
            }

            // Length is counted after trimming, so "12345 " becomes five characters and is
            // rejected, while "123456" goes on to the special-character check.
            if (strPassword.length() < 6) {
                ResultHandler.showMessageText(RegisterActivity.this, getString(R.string.err_password));
                return;
            }
            if (DateUtils2.containsSpecialChar(strPassword)) {
                ResultHandler.showMessageText(RegisterActivity.this, getString(R.string.err_password_1));
                return;
            }
        }

        // The identifier is stored under the "phone" key in every locale, even when it holds an
        // email.
        Intent intent = new Intent(RegisterActivity.this, RegisterPersonalInfoNextAct.class);
        Bundle args = new Bundle();
        args.putString("phone", strEmail);
        args.putString("password", strPassword);
        intent.putExtras(args);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI runs, because its findViewById lookups would
        // otherwise find no views.
        setContentView(R.layout.activity_register);
        initUI();
    }

    /*********************************************
     * // 隐私协议
     **************************************************/
    private class NoLineClickSpan extends ClickableSpan {

        /**
         * Holds the tip text given at construction, which onClick does not read.
         */
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the text takes the link colour
            // without the underline a ClickableSpan normally draws.
            ds.setColor(ds.linkColor);
        }

        @Override
        public void onClick(View view) {

            // When FlavorUtils.isFAI9_DFTC() returns true, a tap on the tip does nothing.
            if (FlavorUtils.isFAI9_DFTC()) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // webPath was chosen by locale in initUI, and ACTION_VIEW leaves the system to pick an
            // app that can show the address.
            intent.setData(Uri.parse(webPath));
            startActivity(intent);

        }
    }

}
