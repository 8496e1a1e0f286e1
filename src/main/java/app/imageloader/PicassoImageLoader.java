/*
 * Implements the loader contract on Picasso and uses the activity as the request tag, so pause2
 * and resume2 act on the display requests started from that activity. load2 instead loads into a
 * Target that a static set holds until an outcome arrives, then reports that outcome to the
 * optional LoadCallback with the normalized URL.
 */
package app.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.norrefen.bluetooth.app.AppContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PicassoImageLoader extends AbstractImageLoader {

    // Picasso holds targets weakly, so pending load2 targets are kept here until they complete.
    private static final Set<Target> sPendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    @Override
    public void display(final ImageView imageView, final String url, int placeHolder, int errorResource, int width, int height, DisplayOptions options) {
        String normalUrl = normalizeUrl(url);

        // If the view's context chain holds no activity this is null, and null is then passed both
        // to Picasso.with and as the tag.
        Activity activity = findActivity(imageView);
        Picasso.with(activity).load(normalUrl).tag(activity).placeholder(placeHolder)
                .error(errorResource).resize(width, height)
                .centerInside().into(imageView, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void pause2(Activity activity) {
        Picasso.with(activity).pauseTag(activity);
    }

    @Override
    public void load2(final String url, final LoadCallback callback) {
        final String normalUrl = normalizeUrl(url);
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removing the target here and in onBitmapFailed drops the reference taken in
                // load2. A load that never reports back leaves its target in the set.
                sPendingTargets.remove(this);
                if (callback != null) {
                    callback.onLoaded(normalUrl, bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                sPendingTargets.remove(this);
                if (callback != null) {
                    callback.onFailed(normalUrl);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The target is added before the request starts, so it is already held when a callback
        // arrives.
        sPendingTargets.add(target);
        Picasso.with(AppContext.sContext).load(normalUrl).into(target);
    }

    @Override
    public void resume2(Activity activity) {
        Picasso.with(activity).resumeTag(activity);
    }
}
