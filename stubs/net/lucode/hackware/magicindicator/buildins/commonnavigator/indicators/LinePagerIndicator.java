/*
 * Draws a 3dp bar along its bottom edge, placed between the current and next titles' edges
 * according to the pager offset.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (not served): a line along the bottom under the
 * current title that slides with the pager. MODE_MATCH_EDGE spans the whole title; MODE_WRAP_CONTENT
 * spans its middle half.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final List<View> titleViews = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only the first colour is used here, unlike LinePagerIndicator, which blends between the
     * given colours as the pages move.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        titleViews.clear();
        titleViews.addAll(titles);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty()) {
            return;
        }
        View current = titleViews.get(Math.min(Math.max(position, 0), titleViews.size() - 1));
        View next = titleViews.get(Math.min(Math.max(position + 1, 0), titleViews.size() - 1));
        float left = edge(current, true) + (edge(next, true) - edge(current, true)) * positionOffset;
        float right = edge(current, false) + (edge(next, false) - edge(current, false)) * positionOffset;
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRect(lineRect, paint);
    }

    private float edge(View title, boolean leftEdge) {
        // titles sit in a padded row, so their own left/right are taken relative to that row
        float offset = ((View) title.getParent()).getLeft();
        // MagicIndicator's WRAP_CONTENT follows the title's content bounds, not this fixed middle
        // half.
        if (mode == MODE_WRAP_CONTENT) {
            float quarter = title.getWidth() / 4f;
            return offset + (leftEdge ? title.getLeft() + quarter : title.getRight() - quarter);
        }
        return offset + (leftEdge ? title.getLeft() : title.getRight());
    }
}
