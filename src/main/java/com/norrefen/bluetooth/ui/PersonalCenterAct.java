/*
 * Shows the account profile screen. initView fills the phone and account fields and the real name
 * from PrefsUtil, shows the app version, and wires rows that open password restore, account
 * cancellation and the name editor. When the china-locale check passes, it also builds a tappable
 * agreement line. Logout goes through a confirmation dialog and then either clears the session
 * locally or first calls the logout API, clearing it whether the request succeeds, fails or
 * completes empty. onCreate fetches user info when no real name is stored, and onResume refreshes
 * the name shown.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.base.ui.BooleanCallback;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PersonalCenterAct extends BaseAppCompatAct {

    private ImageView avatarView;

    private EditText mobileInput;

    private EditText accountInput;

    private EditText secondaryInput;

    private TextView versionText;

    private TextView hintText;

    private Button logoutButton;

    private TextView agreementText;

    private TextView realNameText;

    private View restorePasswordRow;

    private void initView() {
        hintText = findViewById(R.id.tv_hint);
        mobileInput = findViewById(R.id.et_mobile);
        accountInput = findViewById(R.id.et_account);
        secondaryInput = findViewById(R.id.et_secondary);
        versionText = findViewById(R.id.tv_version);
        avatarView = findViewById(R.id.iv_logo);
        FlavorUtils.setBackgroundB(avatarView);
        logoutButton = findViewById(R.id.btn_logout);
        agreementText = findViewById(R.id.tv_agreement);
        View cancellationContainer = findViewById(R.id.rl_cancellation);
        // The cancellation row is shown unconditionally, and the agreement block starts hidden;
        // only the china-locale branch makes it visible.
        cancellationContainer.setVisibility(View.VISIBLE);
        View agreementContainer = findViewById(R.id.ll_agreements);
        agreementContainer.setVisibility(View.GONE);
        if(FlavorUtils.isChinaLocale()){
            findViewById(R.id.ll_agreements).setVisibility(View.VISIBLE);
            agreementText.setVisibility(View.VISIBLE);
            String itemTitleAgreement = "";
            String s = "";
            // The text is the two labels joined by one space. s1 and s2 are their start offsets,
            // and each span below covers six characters from there, so each range must lie inside
            // the text for setSpan to accept it.
            String content = itemTitleAgreement +" "+s;
            int s1 = content.indexOf(itemTitleAgreement);
            int s2 = content.indexOf(s);
            SpannableString span = new SpannableString(content);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), s1, s1 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), s2, s2 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(18, true), s1, s1 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(18, true), s2, s2 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The first range opens the privacy-policy view of UserAgreementAct and the second
            // opens the write-off view. updateDrawState drops the underline that ClickableSpan
            // draws by default.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserAgreementAct.start(PersonalCenterAct.this, UserAgreementAct.ViewType.PrivacyPolicy);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, s1, s1 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserAgreementAct.start(PersonalCenterAct.this, UserAgreementAct.ViewType.WriteOff);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, s2, s2 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod lets taps reach the ClickableSpans, and the transparent highlight
            // suppresses the colored flash on the tapped range.
            agreementText.setHighlightColor(Color.TRANSPARENT);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(span);
        }
        if (FlavorUtils.isHintHidden()) {
            hintText.setText("");
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        restorePasswordRow = findViewById(R.id.rl_restore_password);
        restorePasswordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored phone under the MOBILE key, keeping an empty string if the read
                // throws. It passes the phone to RestorePasswordAct as the
                // EXTRA_INFO_PHONE_OR_EMAIL extra.
                String localPhone = "";
                try {
                    localPhone = PrefsUtil.getString("MOBILE", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(PersonalCenterAct.this, RestorePasswordAct.class);
                intent.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", localPhone);
                startActivity(intent);
            }
        });
        realNameText = findViewById(R.id.tv_real_name);
        showRealName();
        findViewById(R.id.iv_update_real_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyUserInfoAct.launch(PersonalCenterAct.this);
            }
        });


        View cancellationRow = findViewById(R.id.rl_cancellation);
        cancellationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same MOBILE lookup as the restore row; the result is passed to
                // CancellationAccountAct.launch.
                String localPhone = "";
                try {
                    localPhone = PrefsUtil.getString("MOBILE", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CancellationAccountAct.launch(PersonalCenterAct.this, localPhone);
            }
        });

        String phone = "";
        try {
            // The single stored MOBILE value fills both the mobile and the account fields, and
            // only when it has a non-blank character.
            phone = PrefsUtil.getString("MOBILE", "");
            if (DateUtils2.hasNonBlankChar(phone)) {
                mobileInput.setText(phone);
            }
            if (DateUtils2.hasNonBlankChar(phone)) {
                accountInput.setText(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String version = DeviceInfo.getVersionName(this);
        // The version name is inserted into the string_dynamic_version format string.
        versionText.setText(getString(R.string.string_dynamic_version, version));
    }

    private void requestLogout() {
        // LoadingTransformer ties progressDialog to the request, and onSubscribe registers the
        // subscription with addDisposable2.
        ApiClient.create(UserApiService.class).logout()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {

                    // Set in onNext so that onComplete does not run the local logout a second time
                    // after a response arrives.
                    private boolean loggedOut = false;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> JSONBase) {
                        try {
                            loggedOut = true;
                            logoutLocally();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Confirming logout clears the local session even when the server call
                        // fails.
                        logoutLocally();
                    }


                    @Override
                    public void onComplete() {
                        if (!loggedOut) {
                            logoutLocally();
                        }
                    }
                });
    }

    private void logoutLocally() {
        // Order: clear the stored login info, broadcast ExitEvent(true), finish this screen, then
        // send RefreshMainGridEvent(true).
        AppContext.getAppInstance().clearLoginInfo();
        Events.ExitEvent.sendEvent(new Events.ExitEvent(true));
        finish();
        Events.RefreshMainGridEvent.sendEvent(true);
    }

    private void showLogoutDialog() {
        new AlertDialog(this).builder().setTitle(getString(R.string.string_tip_publish))
                .setMsg(getString(R.string.string_msg_logout))
                .setPositiveButton(getString(R.string.string_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When FlavorUtils.isFeatureB is true, no request is made and only the
                        // local session is cleared; otherwise the logout API is called first. The
                        // negative button's listener is empty.
                        if(FlavorUtils.isFeatureB()){
                            logoutLocally();
                        }else {
                            requestLogout();
                        }
                    }
                }).setNegativeButton(getString(R.string.string_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void showRealName() {
        // Text is set only when the stored name has a non-blank character, so a blank name leaves
        // whatever the view already shows.
        String realName = PrefsUtil.getString("REAL_NAME", "");
        if (DateUtils2.hasNonBlankChar(realName)) {
            realNameText.setText(getString(R.string.string_real_name) + ": " + realName);
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PersonalCenterAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_center);

        initView();
        try {
            // When no real name is stored, fetchUserInfo is called, and the label is refreshed
            // only when it reports true. A failed read of the preference is only logged.
            String realName = PrefsUtil.getString("REAL_NAME", "");
            if (DateUtils2.isBlank(realName)) {
                fetchUserInfo(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            showRealName();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads REAL_NAME on each resume, so a name stored while this screen was in the
        // background appears on return.
        showRealName();
    }
}
