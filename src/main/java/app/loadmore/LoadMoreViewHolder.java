/*
 * Holds a footer row for LoadMoreAdapter, built either around an existing view or by inflating a
 * layout resource against the parent.
 */
package app.loadmore;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.view=itemView;
        views = new SparseArray<>();
    }
private SparseArray<View> views;
    private Context context;
    private View view;

    /**
     * Wraps the given View as is, without inflating; LoadMoreAdapter may pass the same instance on
     * every call.
     */
    public static LoadMoreViewHolder fromView(Context context, View itemView) {
        return new LoadMoreViewHolder(context, itemView);
    }

    public static LoadMoreViewHolder fromLayout(Context context, ViewGroup parent, int loadMoreLayoutRes) {
        // Inflating with attachToRoot false takes layout params from the parent and leaves adding
        // the view to RecyclerView.
        View inflatedView = LayoutInflater.from(context).inflate(loadMoreLayoutRes, parent, false);
        return new LoadMoreViewHolder(context, inflatedView);
    }
}
