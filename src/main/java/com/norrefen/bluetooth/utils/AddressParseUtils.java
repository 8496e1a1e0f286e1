/*
 * Sends pasted address text to the page function onTextAreaBlur in a WebView, parses the JSON it
 * returns into a JSParseAddrBean, and shows a confirmation dialog only when name, phone and city
 * are all present. The listener receives the bean only after the user taps the fill button.
 * Because evaluateJavascript reports its result through a callback, this happens after
 * parseAddress has returned.
 */
package com.norrefen.bluetooth.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.norrefen.bluetooth.bean.JSParseAddrBean;

import app.util2.DateUtils2;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class AddressParseUtils {
    /**
     * 解析地址
     *
     * @param text 原地址文本
     * @param wv   要解析的WebView
     */
    @SuppressLint("NewApi")
    public static void parseAddress(String text, WebView wv, OnAddressParsedListener listener) {
        // 转义后放入单引号JS字符串
        String escaped = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ");
        wv.evaluateJavascript("javascript:onTextAreaBlur('" + escaped + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The result arrives JSON-encoded, so a returned string comes back wrapped in
                // quotes, with its inner quotes escaped. Dropping the first and last characters
                // and unescaping \" recovers the object text.
                value = value.substring(1, value.length() - 1).replace("\\\"", "\"");
                // A JavaScript null arrives as null, and trimming its outer characters leaves ul,
                // so it is treated as no result.
                if ("ul".equals(value) || value.trim().isEmpty())
                    return;
                JSParseAddrBean parsedAddr = null;
                try {
                    // Malformed JSON is only logged, and no dialog appears.
                    parsedAddr = JSON.parseObject(value, JSParseAddrBean.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                if (parsedAddr == null) return;

                final JSParseAddrBean bean = parsedAddr;
                // A partial parse, such as one without a phone number, is dropped silently.
                if (DateUtils2.isBlank(parsedAddr.getName())
                        || DateUtils2.isBlank(parsedAddr.getPhone())
                        || DateUtils2.isBlank(parsedAddr.getCity()))
                    return;

                // 询问用户是否填充
                MessageDialog.show("提示", "智能解析到复制地址:" + text, "填充", "取消")
                        .setOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                if (listener != null) {
                                    listener.onAddressParsed(bean);
                                }
                                return false;
                            }
                        });
            }
        });
    }

    /**
     * Callback for a parsed address that the user has chosen to fill in.
     */
    public static interface OnAddressParsedListener {
        void onAddressParsed(JSParseAddrBean parsedAddress);
    }
}
