package recycler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fancy.recycler_plugin.swipe.SwipeLayout;

import app.loadmore.LoadMoreAdapter;

/**
 * Load-more state of a paged RecyclerView list: wraps the list's adapter in a LoadMoreAdapter
 * (the footer) and switches that footer between "loading more" (its listener loads the next page
 * when the footer comes into view) and the end layout when there is nothing more.
 */
public class StateListener {

    private final LayoutInflater inflater;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    public final LoadMoreAdapter footer;

    public StateListener(LayoutInflater inflater, LoadMoreAdapter.LoadMoreListener listener,
                         RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.inflater = inflater;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.footer = new LoadMoreAdapter(adapter);
        this.footer.setLoadMoreListener(listener);
    }

    public LoadMoreAdapter getAdapter() {
        return footer;
    }

    /** Turns loading more on or off and sets who loads the next page. */
    public void setEnabled(boolean enabled, LoadMoreAdapter.LoadMoreListener listener) {
        footer.setLoadMoreEnabled(enabled);
        footer.setLoadMoreListener(listener);
    }

    /** With auto load a page is asked for once until setLoading(false) ends it. */
    public void setAutoLoad(boolean autoLoad) {
        footer.setPendingLoad(autoLoad);
    }

    /** The layout the footer shows once there is nothing more to load. */
    public void setEndLayout(int layoutRes) {
        footer.inflateLoadMoreView(inflater, layoutRes);
    }

    /** Shows (or hides) the loading footer from the layout and sets who loads the next page. */
    public void setLoadMoreView(boolean visible, LoadMoreAdapter.LoadMoreListener listener, int layoutRes) {
        View view = inflater.inflate(layoutRes, recyclerView, false);
        footer.setLoadMoreView(view);
        footer.setLoadMoreListener(listener);
        footer.setLoadMoreVisible(visible);
        adapter.notifyDataSetChanged();
    }

    /** With no more pages the footer shows the end layout instead of loading. */
    public void setHasMore(boolean hasMore) {
        footer.setLoadMoreEnabled(hasMore);
        adapter.notifyDataSetChanged();
    }

    public void onLoadStart() {
        footer.loading = true;
    }

    public void setLoading(boolean loading) {
        footer.loading = loading;
    }

    public void closeSwipe(SwipeLayout swipeLayout) {
        if (swipeLayout != null) {
            swipeLayout.close();
        }
    }
}
