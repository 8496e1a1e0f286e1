package imageloader;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the image engine (GlideImageEngine) that runs every ImageRequest, set up once by
 * ImageLoader2.initialize with the cache size, memory category and cache location.
 */
public class GlideSetup {
    private static GlideSetup instance;

    private final ImageEngine engine = new GlideImageEngine();
    /** Urls already requested through the engine in this process. */
    private final Set<String> requestedUrls = new HashSet<>();

    public static synchronized GlideSetup getInstance() {
        if (instance == null) {
            instance = new GlideSetup();
        }
        return instance;
    }

    /**
     * Size is in megabytes; internal selects the app's internal cache directory, else the external
     * one.
     */
    public static void initialize(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean internal) {
        getInstance().engine.configureCache(context, cacheSizeMb, memoryCategory, internal);
    }

    public boolean isCached(String url) {
        synchronized (requestedUrls) {
            return url != null && requestedUrls.contains(url);
        }
    }

    public void load(ImageRequest request) {
        engine.load(request);
        if (request.getUrl() != null) {
            synchronized (requestedUrls) {
                requestedUrls.add(request.getUrl());
            }
        }
    }
}
