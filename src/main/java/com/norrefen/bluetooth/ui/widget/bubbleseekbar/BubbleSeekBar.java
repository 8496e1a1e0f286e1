package com.norrefen.bluetooth.ui.widget.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Seek bar split into sections between min and max. It can mark the sections, write their values
 * under the track, write the value on the thumb, and snap to the section marks. While dragging a
 * bubble above the thumb shows the value. Its look and range are set through getConfigBuilder().
 */
public class BubbleSeekBar extends View {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress;
    private boolean floatType;
    private int sectionCount = 10;
    private int sectionTextInterval = 1;
    private boolean showSectionText;
    private boolean showSectionMark;
    private boolean showThumbText;
    private boolean seekBySection;
    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = Color.rgb(0x1a, 0x6f, 0xa7);
    private int thumbColor = Color.rgb(0x1a, 0x6f, 0xa7);
    private int sectionTextColor = Color.DKGRAY;
    private int sectionTextSize = 14;
    private int thumbTextColor = Color.WHITE;
    private int thumbTextSize = 14;
    private int bubbleColor = Color.rgb(0x1a, 0x6f, 0xa7);
    private int bubbleTextSize = 14;
    private boolean dragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    private String format(float value) {
        return floatType ? String.format(Locale.US, "%.1f", value) : String.valueOf(Math.round(value));
    }

    private float thumbRadius() {
        return (showThumbText ? 14 : 8) * density;
    }

    private float valueToX(float value) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        return max <= min ? left : left + (right - left) * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) ((bubbleTextSize + sectionTextSize + 48) * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + (bubbleTextSize + 12) * density;
        float y = top + thumbRadius();
        float x = valueToX(progress);
        paint.setStrokeWidth(3 * density);
        paint.setColor(trackColor);
        canvas.drawLine(valueToX(min), y, valueToX(max), y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(valueToX(min), y, x, y, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        float step = sectionCount > 0 ? (max - min) / sectionCount : 0;
        for (int i = 0; sectionCount > 0 && i <= sectionCount; i++) {
            float value = min + step * i;
            float sx = valueToX(value);
            if (showSectionMark) {
                paint.setColor(value <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(sx, y, 3 * density, paint);
            }
            if (showSectionText && i % Math.max(1, sectionTextInterval) == 0) {
                paint.setColor(sectionTextColor);
                paint.setTextSize(sectionTextSize * density);
                canvas.drawText(format(value), sx, y + thumbRadius() + (sectionTextSize + 4) * density, paint);
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        if (showThumbText) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize * density * 0.6f);
            canvas.drawText(format(progress), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (dragging) {
            paint.setColor(bubbleColor);
            float bubbleRadius = (bubbleTextSize + 4) * density / 2;
            canvas.drawCircle(x, top - bubbleRadius, bubbleRadius * 1.4f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(bubbleTextSize * density * 0.7f);
            canvas.drawText(format(progress), x, top - bubbleRadius - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = valueToX(min);
        float right = valueToX(max);
        float ratio = right <= left ? 0 : (Math.max(left, Math.min(right, event.getX())) - left) / (right - left);
        float value = min + (max - min) * ratio;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                progress = value;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                if (seekBySection && sectionCount > 0) {
                    float step = (max - min) / sectionCount;
                    progress = min + Math.round((value - min) / step) * step;
                } else {
                    progress = value;
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Collects settings and applies them to the bar on build().
     */
    public class ConfigBuilder {
        private float cMin = min;
        private float cMax = max;
        private float cProgress = progress;
        private boolean cFloatType = floatType;
        private int cSectionCount = sectionCount;
        private int cSectionTextInterval = sectionTextInterval;
        private boolean cShowSectionText = showSectionText;
        private boolean cShowSectionMark = showSectionMark;
        private boolean cShowThumbText = showThumbText;
        private boolean cSeekBySection = seekBySection;
        private int cTrackColor = trackColor;
        private int cSecondTrackColor = secondTrackColor;
        private int cThumbColor = thumbColor;
        private int cSectionTextColor = sectionTextColor;
        private int cSectionTextSize = sectionTextSize;
        private int cThumbTextColor = thumbTextColor;
        private int cThumbTextSize = thumbTextSize;
        private int cBubbleColor = bubbleColor;
        private int cBubbleTextSize = bubbleTextSize;

        public ConfigBuilder min(float value) {
            cMin = value;
            return this;
        }

        public ConfigBuilder max(float value) {
            cMax = value;
            return this;
        }

        public ConfigBuilder progress(float value) {
            cProgress = value;
            return this;
        }

        public ConfigBuilder floatType() {
            cFloatType = true;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            cSectionCount = count;
            return this;
        }

        public ConfigBuilder sectionTextInterval(int interval) {
            cSectionTextInterval = interval;
            return this;
        }

        public ConfigBuilder showSectionText() {
            cShowSectionText = true;
            return this;
        }

        /** Section values are written under the track (position 2 of the original: below). */
        public ConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        /** Section marks always sit at equal steps here. */
        public ConfigBuilder autoAdjustSectionMark() {
            return this;
        }

        public ConfigBuilder showSectionMark() {
            cShowSectionMark = true;
            return this;
        }

        public ConfigBuilder showThumbText() {
            cShowThumbText = true;
            return this;
        }

        public ConfigBuilder seekBySection() {
            cSeekBySection = true;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            cTrackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            cSecondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            cThumbColor = color;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            cSectionTextColor = color;
            return this;
        }

        public ConfigBuilder sectionTextSize(int sp) {
            cSectionTextSize = sp;
            return this;
        }

        public ConfigBuilder thumbTextColor(int color) {
            cThumbTextColor = color;
            return this;
        }

        public ConfigBuilder thumbTextSize(int sp) {
            cThumbTextSize = sp;
            return this;
        }

        public ConfigBuilder bubbleColor(int color) {
            cBubbleColor = color;
            return this;
        }

        public ConfigBuilder bubbleTextSize(int sp) {
            cBubbleTextSize = sp;
            return this;
        }

        public void build() {
            min = cMin;
            max = cMax;
            floatType = cFloatType;
            sectionCount = cSectionCount;
            sectionTextInterval = cSectionTextInterval;
            showSectionText = cShowSectionText;
            showSectionMark = cShowSectionMark;
            showThumbText = cShowThumbText;
            seekBySection = cSeekBySection;
            trackColor = cTrackColor;
            secondTrackColor = cSecondTrackColor;
            thumbColor = cThumbColor;
            sectionTextColor = cSectionTextColor;
            sectionTextSize = cSectionTextSize;
            thumbTextColor = cThumbTextColor;
            thumbTextSize = cThumbTextSize;
            bubbleColor = cBubbleColor;
            bubbleTextSize = cBubbleTextSize;
            setProgress(cProgress);
            requestLayout();
        }
    }
}
