/*
 * Stores and looks up decoded bitmaps by a string key.
 */
package app.image2;

import android.graphics.Bitmap;

public interface BitmapCache {
    void put(String url, Bitmap bitmap);
    Bitmap get(String key);
}
