/*
 * Displays a loaded Bitmap by passing it to the inherited ImageView through the setBitmapToView
 * hook of ImageViewTarget.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A custom {@link ImageViewTarget} for loading bitmaps.
 */
public class BitmapImageTarget extends ImageViewTarget<Bitmap> {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setBitmapToView(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
