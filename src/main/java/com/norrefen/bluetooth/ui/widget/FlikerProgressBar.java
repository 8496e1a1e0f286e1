/*
 * Draws the whole bar in onDraw from three flags and a progress value from 0 to 100. Each setter
 * only updates state and calls invalidate. The sweep drives itself: while progress is running and
 * above zero, each draw moves the band and posts another redraw 30 ms later. It ends as soon as a
 * draw sees stop, finish or error. setProgress ignores values while stopped. reset clears all
 * three flags and the progress; setStop(false) lifts only the stop.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Rounded progress bar with its percentage written in the middle. While it loads a light band
 * sweeps over the filled part; stopped, finished or failed it stands still. Failure draws the
 * bar in red.
 */
public class FlikerProgressBar extends View {

    private static final float MAX_PROGRESS = 100f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flikerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Kept between 0 and 100. Both the fill width and the label derive from it.
     */
    private float progress;
    private boolean stop;
    private boolean finish;
    private boolean error;
    /**
     * X position of the band's left edge. It persists between draws, so each frame moves the band
     * forward.
     */
    private float flikerLeft;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        if (!stop) {
            // Clamps to 0–100. For example, 120 becomes 100 and marks the bar finished, and -5
            // becomes 0.
            this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
            finish = this.progress >= MAX_PROGRESS;
            invalidate();
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        invalidate();
    }

    public void setProgressError() {
        error = true;
        invalidate();
    }

    /**
     * Also sets stop, so later setProgress calls are ignored until reset or setStop(false).
     */
    public void finishLoad() {
        finish = true;
        stop = true;
        invalidate();
    }

    public void reset() {
        progress = 0;
        stop = false;
        finish = false;
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? Color.RED : Color.rgb(0x1a, 0x6f, 0xa7);
        // Insetting by half the stroke width keeps the whole border inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        float radius = getHeight() / 2f;
        borderPaint.setColor(color);
        progressPaint.setColor(color);
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        // The fill edge is proportional to progress. For example, a 200 px wide rect at 40% ends
        // 80 px from its left.
        float right = rect.left + rect.width() * progress / MAX_PROGRESS;
        canvas.save();
        // Clipping the full rounded rect to the filled width keeps the fill's left end rounded
        // while its right end is cut straight.
        canvas.clipRect(rect.left, rect.top, right, rect.bottom);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        if (!stop && !finish && !error && right > rect.left) {
            float band = getWidth() / 4f;
            // The band is a quarter of the view wide and moves an eighth of its width per frame.
            // Once a step would pass the fill edge, it restarts fully left of the bar. For a 400
            // px view, the band is 100 px and the step is 12.5 px.
            flikerLeft = flikerLeft + band / 8 > right ? rect.left - band : flikerLeft + band / 8;
            flikerPaint.setShader(new LinearGradient(flikerLeft, 0, flikerLeft + band, 0,
                    new int[]{Color.TRANSPARENT, 0x80FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(flikerLeft, rect.top, flikerLeft + band, rect.bottom, flikerPaint);
            postInvalidateDelayed(30);
        }
        canvas.restore();
        // Past 50% the text sits over the fill, so it switches to white.
        textPaint.setColor(progress > MAX_PROGRESS / 2 ? Color.WHITE : color);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent centers the glyphs
        // vertically on the view's midline.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(String.format(Locale.US, "%.1f%%", progress), getWidth() / 2f, baseline, textPaint);
    }
}
