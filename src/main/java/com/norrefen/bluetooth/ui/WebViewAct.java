/*
 * Shows a page in a WebView, taking its title and address from the "extras_name" and "extras_url"
 * extras that start49 sets. onCreate cleans the address and then loads it directly. If the address
 * ends in .pdf, it instead loads the bundled asset index.html with the address as its query
 * string. Any TLS certificate error is reported by a message key and the load is cancelled. The
 * back key steps through the WebView history before leaving the screen.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util2.DateUtils2;
import app.util2.ResultHandler;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

public class WebViewAct extends BaseAppCompatAct {
    private String tag = WebViewAct.class.getSimpleName();
    private WebView webView;
    /**
     * Keeps its empty default when the extras cannot be read, since that read is wrapped in a try.
     */
    private String url = "";
    private String title = "";

    //在其他页面调用
    public static void start49(Context packageContext, String title, String url) {
        Intent intent = new Intent(packageContext, WebViewAct.class);
        intent.putExtra("extras_url", url);
        intent.putExtra("extras_name", title);
        packageContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {
            // If getExtras() returns null, the exception is caught and url and title keep their
            // empty defaults.
            url = getIntent().getExtras().getString("extras_url");
            title = getIntent().getExtras().getString("extras_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.act_webview);
        webView = findViewById(R.id.webview);

        NavHeaderView navHeaderView = findViewById(R.id.nav_header);
        navHeaderView.setTitle(title);

        //启用支持javascript  设置支持javascript的变量
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放(适配到当前屏幕)
        webView.getSettings().setSupportZoom(true);
        //设置webView推荐使用的窗口，使html界面自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        //支持内容重新布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 支持多点触屏
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Quotes and square brackets are removed wherever they appear, so a value such as
        // ["doc.pdf"] becomes doc.pdf before it is validated.
        url = url.replace("\"", "");
        url = url.replace("[", "");
        url = url.replace("]", "");
        // Nothing is loaded unless DateUtils2.isValid accepts the cleaned string.
        if (DateUtils2.isValid(url)) {
            if (url.endsWith(".pdf")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // On the PDF path, pages loaded from file URLs may not read other files or
                    // origins, while file access, network images and network loads stay allowed.
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowFileAccess(true);
                    webView.getSettings().setBlockNetworkImage(false);
                    //不封锁webView的网络加载
                    webView.getSettings().setBlockNetworkLoads(false);
                }

                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.requestFocus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 on, HTTP content inside HTTPS pages is refused.
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                // The PDF address becomes the query string of the bundled index.html page.
                webView.loadUrl("file:///android_asset/index.html?" + url);
            } else {
                webView.loadUrl(url);
            }
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String message;
                // Each SslError primary type maps to a message key that is passed to
                // ResultHandler.showMessageText; unlisted types fall back to the generic key.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "ssl_cert_error_untrusted";//"The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "ssl_cert_error_expired";//"证书过期";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "ssl_cert_error_idmismatch";//"证书主机名不匹配";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "ssl_cert_error_not_yet_valid";//"还未有效的证书";
                        break;
                    case SslError.SSL_DATE_INVALID:
                        message = "ssl_cert_error_date_invalid";//"证书已经失效";
                        break;
                    case SslError.SSL_INVALID:
                        message = "ssl_cert_error_invalid";//"证书无效";
                        break;
                    default:
                        message = "ssl_cert_error_cert_invalid";//"证书无效";
                        break;
                }
                ResultHandler.showMessageText(WebViewAct.this, message);
                // cancel() stops the load instead of proceeding past the certificate error.
                handler.cancel();

            }

        });

    }

    //设置回退+--------------------------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history, and it then steps one page back;
        // otherwise the default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //设置回退-------------------------------------------------------------------------------------
}
