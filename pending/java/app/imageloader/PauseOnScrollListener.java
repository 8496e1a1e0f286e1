/*
 * Couples RecyclerView scrolling to ImageLoaderControl: a drag pauses image loading for the stored
 * activity, and returning to idle resumes it.
 */
package app.imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView.OnScrollListener} which pauses and resumes imageLoader while scrolling
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    private Activity activity;

    public PauseOnScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // pause / resume imageLoader on scroll

        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoaderControl.resume(activity);
                break;

            // SCROLL_STATE_SETTLING matches no case, so a fling keeps the paused state set by the
            // preceding drag until the list goes idle.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoaderControl.pause(activity);
                break;
        }
    }
}
