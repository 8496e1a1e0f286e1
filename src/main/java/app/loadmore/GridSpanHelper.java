package app.loadmore;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles GridLayoutManager SpanSizeLookup wrapping with an application-provided
 * span-size policy.
 */
public class GridSpanHelper {

    /**
     * Called for every adapter position during layout. previousLookup is whatever lookup the
     * manager held before apply ran, so implementations must handle null as the annotation allows.
     */
    public interface SpanSizeProvider {
        /**
         * Return the span size for the given adapter position.
         *
         * If delegation is intended, implementations may call
         * previousLookup.getSpanSize(position) and then adjust the result as appropriate.
         */
        int getSpanSize(GridLayoutManager manager,
                        @Nullable GridLayoutManager.SpanSizeLookup previousLookup,
                        int position);
    }

    /**
     * Installs a SpanSizeLookup that delegates to the supplied provider.
     * The provider may optionally call previousLookup.getSpanSize(position) and adjust
     * the returned value; passing previousLookup into the provider makes the interaction explicit.
     *
     * This method:
     *  - calls adapter.onAttachedToRecyclerView(recyclerView) so the wrapped adapter observes attach
     *  - replaces the GridLayoutManager's SpanSizeLookup with a new lookup that delegates to the provider
     *  - calls gridLayoutManager.setSpanCount(...) to ensure span calculations refresh
     */
    public static void apply(
            RecyclerView.Adapter<?> adapter,
            RecyclerView recyclerView,
            SpanSizeProvider provider) {

        // Notify wrapped adapter of the attach.
        adapter.onAttachedToRecyclerView(recyclerView);

        // Only a GridLayoutManager gets a new lookup. With any other layout manager, or none,
        // apply only forwards the attach call.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            // Keep the previous lookup so the provider can delegate to it
            final GridLayoutManager.SpanSizeLookup previousLookup = glm.getSpanSizeLookup();

            // The lookup captures glm and previousLookup at this moment, so a second apply wraps
            // the first wrapper rather than the original lookup.
            GridLayoutManager.SpanSizeLookup newLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.getSpanSize(glm, previousLookup, position);
                }
            };

            glm.setSpanSizeLookup(newLookup);
            // Refresh span bookkeeping using the current span count.
            glm.setSpanCount(glm.getSpanCount());
        }
    }
}
