/*
 * Implements the loader contract on xUtils. Each display and load2 call runs x.Ext.init with
 * App.context, builds ImageOptions, normalizes the URL and hands it to x.image(). display binds
 * the image straight into the view with empty callbacks, whereas load2 loads a Drawable and
 * converts it to the Bitmap that LoadCallback expects. pause2 and resume2 are empty, so
 * PauseOnScrollListener has no effect with this loader.
 */
package app.imageloader;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import app.App;

public class XUtilsImageLoader extends AbstractImageLoader {

    @Override
    public void display(final ImageView imageView, final String url, int placeHolder, int errorResource, int width, int height, DisplayOptions displayOptions) {
        // Init runs on every call, before x.image() is reached, so it does not matter which method
        // is called first.
        x.Ext.init(App.context);
        org.xutils.image.ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(placeHolder)
                .setFailureDrawableId(errorResource).setSize(width, height).build();

        String normalUrl = normalizeUrl(url);
        x.image().bind(imageView, normalUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void pause2(Activity activity) {

    }

    @Override
    public void load2(final String url, final LoadCallback callback) {
        x.Ext.init(App.context);
        // Built with no setters, so unlike display there is no placeholder, failure drawable or
        // size.
        org.xutils.image.ImageOptions imageOptions = new ImageOptions.Builder()
                .build();

        final String normalUrl = normalizeUrl(url);
        x.image().loadDrawable(normalUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (callback != null) {
                    // A Drawable that is not a BitmapDrawable is still reported through onLoaded,
                    // but with a null bitmap, so onLoaded can receive null on success.
                    callback.onLoaded(normalUrl, result instanceof BitmapDrawable ? ((BitmapDrawable) result).getBitmap() : null);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onFailed(normalUrl);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void resume2(Activity activity) {

    }
}
