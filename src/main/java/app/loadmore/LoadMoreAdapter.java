/*
 * Wraps another RecyclerView adapter and, whenever a footer view or a nonzero layout resource is
 * set, appends one extra footer row after the wrapped items. Positions below the wrapped adapter's
 * count are forwarded to the wrapped adapter for view types, creation and binding. The footer
 * position gets one of two sentinel view types. It is stretched across all columns in grid and
 * staggered layouts, and it calls the load listener each time it is bound. Data observers are
 * registered on the wrapped adapter, so that adapter's change notifications reach the RecyclerView
 * directly.
 */
package app.loadmore;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout resource used for the footer when no view is set; 0 together with a null loadMoreView
     * means there is no footer row.
     */
    private int loadMoreLayoutRes;
    /**
     * Read and set to true only by triggerLoadMore when pendingLoad is true; the caller has to
     * clear it before the next guarded load can start.
     */
    public boolean loading = false;
    /**
     * Selects the footer's sentinel view type: true picks the load-more view, false picks the view
     * held in errorView.
     */
    public boolean loadMoreEnabled = true;
    private LoadMoreListener listener;
    /**
     * Set by inflateLoadMoreView and used for the footer only when loadMoreEnabled is false.
     */
    private View errorView;
    private View loadMoreView;
    /**
     * When true, triggerLoadMore checks the loading flag, so repeated binds of the footer start at
     * most one load until loading is cleared.
     */
    boolean pendingLoad = false;
    private RecyclerView.Adapter wrappedAdapter;


    // Interface dla callback
    public interface LoadMoreListener {
        void onLoadMore();
    }


    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }



    /**
     * The footer row exists when either a view or a nonzero layout resource is set.
     */
    private boolean hasLoadMoreView() {
        return loadMoreView != null || this.loadMoreLayoutRes != 0;
    }

    /**
     * The footer sits at position wrappedAdapter.getItemCount(); for example, with 10 wrapped
     * items and a footer, position 10 is the footer.
     */
    private boolean isLoadMorePosition(int position) {
        return hasLoadMoreView() && position >= wrappedAdapter.getItemCount();
    }

    /**
     * Staggered grids have no span lookup, so the footer is stretched across all columns through
     * its layout params instead.
     */
    private void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Clears both the view and the resource so that hasLoadMoreView becomes false and the count
     * drops by one; when loadMoreView is already null, the resource is left as is. The
     * notification goes to the wrapped adapter because observer registration is delegated to it.
     */
    public void removeLoadMoreView(){
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
            loadMoreLayoutRes=0;
            loadMoreView = null;
        }
        wrappedAdapter.notifyDataSetChanged();
    }

    public LoadMoreAdapter setLoadMoreLayoutRes(int loadMoreLayoutRes) {
        this.loadMoreLayoutRes = loadMoreLayoutRes;
        return this;
    }

    public LoadMoreAdapter setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs a non-null listener, which onBindViewHolder checks before calling. With pendingLoad
     * false the listener runs on every call; with it true, the listener runs only while loading is
     * false, and loading is then set.
     */
    public void triggerLoadMore() {
        if(pendingLoad){
            if(!loading){
                loading = true;
                listener.onLoadMore();
            }
        }else {
            listener.onLoadMore();
        }

    }

    /**
     * Changes only the type returned by the next getItemViewType for the footer; no change
     * notification is sent here.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }




    /**
     * Inflates the resource without a parent into errorView, which becomes the footer shown when
     * loadMoreEnabled is false; loadMoreView is not touched.
     */
    public LoadMoreAdapter inflateLoadMoreView(LayoutInflater inflater, int resource) {
        Log.d("LoadMoreAdapter", "setLoadMoreView");
        errorView= inflater.inflate(resource,null);
        return this;
    }
    /**
     * Toggles only the visibility of a supplied view; the footer row keeps its position in the
     * count.
     */
    public void setLoadMoreVisible(boolean visible) {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * A supplied view takes precedence over the layout resource in onCreateViewHolder, and the
     * same instance is handed to every footer holder created.
     */
    public LoadMoreAdapter setLoadMoreView(View view) {
        loadMoreView=view;
        return this;
    }

    public void setPendingLoad(boolean b) {
        pendingLoad = b;
    }



    @Override
    public int getItemCount() {
        // For example, 10 wrapped items plus a footer give a count of 11.
        return wrappedAdapter.getItemCount() + (hasLoadMoreView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter must not use these sentinel values as its own view types, because
        // onCreateViewHolder routes them to footer holders.
        if (isLoadMorePosition(position)) {
            // konsekwentne typy sentinel
            if(loadMoreEnabled) {
                return Integer.MAX_VALUE-2;
            }else{
                return Integer.MAX_VALUE - 3;//errorview
            }
        }
        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * Forwards the attach to the wrapped adapter through GridSpanHelper, which also installs a
     * span lookup when the layout manager is a GridLayoutManager.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // delegujemy opcjonalnie do GridLayoutManager spanSize
        GridSpanHelper.apply(
                wrappedAdapter,
                recyclerView,
                new GridSpanHelper.SpanSizeProvider() {
                    // The footer takes the full span count; other positions use the lookup
                    // installed earlier, or 1 span when there was none.
                    @Override
                    public int getSpanSize(GridLayoutManager manager, @Nullable GridLayoutManager.SpanSizeLookup previousLookup, int position) {
                        if (isLoadMorePosition(position)) {
                            return manager.getSpanCount();
                        }
                        if (previousLookup != null) {
                            return previousLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders get no data; binding means the list end is being shown, which triggers a
        // load.
        if (isLoadMorePosition(position)) {
            if (listener != null) {
                triggerLoadMore();
            }
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The error sentinel falls back to the load-more view when no errorView has been inflated.
        if (viewType == Integer.MAX_VALUE - 2 || (viewType == Integer.MAX_VALUE - 3 && errorView == null)) {
            Log.d("LoadMoreAdapter", "onCreateViewHolder");
            return loadMoreView != null
                    ? LoadMoreViewHolder.fromView(parent.getContext(), this.loadMoreView)
                    : LoadMoreViewHolder.fromLayout(parent.getContext(), parent, this.loadMoreLayoutRes);
        } else if(viewType == Integer.MAX_VALUE - 3) {
            return LoadMoreViewHolder.fromView(parent.getContext(), errorView);
        }
        // Any other type goes to the wrapped adapter, so its holders are created and bound by that
        // same adapter.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // The footer check uses the wrapped adapter's current count, read after that adapter's own
        // attach callback has run.
        int pos = holder.getLayoutPosition();
        if (isLoadMorePosition(pos)) {
            applyFullSpan(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Observers attach to the wrapped adapter, so notifications about its items reach the
        // RecyclerView without being forwarded through this class.
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }
}
