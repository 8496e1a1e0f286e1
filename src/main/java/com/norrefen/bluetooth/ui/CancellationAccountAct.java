/*
 * Shows the account-cancellation notice page: an agreement checkbox, a line of agreement text and
 * a button that forwards the account from the launch intent to CancellationAccountConfirmAct.
 * launch stores the account under an intent extra, and onCreate reads it back before inflating the
 * layout and wiring the views in initView. In the China locale the notice title inside the
 * agreement text is a link that opens UserAgreementAct in its WriteOff view; elsewhere the text is
 * plain.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.FlavorUtils;
import app.util2.MessageDisplay;

public class CancellationAccountAct extends BaseAppCompatAct {
    private String TAG6 = CancellationAccountAct.class.getSimpleName();

    /**
     * 帐号
     */
    private String phoneOrEmail = "";

    /**
     * 勾选框
     */
    private CheckBox agreeCheckBox;

    /**
     * 阅读并同意注销协议
     */
    private TextView agreementText;

    /**
     * 启动注销页面
     *
     * @param context 上下文对象
     */
    public static void launch(Context context, String phoneOrEmail) {
        // This extra key must match the one onCreate reads back.
        Intent intent = new Intent(context, CancellationAccountAct.class);
        intent.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", phoneOrEmail);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extras bundle throws here and is caught, leaving the account empty.
            phoneOrEmail = getIntent().getExtras().getString("EXTRA_INFO_PHONE_OR_EMAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(2131492940);
        initView();
    }

    protected void initView() {
        String string = "我已阅读并同意「 " + getString(R.string.app_name) + "」 《注销须知》";
        // The notice title is six characters including its brackets, so end = start + 6 spans
        // exactly that title, and all three spans share this range.
        int start = string.indexOf("《注销须知》");
        int end = start + 6;
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(2131099781)), start, end,        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UserAgreementAct.start(CancellationAccountAct.this,
                        UserAgreementAct.ViewType.WriteOff);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        agreeCheckBox = findViewById(2131297383);
        agreementText = findViewById(2131298022);

        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the tap highlight. Outside the China locale no span or link is applied.
        if (FlavorUtils.isChinaLocale()) {
            agreementText.setHighlightColor(Color.TRANSPARENT);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableString);
        } else {
            agreementText.setText("我已阅读并同意《注销须知》");
        }

        findViewById(2131296472).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(2131296474).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches require the checkbox and then launch the same confirm page with
                // the account; they differ only in the wording of the warning.
                if (FlavorUtils.isChinaLocale() && FlavorUtils.isFeatureC()) {
                    if (!agreeCheckBox.isChecked()) {
                        MessageDisplay.showText("请先阅读并同意《注销须知》");
                        return;
                    }
                    CancellationAccountConfirmAct.launch(CancellationAccountAct.this, phoneOrEmail);
                } else {
                    if (!agreeCheckBox.isChecked()) {
                        MessageDisplay.showText("Please read and agree to the \"Cancellation Instructions\" first");
                        return;
                    }
                    CancellationAccountConfirmAct.launch(CancellationAccountAct.this, phoneOrEmail);
                }
            }
        });
    }

    public void onSubmitResetPasswordClick(View view) {
    }

    private DialogInterface.OnCancelListener cancelListener2 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancels everything held by the base class's userSession when a dialog using this
            // listener is cancelled.
            userSession.cancelAll();
        }
    };
}
