/*
 * Draws a bar that fills the whole view: first a grey track, then, from the left edge, a coloured
 * part whose width is the share progress / maxProgress. The setters only store the two values, and
 * onDraw reads them each time it runs.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal progress line: a grey track and a filled part of progress / maxProgress.
 */
public class LineProView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double maxProgress = 100.0;
    private double progress;

    public LineProView(Context context) {
        this(context, null);
    }

    public LineProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0x1a, 0x6f, 0xa7));
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // The ratio is clamped to 0..1. A max of zero or less draws no fill instead of dividing by
        // it. Example: progress 30 of 120 fills a quarter of the width.
        double ratio = maxProgress <= 0 ? 0 : Math.max(0, Math.min(1, progress / maxProgress));
        canvas.drawRect(0, 0, (float) (width * ratio), height, progressPaint);
    }
}
