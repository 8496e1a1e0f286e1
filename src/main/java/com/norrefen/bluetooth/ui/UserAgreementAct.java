/*
 * Shows one legal or policy page, chosen by a ViewType passed in the starting Intent, inside a
 * WebView created in code. onCreate reads the type, builds and configures the WebView in initView,
 * then picks the page address and header title. The feature C flag selects one set of pages and
 * the other branch selects another. For the privacy policy outside the China locale, the page is
 * also sent to an external viewer and this screen finishes. onDestroy detaches and destroys the
 * WebView.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

import app.util2.FlavorUtils;

public class UserAgreementAct extends BaseAppCompatAct{

    /**
     * Travels in the Intent as a Serializable extra, as every enum is Serializable. nameId holds
     * the small index given to each constant.
     */
    public static enum ViewType {

        UserAgreement(0),

        PrivacyPolicy(1),

        PrivacyPolicy_EN(2),

        PersonalInformationProtection(3),

        WriteOff(4);

        public int nameId;
        private ViewType(int nameId) {
            this.nameId = nameId;
        }
    }

    /**
     * Stays UserAgreement when the extra is missing or cannot be read.
     */
    public ViewType viewType = ViewType.UserAgreement;

    private NavHeaderView header;

    private WebView webView;
    private FrameLayout container;

    private void initView() {

        header = findViewById(R.id.header);
        container  = findViewById(R.id.webviewContainer);
        // Built with the application context and added to the container by hand, so onDestroy must
        // remove it from the container itself.
        webView = new WebView(getApplicationContext());

        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(mParams);

        container.addView(webView);

        // JavaScript and zoom are on. The wide viewport combined with overview mode makes pages
        // load zoomed out to fit the screen width, and single-column layout reflows the text.
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Stores the enum under the same key onCreate reads.
     */
    public static void start(Context context, ViewType viewType) {
        Intent intent = new Intent(context, UserAgreementAct.class);
        intent.putExtra("EXTRA_VIEW_TYPE", viewType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_agreement);

        try {
            // With no extras, getExtras() returns null and the call throws. The catch keeps the
            // default type.
            viewType = (ViewType) getIntent().getExtras().get("EXTRA_VIEW_TYPE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the type is known but before any load, since every branch below uses webView
        // and header.
        initView();

        // For each type, the China locale and the other locale load the same page, except for the
        // privacy policy.
        if(FlavorUtils.isFeatureC()) {
            if(viewType == ViewType.UserAgreement) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy_signalfirex.html"));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy_signalfirex.html"));
                }
                header.setTitle(getString(R.string.txt_setting_agreement));
            } else if(viewType == ViewType.PrivacyPolicy) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy_signalfirex.html"));

                    header.setTitle(getString(R.string.txt_login_privacy_policy));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://vendor.example/privacy_policy_signalfirex.html"));

                    header.setTitle(getString(R.string.txt_login_privacy_policy));

                    // Hands the address to whatever app handles ACTION_VIEW, then finishes. The
                    // page loaded above is only briefly visible.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(server.ApiConfig.url("https://vendor.example/privacy_policy_signalfirex.html"));
                    intent.setData(content_url);
                    startActivity(intent);
                    finish();
                }
            } else if(viewType == ViewType.PersonalInformationProtection) {
                // This page's address is a fixed literal not passed through ApiConfig.url, and it
                // is the same in both feature branches.
                header.setTitle(getString(R.string.txt_login_personal_information_protection));
                webView.loadUrl("https://www.umeng.com/page/policy");
            } else if(viewType == ViewType.WriteOff) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/cancellation_agreement_signalfirex.html"));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/cancellation_agreement_signalfirex.html"));
                }
                header.setTitle(getString(R.string.txt_account_write_off));
            }
        } else {
            // Same structure as the feature C branch, but with a different set of pages.
            if(viewType == ViewType.UserAgreement) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy.html"));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy.html"));
                }
                header.setTitle(getString(R.string.txt_setting_agreement));
            } else if(viewType == ViewType.PrivacyPolicy) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/privacy_policy.html"));

                    header.setTitle(getString(R.string.txt_login_privacy_policy));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/policy/zs_privacy_policy_en.html"));

                    header.setTitle(getString(R.string.txt_login_privacy_policy));

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(server.ApiConfig.url("https://api.vendor.example/policy/zs_privacy_policy_en.html"));
                    intent.setData(content_url);
                    startActivity(intent);
                    finish();
                }
            } else if(viewType == ViewType.PersonalInformationProtection) {
                header.setTitle(getString(R.string.txt_login_personal_information_protection));
                webView.loadUrl("https://www.umeng.com/page/policy");
            } else if(viewType == ViewType.WriteOff) {
                if(FlavorUtils.isChinaLocale()) {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/cancellation_agreement.html"));
                } else {
                    webView.loadUrl(server.ApiConfig.url("https://api.vendor.example/cancellation_agreement.html"));
                }
                header.setTitle(getString(R.string.txt_account_write_off));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the WebView from the view hierarchy before destroying it, so destroy runs on a
        // view that is no longer attached.
        container.removeAllViews();
        webView.destroy();
    }
}
