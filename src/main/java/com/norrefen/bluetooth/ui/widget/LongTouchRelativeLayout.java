/*
 * A LinearLayout that turns a held press into repeated callbacks: a press schedules a runnable
 * that calls onLongTouch after mtime milliseconds, then again every mtime milliseconds while still
 * pressed. Release, cancel, outside touch or detach clears the flag and removes the pending
 * runnable, and a release before any repeat counts as a click.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LongTouchRelativeLayout extends LinearLayout{
	private boolean clickdown = false ;
	private LongTouchListener mListener ;
	private int mtime = 800 ;//按下持续触发的时间周期
	private boolean hasLongTriggered = false;
	
	private final Runnable repeatRunnable = new Runnable() {
	    @Override
	    public void run() {
	        if (!clickdown) return;

	        hasLongTriggered = true;
	        if (mListener != null) mListener.onLongTouch(); // 先触发长按
	        postDelayed(this, mtime);                        // 再安排下一次
	    }
	};

	public LongTouchRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void startLongTouch() {
        // A second DOWN while already pressed is ignored, so the timer is not restarted.
        if (clickdown) return;
        clickdown = true;
        hasLongTriggered = false;
        removeCallbacks(repeatRunnable);
        // 首次延迟起跑：mtime
        postDelayed(repeatRunnable, mtime);
    }

    private void stopLongTouch() {
        clickdown = false;
        removeCallbacks(repeatRunnable);
    }
    @Override
    protected void onDetachedFromWindow() {
        stopLongTouch();
        super.onDetachedFromWindow();
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startLongTouch() ;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			 // Once the long press has fired at least once, the release does not also trigger a
			 // click.
			 boolean isTap = (event.getActionMasked() == MotionEvent.ACTION_UP) // ← UP
		                        && !hasLongTriggered;                   // ← 只在“无长按”时 true
	           stopLongTouch();
	            if (isTap) performClick();                            // ← 真正点击时才触发
	            return true;
		}
		// Every event is consumed, so this layout receives the rest of the gesture.
		return true;
	}
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	public void setOnLongTouchListener(LongTouchListener l , int time){
		mListener = l ;
		// A time of zero or less keeps the previous period, which is 800 ms by default.
		if(time > 0)
			mtime = time ;
	}
	public interface LongTouchListener{
		/** 长按触发 */
		public void onLongTouch();
	}
}
