/*
 * Switches a RelativeLayout between its own children and one centred message view. The first call
 * to showEmpty, showError or showNoNetwork records the children present at that moment as the
 * content and adds the message view; later calls reuse both. showContent hides the message and
 * shows every recorded child again. Before any message call, showContent changes nothing visible.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list's content (its children from the layout) and shows instead of it an empty, an
 * error or a no-network message. Tapping the error or no-network message calls the retry listener.
 */
public class MultipleStatusView extends RelativeLayout {

    /**
     * Children taken as content at the first message call. Children added after that are not in
     * this list.
     */
    private final List<View> contentViews = new ArrayList<>();
    private TextView statusView;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showContent() {
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
        for (View view : contentViews) {
            view.setVisibility(VISIBLE);
        }
    }

    public void showEmpty() {
        showStatus(R.string.empty_view_hint, false);
    }

    public void showError() {
        showStatus(R.string.error_view_hint, true);
    }

    public void showNoNetwork() {
        showStatus(R.string.no_network_view_hint, true);
    }

    private void showStatus(int textRes, boolean retry) {
        if (statusView == null) {
            // the children inflated from the layout are the content
            for (int i = 0; i < getChildCount(); i++) {
                contentViews.add(getChildAt(i));
            }
            // Added last with MATCH_PARENT in both directions, so it fills the layout on top of
            // the content.
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(statusView, lp);
        }
        for (View view : contentViews) {
            view.setVisibility(GONE);
        }
        statusView.setText(textRes);
        // Only the error and no-network messages get the retry listener. The empty message clears
        // any listener left from an earlier error.
        statusView.setOnClickListener(retry ? onRetryClickListener : null);
        // setOnClickListener makes a view clickable, so clickability is set again here. With no
        // retry listener, the message does not take taps.
        statusView.setClickable(retry && onRetryClickListener != null);
        statusView.setVisibility(VISIBLE);
    }
}
