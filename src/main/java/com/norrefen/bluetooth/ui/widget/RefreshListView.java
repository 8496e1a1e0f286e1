/*
 * Extends ListView with a pull header and a load footer, driven from onTouchEvent and onScroll. A
 * pull is tracked only while the list is at its top. The header's top padding follows half the
 * finger distance. A release at or past headerHeight sets refreshing and calls the refresh
 * listener; a shorter release hides the header again. Reaching the last item calls the load-more
 * listener once per load. refreshing, loadingMore and noMore are cleared only by onRefreshComplete
 * and onLoadMoreComplete, so further refreshes and loads stay blocked until the screen calls them.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Pulling down from the
 * first row past the header's height and letting go calls OnRefresh; scrolling to the last row
 * calls OnLoadMore while more rows are said to exist. The screen ends each with onRefreshComplete
 * and onLoadMoreComplete(noMore).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface IOnRefreshListener {
        void OnRefresh();
    }

    public interface IOnLoadMoreListener {
        void OnLoadMore();
    }

    private final LinearLayout headerContainer;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Header and footer height in pixels. It is also the half-distance a pull must reach to
     * trigger a refresh.
     */
    private final int headerHeight;
    private IOnRefreshListener refreshListener;
    private IOnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * Y where the current pull started, or -1 while no pull is tracked.
     */
    private float downY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48 dp converted to pixels.
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.srl_header_pulling);
        headerView.setHeight(headerHeight);
        // the header row is pulled into view by shrinking the container's negative top padding
        headerContainer = new LinearLayout(context);
        headerContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        headerContainer.setPadding(0, -headerHeight, 0, 0);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(headerHeight);
        footerView.setText(R.string.srl_footer_loading);
        // Added as not selectable, so taps on the header or footer are not item clicks.
        addHeaderView(headerContainer, null, false);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(IOnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadMoreListener(IOnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only when position 0 (the header row) is the first visible
                // item; otherwise downY is -1.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If the list reaches its top during a move, the pull starts from this point.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0 && !refreshing) {
                    // The header moves at half the finger's speed. Example: headerHeight 144 px
                    // and a 200 px drag give pull 100 and top padding -44. A drag of 288 px or
                    // more shows the whole header and the release text.
                    int pull = (int) ((ev.getY() - downY) / 2);
                    headerContainer.setPadding(0, Math.min(pull, headerHeight) - headerHeight, 0, 0);
                    headerView.setText(pull >= headerHeight ? R.string.srl_header_release : R.string.srl_header_pulling);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && !refreshing) {
                    // Same half-distance test as during the move. Without a refresh listener, even
                    // a full pull just snaps back.
                    if ((ev.getY() - downY) / 2 >= headerHeight && refreshListener != null) {
                        refreshing = true;
                        // Zero padding keeps the whole header in view while refreshing.
                        headerContainer.setPadding(0, 0, 0, 0);
                        headerView.setText(R.string.srl_header_refreshing);
                        refreshListener.OnRefresh();
                    } else {
                        headerContainer.setPadding(0, -headerHeight, 0, 0);
                    }
                }
                // Resets on every release or cancel, so the next gesture starts a fresh pull.
                downY = -1;
                break;
            default:
                break;
        }
        // The event always reaches ListView too, so the list keeps its normal scrolling during a
        // pull.
        return super.onTouchEvent(ev);
    }

    /**
     * Hides the header and resets its text, and allows the next pull and the next load-more.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerContainer.setPadding(0, -headerHeight, 0, 0);
        headerView.setText(R.string.srl_header_pulling);
    }

    /** Ends a load; noMore true means every row is loaded and load-more stops. */
    public void onLoadMoreComplete(boolean noMore) {
        loadingMore = false;
        // Set on every call, so passing false after an earlier true turns load-more back on.
        this.noMore = noMore;
        footerView.setText(noMore ? R.string.srl_footer_nothing : R.string.srl_footer_loading);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // header and footer count as items, so a list with rows has more than two
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !loadingMore && !noMore && !refreshing && loadMoreListener != null) {
            // Set before the listener is called, so further onScroll calls during the load do not
            // start another one.
            loadingMore = true;
            footerView.setText(R.string.srl_footer_loading);
            loadMoreListener.OnLoadMore();
        }
    }
}
