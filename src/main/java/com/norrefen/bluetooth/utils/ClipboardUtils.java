/*
 * Reads and clears the system clipboard through the app-wide context from BaseApp, so callers need
 * no Context of their own.
 */
package com.norrefen.bluetooth.utils;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import com.norrefen.base.BaseApp;

public class ClipboardUtils {

    public static void clearClipboard() {
        Context context = BaseApp.getInstance().getBaseContext();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // 获取剪贴板管理器
        if (clipboard != null) {
            // Both writes share one try block. An exception from setting the current clip again or
            // from setting the empty clip is printed, and the later write is skipped.
            try {
                // 首先将现有的剪贴板内容放入剪贴板
                ClipData originalClip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(originalClip);
                // 然后将剪贴板内容清空
                ClipData clip = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(clip);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text of the first item of the primary clip. It returns an empty string when
     * there is no clipboard service, no clip, no items, or the item has no text.
     */
    public static String getClipboardText() {
        Context context = BaseApp.getInstance().getBaseContext();
        android.content.ClipboardManager clipboard =  (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copiedText="";
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            copiedText = text == null ? "" : text.toString();
            if (!TextUtils.isEmpty(copiedText)) {
                return copiedText;
            }
        }
        return "";
    }
}
