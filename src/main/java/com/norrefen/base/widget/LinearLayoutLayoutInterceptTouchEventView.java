/*
 * A LinearLayout that takes over every touch gesture from its first event, so its children never
 * receive touches.
 */
package com.norrefen.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutLayoutInterceptTouchEventView extends LinearLayout {

    public LinearLayoutLayoutInterceptTouchEventView(Context context) {
        super(context);
    }

    public LinearLayoutLayoutInterceptTouchEventView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutLayoutInterceptTouchEventView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True from the down event on sends the whole gesture to this view's own onTouchEvent.
        return true;
    }
}
