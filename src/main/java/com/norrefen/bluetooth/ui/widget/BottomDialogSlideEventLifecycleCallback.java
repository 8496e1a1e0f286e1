/*
 * Adds two slide hooks, onSlideClose and onSlideTouchEvent, to the DialogX lifecycle callback;
 * both return false unless a subclass overrides them.
 */
package com.norrefen.bluetooth.ui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

public abstract class BottomDialogSlideEventLifecycleCallback<D extends BaseDialog> extends DialogLifecycleCallback<D> {

    public boolean onSlideClose(D dialog) {
        return false;
    }

    public boolean onSlideTouchEvent(D dialog, View v, MotionEvent event) {
        return false;
    }
}
