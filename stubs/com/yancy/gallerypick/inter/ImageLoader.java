package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * Stand-in for gallerypick's ImageLoader (not served): the app's way of drawing a picture into a
 * gallery cell.
 */
public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height);

    void clearMemoryCache();
}
