/*
 * A horizontal bar whose first child is a title text. Taps on the title go to the
 * OnFilterClickListener, and show() builds a drop-down PopupWindow from the FilterData given by
 * setFilterData. The list is rebuilt on each show() from the entities' current values and selected
 * flags. A row tap marks that entity alone as selected, copies its text to the title, closes the
 * pop-up and reports position and entity; the unbind text closes the pop-up and reports the entity
 * without changing the selection.
 */
package com.norrefen.bluetooth.ui.widget.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;

import java.util.List;

/**
 * Filter bar: a title showing the current choice, put before the bar's own children from the
 * layout. Tapping the title is reported to the OnFilterClickListener, which opens the list with
 * show(). In the list a tap on a row chooses it; the unbind text of a row asks to unbind it.
 */
public class FilterView extends LinearLayout {

    public interface OnFilterClickListener {
        void onFilterClick(int index);
    }

    public interface OnItemFilterClickListener {
        void onItemFilterClick(int position, FilterEntity entity);
    }

    public interface OnItemUnBindListener {
        void onItemUnBind(int index, FilterEntity entity);
    }

    private final TextView titleView;
    /**
     * Both are set by setFilterData; show() does nothing while either is null.
     */
    private Activity activity;
    private FilterData filterData;
    /**
     * Null until the first show(); each show() replaces it with a new window.
     */
    private PopupWindow popupWindow;
    private OnFilterClickListener onFilterClickListener;
    private OnItemFilterClickListener onItemFilterClickListener;
    private OnItemUnBindListener onItemUnBindListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFilterClickListener != null) {
                    // The index is always 0; opening the list is left to the listener.
                    onFilterClickListener.onFilterClick(0);
                }
            }
        });
        // Index 0 puts the title before children added from the layout, and weight 1 with zero
        // width lets it take the space they leave.
        addView(titleView, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public void setFilterData(Activity activity, FilterData filterData) {
        this.activity = activity;
        this.filterData = filterData;
    }

    public void setFilterTitle(String title) {
        titleView.setText(title);
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnItemFilterClickListener(OnItemFilterClickListener onItemFilterClickListener) {
        this.onItemFilterClickListener = onItemFilterClickListener;
    }

    public void setOnItemUnBindListener(OnItemUnBindListener onItemUnBindListener) {
        this.onItemUnBindListener = onItemUnBindListener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Closes the list. */
    public void resetAllStatus() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** Opens the list of choices under the bar. */
    public void show(int index) {
        // Refuses to open a second window over a showing one, or to open without data, or for a
        // missing or finishing activity.
        if (isShowing() || filterData == null || activity == null || activity.isFinishing()) {
            return;
        }
        Context context = getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The rows hold this list and its entities, so a setFilters call after show() does not
        // affect the open pop-up.
        final List<FilterEntity> filters = filterData.getFilters();
        for (int i = 0; i < filters.size(); i++) {
            // Final copies for the click handlers, which report the row's position in the list.
            final int position = i;
            final FilterEntity entity = filters.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(context);
            name.setText(entity.getValue());
            // The selected entity is drawn in blue, the rest in black.
            name.setTextColor(entity.isSelected() ? Color.rgb(0x1a, 0x6f, 0xa7) : Color.BLACK);
            name.setPadding(padding, padding, padding, padding);
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            TextView unbind = new TextView(context);
            unbind.setText(R.string.unbind);
            unbind.setTextColor(Color.RED);
            unbind.setPadding(padding, padding, padding, padding);
            row.addView(unbind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Identity comparison, so exactly one entity, this one, stays selected even if
                    // two share the same text.
                    for (FilterEntity f : filters) {
                        f.setSelected(f == entity);
                    }
                    setFilterTitle(entity.getValue());
                    resetAllStatus();
                    if (onItemFilterClickListener != null) {
                        onItemFilterClickListener.onItemFilterClick(position, entity);
                    }
                }
            });
            // The unbind text handles its own tap, so the row's select handler does not run and
            // the selection is left as it was.
            unbind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetAllStatus();
                    if (onItemUnBindListener != null) {
                        onItemUnBindListener.onItemUnBind(position, entity);
                    }
                }
            });
            list.addView(row);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        // The last argument makes the window focusable. Setting a background together with outside
        // touch lets a touch outside the list close the pop-up.
        popupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Anchored under the bar itself.
        popupWindow.showAsDropDown(this);
    }
}
