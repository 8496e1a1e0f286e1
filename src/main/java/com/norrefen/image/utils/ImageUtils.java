/*
 * Static image helpers that log a URL and return it unchanged, decide whether a request needs
 * downloading, and turn dp into pixels.
 */
package com.norrefen.image.utils;

import android.text.TextUtils;
import android.util.Log;

import com.norrefen.base.BaseApp;

import imageloader.GlideSetup;

import imageloader.ImageRequest;

public class ImageUtils {

    private static String TAG = "O";

    /**
     * 记录图片url并原样返回
     *
     * @param url      图片url
     * @param override 未使用
     * @return 原url
     */
    public static String appendUrl2(String url, boolean override) {
        Log.e(TAG, "appendUrl() url:" + url);
        return url;
    }

    public static boolean needsDownload(ImageRequest request) {
        // A request without a positive width is never downloaded, and the cache lookup is skipped.
        if(request.getWidth() <= 0) return false;
        if(request.getRetryCount() <= 0
                && TextUtils.isEmpty(request.getLocalPath())
                && !GlideSetup.getInstance().isCached(request.getUrl())) {
            return true;
        }
        return false;
    }

    /**
     * 将dp转换成px
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5, then 5.0, so 5 px.
        return (int) (dp * BaseApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
