/*
 * A test screen that triggers the update library's check-and-dialog flow with different flag
 * combinations, one button per combination. onCreate sets UpdateManager's global debug, logging
 * and config, registers this activity with it, attaches this activity as the click handler for
 * every button, and calls registerEventBus. Three buttons call showUpdateDialog, two only call
 * registerEventBus, and one clears the library's cache. showUpdateDialog sends the check to
 * UPDATE_CHECK_URL. Its data provider ignores the server reply and builds the UpdateInfo from the
 * button's flags and fixed notes.
 */
package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.DateUtils2;

import update.CacheUtils;
import update.DataProvider;
import update.DialogCallback;
import update.UpdateDialog;
import update.UpdateInfo;
import update.UpdateManager;

public class UpdateCheckTestX extends BaseAppCompatAct implements View.OnClickListener {

    /**
     * Base address passed through ApiConfig.url, then a path segment, then the endpoint. The
     * ternary falls back to the older segment only if DateUtils2.hasNonBlankChar rejects the
     * preferred literal.
     */
    static final String UPDATE_CHECK_URL = server.ApiConfig.url("https://api.vendor.example") + (!DateUtils2.hasNonBlankChar("/v3.7/api") ? "/v3.4/api" : "/v3.7/api") + "/user/appversion";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The local and remote buttons do the same thing: they only call registerEventBus.
            case R.id.btnLocalUpdate:
                registerEventBus();
                break;
            case R.id.btnRemoteUpdate:
                registerEventBus();
                break;
            case R.id.btnNoCache:
                // No-cache button: forced update with progress and notification, and not silent.
                showUpdateDialog(
                        /* checkNow */           true,
                        /* forceUpdate */        true,
                        /* showProgress */       true,
                        /* silentMode */         false,
                        /* showNotify */         true,
                        /* maxRetry */           998);
                break;
            case R.id.btnCMD1:
                // Optional update without progress, with notification.
                showUpdateDialog(
                        /* checkNow */           true,
                        /* forceUpdate */        false,
                        /* showProgress */       false,
                        /* silentMode */         false,
                        /* showNotify */         true,
                        /* maxRetry */           998);
                break;
            case R.id.btnCMD2:
                // Forced update in silent mode, without progress, with notification.
                showUpdateDialog(
                        /* checkNow */           true,
                        /* forceUpdate */        true,
                        /* showProgress */       false,
                        /* silentMode */         true,
                        /* showNotify */         true,
                        /* maxRetry */           998);
                break;
            case R.id.btnClearCache:
                // 清理缓存
                CacheUtils.clearCache(this);
                Toast.makeText(this, "cleared", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The maxRetry argument goes to setTimeout on the builder. UpdateInfo.maxRetry is set to a
     * fixed value inside the provider. The other flags are captured by the provider, which Java
     * allows because the parameters are never reassigned.
     */
    void showUpdateDialog(boolean checkNow, boolean forceUpdate, boolean showProgress, boolean silentMode, boolean showNotify, int maxRetry) {
        final String content = "• 支持文字、贴纸、背景音乐，尽情展现欢乐气氛；\n" +
                "• 两人视频通话支持实时滤镜，丰富滤镜，多彩心情；\n" +
                "• 图片编辑新增艺术滤镜，一键打造文艺画风；\n" +
                "• 资料卡新增点赞排行榜，看好友里谁是魅力之王。";
        UpdateManager.with(this)
                .setDialogCallback(new DialogCallback() {
                    @Override
                    public void onShow(UpdateDialog dialog, String json) {
                        // Sets the dialog body to the fixed release notes every time it shows.
                        dialog.setContent(content);
                    }
                })
                .setUrl(UPDATE_CHECK_URL)
                .setCheckNow(checkNow)
                .setTimeout(maxRetry)
                .setDataProvider(new DataProvider() {
                    @Override
                    public UpdateInfo provide(String json) throws Exception {

                        UpdateInfo ui = new UpdateInfo();
                        ui.forceUpdate = forceUpdate;

                        ui.releaseNotes = content;

                        ui.maxRetry = 10;
                        ui.appId = 10149314L;
                        ui.showProgress = showProgress;
                        ui.showNotify = showNotify;
                        ui.silentMode = silentMode;

                        return ui;
                    }
                })
                .execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Global settings are applied before register so that they are in place when this activity
        // is registered.
        UpdateManager.setDebug(true);
        UpdateManager.setLogEnabled(false);
        UpdateManager.setConfig(UPDATE_CHECK_URL, "yyb");
        UpdateManager.register(this);

        // Each button shares the single onClick, which dispatches on the view id.
        findViewById(R.id.btnLocalUpdate).setOnClickListener(this);
        findViewById(R.id.btnRemoteUpdate).setOnClickListener(this);
        findViewById(R.id.btnNoCache).setOnClickListener(this);
        findViewById(R.id.btnCMD1).setOnClickListener(this);
        findViewById(R.id.btnCMD2).setOnClickListener(this);
        findViewById(R.id.btnClearCache).setOnClickListener(this);

        // Called here at creation as well as from two of the buttons.
        registerEventBus();
    }

}
