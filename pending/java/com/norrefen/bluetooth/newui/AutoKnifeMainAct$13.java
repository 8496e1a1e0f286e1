/*
 * Click listener that opens the auto knife introduction in WebViewAct, passing a localized title
 * from string resources and a bundled HTML asset chosen by the app's locale tag.
 */
package com.norrefen.bluetooth.newui;

import android.view.View;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

class AutoKnifeMainAct$13 implements View.OnClickListener {
    /**
     * Enclosing activity, used for the string lookup and as the host that launches the page.
     */
    final AutoKnifeMainAct activity;

    AutoKnifeMainAct$13(AutoKnifeMainAct activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens a bundled page: the Chinese page for zh_CN, the English page for every other
        // language.
        String url = (BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_CN"))?"file:android_asset/cutter-cn.html":"file:android_asset/cutter-en.html";
        String str_Auto_Knife_Introduction_hint = activity.getString(R.string.UI_New_auto_knife_auto_knife_Introduction_hint);
        WebViewAct.show(this.activity,str_Auto_Knife_Introduction_hint,url);
    }
}
