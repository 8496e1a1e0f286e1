/*
 * Pull-to-refresh header that only forwards its three constructors to SmartRefreshLayout's
 * ClassicsHeader, which gives the classic header a name in this package for use in layouts.
 */
package com.norrefen.bluetooth.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ZSRefreshHeader extends ClassicsHeader {


    public ZSRefreshHeader(Context context) {
        super(context);
    }

    public ZSRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZSRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
