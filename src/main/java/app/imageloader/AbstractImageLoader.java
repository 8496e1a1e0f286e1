package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageLoader {

    /**
     * Display image
     *
     * @param placeHolder   place holder resource id
     * @param errorResource error image resource id
     */
    public abstract void display(ImageView imageView, String url, int placeHolder, int errorResource, int width, int height, DisplayOptions options);

    public abstract void pause2(Activity activity);

    /**
     * Load image
     *
     * @param callback: may null
     */
    public abstract void load2(String url, LoadCallback callback);

    public abstract void resume2(Activity activity);

    /**
     * Find the first activity from the given view. If the view isn't built on an
     * activity, {@code null} will be returned.
     */
    protected Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected String normalizeUrl(String url) {
        String normalUrl = url;
        if (normalUrl == null) {
            normalUrl = "";
        }
        if (!normalUrl.startsWith("http")
                && !normalUrl.startsWith("file")) {
            normalUrl = "file://" + normalUrl;
        }
        return normalUrl;
    }

    public interface DisplayOptions {
    }

    /**
     * Every loader checks the callback for null before calling it.
     */
    public interface LoadCallback {
        void onLoaded(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}
