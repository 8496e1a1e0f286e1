/*
 * Implements the loader contract on Glide. display and load2 both pass the URL through
 * normalizeUrl before handing it to a Glide call chain, while pause2 and resume2 each make a
 * single call on the Glide instance for the given activity.
 */
package app.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.App;
import app.image.OO0O_2;
import app.image.OOO0O_2;

public class GlideImageLoader2 extends AbstractImageLoader {

    @Override
    public void display(ImageView imageView, String url, int placeHolder, int errorResource, int width, int height, DisplayOptions options) {
        String normalUrl = normalizeUrl(url);
        // Glide is bound to the activity found by walking the view's context chain. placeHolder,
        // errorResource and the width and height pair are passed into the chain in that order, and
        // the listener below is attached before the chain ends with imageView.
        Glide.with(findActivity(imageView)).OOOOOOO0(normalUrl).OOOOO0OOOO(placeHolder)
                .O0OOOOOOO(errorResource).OOO0OOO(width, height).OO0OOOOOO().OOOOOOOO0O(new i0.O0O_2<String, a0.OO_2>() {
            // Both listener methods do nothing but return false, so this class acts on no outcome
            // of the request.
            @Override
            public boolean O(Exception e, String model, OOO0O_2<a0.OO_2> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean OO(a0.OO_2 resource, String model, OOO0O_2<a0.OO_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).OO0OOO(imageView);
    }

    @Override
    public void pause2(Activity activity) {
        Glide.with(activity).O0OOOOOO();
    }

    @Override
    public void load2(final String url, final LoadCallback callback) {
        final String normalUrl = normalizeUrl(url);
        // The request is built from App.context rather than from an activity as in pause2 and
        // resume2. The callback receives the normalized URL, not the raw one.
        Glide.with(App.context).OOOOOOO0(normalUrl).OOOOOOOOO0O().O0OOOO(new OO0O_2<Bitmap>() {
            @Override
            public void OOO0(Bitmap resource, j0.O0_2<? super Bitmap> glideAnimation) {
                if (callback != null) {
                    callback.onLoaded(normalUrl, resource);
                }
            }

            @Override
            public void O0O(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailed(normalUrl);
                }
            }
        });
    }

    @Override
    public void resume2(Activity activity) {
        Glide.with(activity).OOOOOOO0O();
    }
}
