/*
 * Draws a slider with one thumb. valueToX maps a value in min..max onto the track between the
 * padded edges, inset by the thumb radius. onDraw uses that mapping for the grey track, the filled
 * part and the thumb. onTouchEvent runs it in reverse to turn the touch x into a value. On every
 * down and move the listener gets the new value as leftValue and max as rightValue, then gets the
 * last value again on up or cancel.
 */
package com.norrefen.bluetooth.ui.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrefen.bluetooth.R;

/**
 * Seek bar with one thumb over the range rsb_min..rsb_max (0..100 by default) and a description
 * text drawn above the thumb. Dragging reports the value while it moves and once more when the
 * finger lifts.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

        default void onRangeChangedTouchUpEvent(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp. Every size below is scaled by it: stroke 3dp, thumb radius 10dp, text 12dp
     * and height 48dp.
     */
    private final float density;
    private float min;
    private float max;
    private float value;
    private String progressDescription;
    private OnRangeChangedListener onRangeChangedListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        a.recycle();
        // The thumb starts at the lower end until setValue or a drag moves it.
        value = min;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x1a, 0x6f, 0xa7));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.rgb(0x1a, 0x6f, 0xa7));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValue(float value) {
        // The value is clamped and redrawn without calling the listener, so only drags report
        // changes. Example: with a 0..100 range, setValue(130) stores 100.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setProgressDescription(String progressDescription) {
        this.progressDescription = progressDescription;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        this.onRangeChangedListener = onRangeChangedListener;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float valueToX(float v) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        // A linear map that keeps a thumb radius free at both ends so the thumb is never clipped.
        // Example: width 300px, no padding and density 2 give radius 20, left 20 and right 280, so
        // value 25 of 0..100 lands at 20 + 260 * 0.25 = 85. If max is not above min, every value
        // sits at the left end, which avoids dividing by zero.
        return max <= min ? left : left + (right - left) * (v - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48dp plus the vertical padding in height, and takes the width the parent
        // offers.
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits one thumb radius plus 2dp above the bottom padding, which leaves the
        // space above the thumb for the description text.
        float y = getHeight() - getPaddingBottom() - thumbRadius() - 2 * density;
        float start = valueToX(min);
        float x = valueToX(value);
        canvas.drawLine(start, y, valueToX(max), y, trackPaint);
        canvas.drawLine(start, y, x, y, progressPaint);
        canvas.drawCircle(x, y, thumbRadius(), thumbPaint);
        if (progressDescription != null) {
            canvas.drawText(progressDescription, x, y - thumbRadius() - 4 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float left = valueToX(min);
        float right = valueToX(max);
        // The touch x is clamped to the track ends before it becomes a fraction, so a drag past
        // either end gives exactly min or max. If the track has no length, the ratio is 0.
        float ratio = right <= left ? 0 : (Math.max(left, Math.min(right, event.getX())) - left) / (right - left);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag. No break follows, so a down
                // also sets the value, the same as a move.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                value = min + (max - min) * ratio;
                invalidate();
                if (onRangeChangedListener != null) {
                    // max goes in the right-value slot because there is only one thumb.
                    onRangeChangedListener.onRangeChanged(this, value, max, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the parent. The value is not recomputed here,
                // so the touch-up report carries the value from the last down or move.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onRangeChangedTouchUpEvent(this, value, max, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
