/*
 * Declares what an image backend provides: a source check, cache configuration and loading an
 * ImageRequest.
 */
package imageloader;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public interface ImageEngine {
    boolean canHandle(String str);

    void configureCache(Context context, int i, MemoryCategory memoryCategory, boolean z);

    void load(ImageRequest imageRequest);
}
