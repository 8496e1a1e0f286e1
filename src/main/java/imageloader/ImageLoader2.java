/*
 * Offers static setup and request-builder entry points. The initialize overloads chain down to
 * initializeInternal, filling in defaults along the way: cacheSizeMb, the NORMAL memory category
 * and a true flag. initializeInternal stores the context in appContext and then hands off to
 * GlideSetup. with and newBuilder both return a new ImageRequestBuilder for the given context.
 */
package imageloader;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

public class ImageLoader2 {
    public static Context appContext;
    /**
     * Only initialize(Context) reads this field, so changing it before that call changes the
     * default size.
     */
    public static int cacheSizeMb = 400;

    public static void initialize(Context context) {
        initializeWithSize(context, cacheSizeMb);
    }

    public static void initializeWithSize(Context context, int i) {
        initializeWithCategory(context, i, MemoryCategory.NORMAL);
    }

    public static void initializeWithCategory(Context context, int i, MemoryCategory memoryCategory) {
        initializeInternal(context, i, memoryCategory, true);
    }

    public static void initializeInternal(Context context, int i, MemoryCategory memoryCategory, boolean z) {
        appContext = context;
        GlideSetup.initialize(context, i, memoryCategory, z);
    }

    public static ImageRequest.ImageRequestBuilder newBuilder(Context context) {
        return new ImageRequest.ImageRequestBuilder(context);
    }

    public static ImageRequest.ImageRequestBuilder with(Context context) {
        return newBuilder(context);
    }
}
