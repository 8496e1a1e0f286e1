/*
 * Draws a ruler that slides under a fixed centre line. Each whole unit is 40 dp wide; every half
 * unit gets a short tick along the bottom, and whole units get a long tick with their number above
 * it. Tick positions are computed from currentScale, so a new value shifts the whole scale.
 * setFirstScale sets the value and redraws.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Horizontal ruler centred on the current scale: a tick every half unit, a longer labelled tick
 * every whole unit, and a marker with the value in the middle.
 */
public class RulerView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** The value under the marker. */
    public float currentScale;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(density);
        markPaint.setColor(Color.rgb(0x1a, 0x6f, 0xa7));
        markPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFirstScale(float firstScale) {
        this.currentScale = firstScale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unitWidth = 40 * density;
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        float shortTick = bottom / 4;
        float longTick = bottom / 2;
        // Enough half-unit steps to reach past either edge from the centre, plus one. Example:
        // width 720 px at density 2 gives unitWidth 80 and centerX 360; 360 / 40 = 9, so 10 steps
        // each way.
        int halfUnits = (int) Math.ceil(centerX / (unitWidth / 2)) + 1;
        // Index, in half units, of the tick at or left of currentScale. Example: 3.7 gives 7,
        // which is the 3.5 tick.
        float startHalf = (float) Math.floor(currentScale * 2);
        for (int i = -halfUnits; i <= halfUnits; i++) {
            float value = (startHalf + i) / 2f;
            // Each tick is offset from the centre by its distance from currentScale. For 3.7, the
            // 3.5 tick sits 0.2 units, or 16 px at 80 px per unit, left of centre.
            float x = centerX + (value - currentScale) * unitWidth;
            // Even half-unit indexes are whole units. For negative scales the float remainder can
            // be -0.0, which still equals 0.
            boolean whole = (startHalf + i) % 2 == 0;
            canvas.drawLine(x, bottom, x, bottom - (whole ? longTick : shortTick), linePaint);
            if (whole) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale; the
                // label sits 4 dp above the long tick.
                canvas.drawText(String.format(Locale.US, "%.0f", value), x, bottom - longTick - 4 * density, textPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, bottom, markPaint);
        // Prints the value under the marker to one decimal. The baseline is at the text size, so
        // the text sits at the top of the view.
        canvas.drawText(String.format(Locale.US, "%.1f", currentScale), centerX, textPaint.getTextSize(), textPaint);
    }
}
