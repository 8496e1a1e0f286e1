/*
 * Load-more footer that adds nothing to SmartRefreshLayout's BallPulseFooter; its three
 * constructors pass their arguments straight through, so it can be named in layouts under this
 * package.
 */
package com.norrefen.bluetooth.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

public class ZSRefreshFooter extends BallPulseFooter {


    public ZSRefreshFooter(Context context) {
        super(context);
    }

    public ZSRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZSRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
