/*
 * Holds the settings for one image load. The nested builder fills in the settings, and into()
 * hands the whole request to GlideSetup. The builder writes straight into a single private
 * request, so later setter calls overwrite earlier ones; for example, load(String) and url(String)
 * set the same url. Fields the builder never sets keep their Java defaults, so zero, false or null
 * means not set. The getters expose the stored values.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * One image load: the source, the target view and the display options an ImageEngine applies.
 * Made by ImageRequestBuilder (ImageLoader2.newBuilder / with) and run by into().
 */
public class ImageRequest {
    private Context context;
    private boolean asBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Object bitmapListener;
    private RequestListener requestListener;
    /**
     * Used until cache(boolean) replaces it with ALL or NONE.
     */
    private DiskCacheStrategy cacheMode = DiskCacheStrategy.AUTOMATIC;
    /**
     * Zero until crop or scale is called; crop stores only 1 or 2, while scale stores any number
     * it is given.
     */
    private int scaleMode;
    private float thumbnailScale;
    private int overrideWidth;
    private int overrideHeight;
    private boolean animated;
    private int placeholderResId;
    private boolean crossFade;
    private View targetView;
    private int animationType;
    private int animationResId;
    private Object animator;
    private Animation animation;
    /**
     * Written by both load(String) and url(String), whichever runs last; GlideSetup records it
     * when the request is loaded.
     */
    private String url;
    private boolean appendFlag;
    private String altUrl;
    private String uriString;
    private int resId;
    private Object model;
    private String filePath;
    private String rawPath;
    private int shapeMode;
    private boolean blur;
    private boolean colorFilter;
    private boolean brightness;
    private boolean grayscale;
    private boolean swirl;
    private boolean toon;
    private boolean sepia;
    private boolean contrast;
    private boolean invert;
    private boolean pixelation;
    private boolean sketch;
    private boolean vignette;
    private int blurRadius;
    private float brightnessLevel;
    private int filterColor;
    private float contrastLevel;
    private float pixelationLevel;
    private int cornerRadius;
    private Drawable fallback;
    private int width;
    private int retryCount;
    private String localPath;
    private int priority;
    private boolean skipMemoryCache;
    private int animationDuration;

    /**
     * Private, so a request can only be made through ImageRequestBuilder, which passes its context
     * here.
     */
    private ImageRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public Object getBitmapListener() {
        return bitmapListener;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public DiskCacheStrategy getCacheMode() {
        return cacheMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public float getThumbnailScale() {
        return thumbnailScale;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getAnimationResId() {
        return animationResId;
    }

    public Object getAnimator() {
        return animator;
    }

    public Animation getAnimation() {
        return animation;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAppendFlag() {
        return appendFlag;
    }

    public String getAltUrl() {
        return altUrl;
    }

    public String getUriString() {
        return uriString;
    }

    public int getResId() {
        return resId;
    }

    public Object getModel() {
        return model;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRawPath() {
        return rawPath;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isColorFilter() {
        return colorFilter;
    }

    public boolean isBrightness() {
        return brightness;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isSwirl() {
        return swirl;
    }

    public boolean isToon() {
        return toon;
    }

    public boolean isSepia() {
        return sepia;
    }

    public boolean isContrast() {
        return contrast;
    }

    public boolean isInvert() {
        return invert;
    }

    public boolean isPixelation() {
        return pixelation;
    }

    public boolean isSketch() {
        return sketch;
    }

    public boolean isVignette() {
        return vignette;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    /**
     * Returns the brightness level, not the flag read by isBrightness; getContrast and
     * getPixelation below likewise return the levels.
     */
    public float getBrightness() {
        return brightnessLevel;
    }

    public int getFilterColor() {
        return filterColor;
    }

    public float getContrast() {
        return contrastLevel;
    }

    public float getPixelation() {
        return pixelationLevel;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public Drawable getFallback() {
        return fallback;
    }

    public int getWidth() {
        return width;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Turns display animation off for this request.
     */
    public void disableAnimation() {
        // Resets both the flag and the animation type; the duration, resource id and animation
        // objects keep their values.
        animated = false;
        animationType = 0;
    }

    public static class ImageRequestBuilder {
        /**
         * Each builder makes exactly one request, and into() passes that same object on, so a
         * builder used again after into() keeps editing it.
         */
        private final ImageRequest request;

        public ImageRequestBuilder(Context context) {
            request = new ImageRequest(context);
        }

        /** A url or a file path. */
        public ImageRequestBuilder load(String url) {
            // load(int) and load(Object) write other fields and leave this url as it was, so one
            // request can carry several sources at once.
            request.url = url;
            return this;
        }

        public ImageRequestBuilder load(int resId) {
            request.resId = resId;
            return this;
        }

        public ImageRequestBuilder load(Object model) {
            request.model = model;
            return this;
        }

        public ImageRequestBuilder url(String url) {
            request.url = url;
            return this;
        }

        /** Crop to fill the view (scale mode 1), or fit inside it (scale mode 2). */
        public ImageRequestBuilder crop(boolean crop) {
            // Example: crop(true) stores 1 and crop(false) stores 2; either call overwrites a
            // value given earlier to scale.
            request.scaleMode = crop ? 1 : 2;
            return this;
        }

        /**
         * Alias of crop; mode and withMode below are aliases of scale.
         */
        public ImageRequestBuilder centerCrop(boolean centerCrop) {
            return crop(centerCrop);
        }

        /** Scale mode: 1 crops to fill the view, 2 fits inside it. */
        public ImageRequestBuilder scale(int scaleMode) {
            request.scaleMode = scaleMode;
            return this;
        }

        public ImageRequestBuilder mode(int scaleMode) {
            return scale(scaleMode);
        }

        public ImageRequestBuilder withMode(int scaleMode) {
            return scale(scaleMode);
        }

        public ImageRequestBuilder priority(int priority) {
            request.priority = priority;
            return this;
        }

        /** The append flag handed with the url to ImageUtils.appendUrl2. */
        public ImageRequestBuilder flag(boolean appendFlag) {
            request.appendFlag = appendFlag;
            return this;
        }

        public ImageRequestBuilder withFlag(boolean appendFlag) {
            return flag(appendFlag);
        }

        /** Cross-fades the image in. */
        public ImageRequestBuilder withOption(boolean crossFade) {
            // Sets only the cross-fade flag; nothing else about display options changes.
            request.crossFade = crossFade;
            return this;
        }

        /** Keeps the downloaded image in the disk cache, or keeps none. */
        public ImageRequestBuilder cache(boolean cache) {
            // true keeps everything in the disk cache and false keeps nothing; a builder that
            // never calls this leaves the AUTOMATIC default.
            request.cacheMode = cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE;
            return this;
        }

        public ImageRequestBuilder skipMemoryCache(boolean skip) {
            request.skipMemoryCache = skip;
            return this;
        }

        /** Shape mode: 1 rounded corners (radius), 2 circle, 3 square. */
        public ImageRequestBuilder shape(int shapeMode) {
            request.shapeMode = shapeMode;
            return this;
        }

        public ImageRequestBuilder radius(int cornerRadius) {
            request.cornerRadius = cornerRadius;
            return this;
        }

        public ImageRequestBuilder animate(boolean animated) {
            request.animated = animated;
            return this;
        }

        public ImageRequestBuilder animateDuration(int duration) {
            request.animationDuration = duration;
            return this;
        }

        /** Loads the image into the view. */
        public void into(ImageView view) {
            // The view is stored before the hand-off. GlideSetup.load runs the request through its
            // engine, then adds any non-null url to the set that isCached checks.
            request.targetView = view;
            GlideSetup.getInstance().load(request);
        }
    }
}
