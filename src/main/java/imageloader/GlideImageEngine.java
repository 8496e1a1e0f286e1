/*
 * Turns an ImageRequest into a Glide load. load first asks buildRequest for a source. It then
 * takes one of two paths: it either loads into a sized bitmap CustomTarget, or it sets up the
 * drawable request (disk cache, scale, transformations, thumbnail, size, listener, animation,
 * placeholder) and loads it into the target ImageView. applyTransformations sizes its array with
 * countTransformations, so both methods must test the same flags. configureCache sets the disk
 * cache on a GlideBuilder, installs it as the global Glide instance, and then sets the memory
 * category.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewAnimationFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.norrefen.image.utils.ImageUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

public class GlideImageEngine implements ImageEngine {
    @Override
    public void load(final ImageRequest imageRequest) {
        // The source comes from buildRequest and is null when the request names no source; both
        // paths below then return without loading anything.
        RequestBuilder<Drawable> buildRequest = buildRequest(imageRequest, Glide.with(imageRequest.getContext()));
        if (imageRequest.isAsBitmap()) {
            // The target asks Glide for a bitmap of getBitmapWidth by getBitmapHeight pixels.
            CustomTarget bitmapTarget = new CustomTarget<Bitmap>(imageRequest.getBitmapWidth(), imageRequest.getBitmapHeight()) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
                    imageRequest.getBitmapListener();
                    throw null;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            };
            // The target is created before this check, so with no source it is simply dropped.
            if (buildRequest == null) {
                return;
            }
            // On the bitmap path only transformations, fallback and the listener are applied;
            // scale mode, thumbnail, override size, placeholder and cache strategy are not.
            applyTransformations(imageRequest, buildRequest);
            if (imageRequest.getRequestListener() != null) {
                buildRequest.listener(imageRequest.getRequestListener());
            }
            // dontAnimate turns off every transition for the bitmap target.
            buildRequest.dontAnimate().into(bitmapTarget);
            return;
        }
        if (buildRequest != null) {
            // The request's cache mode is applied only when ImageUtils.needsDownload returns true;
            // otherwise Glide's default disk strategy stays.
            if (ImageUtils.needsDownload(imageRequest)) {
                buildRequest.diskCacheStrategy(imageRequest.getCacheMode());
            }
            int scaleMode = imageRequest.getScaleMode();
            // Only scale mode 2 selects fitCenter; 1 and every other value, 0 included, fall back
            // to centerCrop.
            if (scaleMode == 1) {
                buildRequest.centerCrop();
            } else if (scaleMode != 2) {
                buildRequest.centerCrop();
            } else {
                buildRequest.fitCenter();
            }
            applyTransformations(imageRequest, buildRequest);
            // Zero means no thumbnail; a value of 0.25, for example, first shows a copy at a
            // quarter of the target size.
            if (imageRequest.getThumbnailScale() != 0.0F) {
                buildRequest.thumbnail(imageRequest.getThumbnailScale());
            }
            // The size override applies only when both dimensions are non-zero, so a 300 by 0
            // request keeps Glide's own sizing.
            if (!(imageRequest.getOverrideWidth() == 0 || imageRequest.getOverrideHeight() == 0)) {
                buildRequest.override(imageRequest.getOverrideWidth(), imageRequest.getOverrideHeight());
            }
            if (imageRequest.getRequestListener() != null) {
                buildRequest.listener(imageRequest.getRequestListener());
            }
            if (imageRequest.isAnimated()) {
                applyDisplayMode(imageRequest, buildRequest);
            } else {
                // When animation is off, it is disabled on the request object and not on the
                // builder.
                imageRequest.disableAnimation();
            }
            if (imageRequest.getPlaceholderResId() > 0) {
                buildRequest.placeholder(imageRequest.getPlaceholderResId());
            }
            // This runs after applyDisplayMode, and Glide keeps the last transition set, so a
            // crossfade replaces any animation chosen there.
            if (imageRequest.isCrossFade()) {
                buildRequest.transition(DrawableTransitionOptions.withCrossFade());
            }
            // The load starts only for ImageView targets; any other view type leaves the built
            // request unused.
            if (imageRequest.getTargetView() instanceof ImageView) {
                buildRequest.into((ImageView) imageRequest.getTargetView());
            }
        }
    }

    private void applyDisplayMode(ImageRequest imageRequest, RequestBuilder<Drawable> requestBuilder) {
        // Animation type 1 uses an animation resource id, 3 uses a property animator and 2 uses a
        // view Animation; any other value keeps Glide's default transition.
        if (imageRequest.getAnimationType() == 1) {
            requestBuilder.transition(GenericTransitionOptions.with(imageRequest.getAnimationResId()));
        } else if (imageRequest.getAnimationType() == 3) {
            requestBuilder.transition(GenericTransitionOptions.with((ViewPropertyTransition.Animator) imageRequest.getAnimator()));
        } else if (imageRequest.getAnimationType() == 2) {
            requestBuilder.transition(GenericTransitionOptions.with(new ViewAnimationFactory(imageRequest.getAnimation())));
        }
    }

    private RequestBuilder<Drawable> buildRequest(ImageRequest imageRequest, RequestManager requestManager) {
        // The first present source wins, in this order: url, alternate url, uri string, positive
        // resource id, model, file path, raw path. The url honours the append flag; the alternate
        // url always passes false.
        if (!TextUtils.isEmpty(imageRequest.getUrl())) {
            return requestManager.load(ImageUtils.appendUrl2(imageRequest.getUrl(), imageRequest.isAppendFlag()));
        } else if (!TextUtils.isEmpty(imageRequest.getAltUrl())) {
            return requestManager.load(ImageUtils.appendUrl2(imageRequest.getAltUrl(), false));
        } else {
            if (!TextUtils.isEmpty(imageRequest.getUriString())) {
                return requestManager.load(Uri.parse(imageRequest.getUriString()));
            }
            // A resource id of zero or below is treated as absent and falls through to the model
            // check.
            if (imageRequest.getResId() > 0) {
                return requestManager.load(Integer.valueOf(imageRequest.getResId()));
            }
            if (imageRequest.getModel() != null) {
                return requestManager.load(imageRequest.getModel());
            }
            if (!TextUtils.isEmpty(imageRequest.getFilePath())) {
                return requestManager.load(imageRequest.getFilePath());
            }
            if (!TextUtils.isEmpty(imageRequest.getRawPath())) {
                return requestManager.load(imageRequest.getRawPath());
            }
            // Null when no source is set; load checks for this before it uses the builder.
            return null;
        }
    }

    private int countTransformations(ImageRequest imageRequest) {
        // Shape modes 1, 2 and 3 each take one slot; other shape values add nothing.
        int i = (imageRequest.getShapeMode() == 2 || imageRequest.getShapeMode() == 1 || imageRequest.getShapeMode() == 3) ? 1 : 0;
        if (imageRequest.isBlur()) {
            i++;
        }
        if (imageRequest.isColorFilter()) {
            i++;
        }
        if (imageRequest.isBrightness()) {
            i++;
        }
        if (imageRequest.isGrayscale()) {
            i++;
        }
        if (imageRequest.isSwirl()) {
            i++;
        }
        if (imageRequest.isToon()) {
            i++;
        }
        if (imageRequest.isSepia()) {
            i++;
        }
        if (imageRequest.isContrast()) {
            i++;
        }
        if (imageRequest.isInvert()) {
            i++;
        }
        if (imageRequest.isPixelation()) {
            i++;
        }
        if (imageRequest.isSketch()) {
            i++;
        }
        // This must count exactly the flags applyTransformations writes, or that method would
        // leave a null slot or index past the array.
        return imageRequest.isVignette() ? i + 1 : i;
    }

    private void applyTransformations(ImageRequest imageRequest, RequestBuilder<Drawable> requestBuilder) {
        int i;
        int countTransformations = countTransformations(imageRequest);
        // For example, blur with a circle crop gives a count of 2: blur goes in slot 0 and the
        // circle in slot 1.
        Transformation[] transformations = new Transformation[countTransformations];
        // Array order is the order Glide applies them: blur first, then the filters, and the shape
        // crop last.
        if (imageRequest.isBlur()) {
            transformations[0] = new BlurTransformation(imageRequest.getBlurRadius());
            i = 1;
        } else {
            i = 0;
        }
        if (imageRequest.isBrightness()) {
            transformations[i] = new BrightnessFilterTransformation(imageRequest.getBrightness());
            i++;
        }
        if (imageRequest.isGrayscale()) {
            transformations[i] = new GrayscaleTransformation();
            i++;
        }
        if (imageRequest.isColorFilter()) {
            transformations[i] = new ColorFilterTransformation(imageRequest.getFilterColor());
            i++;
        }
        if (imageRequest.isSwirl()) {
            // The swirl uses a fixed radius of 0.5 and an angle of 1.0, centred in the middle of
            // the image.
            transformations[i] = new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f));
            i++;
        }
        if (imageRequest.isToon()) {
            transformations[i] = new ToonFilterTransformation();
            i++;
        }
        if (imageRequest.isSepia()) {
            transformations[i] = new SepiaFilterTransformation();
            i++;
        }
        if (imageRequest.isContrast()) {
            transformations[i] = new ContrastFilterTransformation(imageRequest.getContrast());
            i++;
        }
        if (imageRequest.isInvert()) {
            transformations[i] = new InvertFilterTransformation();
            i++;
        }
        if (imageRequest.isPixelation()) {
            transformations[i] = new PixelationFilterTransformation(imageRequest.getPixelation());
            i++;
        }
        if (imageRequest.isSketch()) {
            transformations[i] = new SketchFilterTransformation();
            i++;
        }
        if (imageRequest.isVignette()) {
            // The vignette is centred, black, starts at 0.0 and ends at 0.75.
            transformations[i] = new VignetteFilterTransformation(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
            i++;
        }
        // After the filters, i equals count minus one whenever the shape mode is 1 to 3, so the
        // shape always fills the final slot.
        int shapeMode = imageRequest.getShapeMode();
        if (shapeMode == 1) {
            // The corners are rounded with the request's radius and zero margin, on all four
            // corners.
            transformations[i] = new RoundedCornersTransformation(imageRequest.getCornerRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
        } else if (shapeMode != 2) {
            if (shapeMode == 3) {
                transformations[i] = new CropSquareTransformation();
            }
        } else {
            transformations[i] = new CropCircleTransformation();
        }
        // An empty array is skipped, so no transform call is made when nothing is enabled.
        if (countTransformations != 0) {
            requestBuilder.transform(transformations);
        }
        // The fallback is applied here so that both load paths get it.
        applyFallback(imageRequest, requestBuilder);
    }

    private void applyFallback(ImageRequest imageRequest, RequestBuilder<Drawable> requestBuilder) {
        // Glide shows the fallback drawable when the loaded model is null.
        if (imageRequest.getFallback() != null) {
            requestBuilder.fallback(imageRequest.getFallback());
        }
    }

    @Override
    public void configureCache(Context context, int i, MemoryCategory memoryCategory, boolean z) {
        GlideBuilder builder = new GlideBuilder();
        // size is given in megabytes
        if (z) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, i * 1024 * 1024));
        } else {
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, i * 1024 * 1024));
        }
        // The memory category is set on the instance that init has just built from this builder.
        Glide.init(context, builder);
        Glide.get(context).setMemoryCategory(memoryCategory);
    }

    @Override
    public boolean canHandle(String str) {
        // Returns false for every input string.
        return false;
    }
}
