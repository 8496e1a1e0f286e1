/*
 * Wraps the app's ImageLoader with a fixed placeholder bitmap. The constructor takes ImageLoader's
 * instance for the context, sets a pool of 10 threads and its memory and disk cache sizes, and
 * each display method then forwards a URL and target view.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

/**
 * 图片加载
 */
public class ImageLoader2 {

    private ImageLoader imageLoader;

    private Bitmap placeholder;

    public ImageLoader2(Context context, Bitmap placeholder) {
        this.placeholder = placeholder;
        imageLoader = ImageLoader.getInstance(context);
        imageLoader.setThreadPoolSize(10);
        imageLoader.setMemoryCacheSize(10240);
        imageLoader.setDiskCacheSize(5120);
    }

    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, which this maps to -1.
        int path = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (path > 0) { return path; }
        return -1;
    }

    public void displayImage(String imageUrl, ImageView imageView) {
        // The placeholder is passed for both bitmap arguments.
        imageLoader.display(imageView, imageUrl, placeholder, placeholder);
    }

    public void displayImageSized(String imageUrl, View view, int width, int height) {
        imageLoader.displayWithSize(view, imageUrl, width, height);
    }

    public void displayDrawable(String imageUrl, TextView textView) {
        imageLoader.display(textView, imageUrl, placeholder, placeholder);
    }
}
