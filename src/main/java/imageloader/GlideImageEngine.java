package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import animation.ResourceAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.OO0_2;
import com.bumptech.glide.OOOO0_2;
import com.bumptech.glide.RequestManager;
import com.norrefen.image.utils.ImageUtils;

import diskcache.ExternalDiskCacheFactory;
import diskcache.InternalDiskCacheFactory;

import gpufilter.BrightnessEffect;
import gpufilter.ContrastEffect;
import gpufilter.InvertEffect;
import gpufilter.PixelationEffect;
import gpufilter.SepiaEffect;
import gpufilter.SketchEffect;
import gpufilter.SwirlEffect;
import gpufilter.ToonEffect;
import gpufilter.VignetteEffect;

import imagetransform.ImageTransformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import target.SizedTarget;

import transform.BlurEffect;
import transform.CircleCropEffect;
import transform.ColorFilterEffect;
import transform.GrayscaleEffect;
import transform.SquareCropEffect;

/**
 * Glide-backed engine: the source, transformations and display options all go onto one Glide
 * request builder.
 */
public class GlideImageEngine implements ImageEngine {
    @Override
    public void load(final loader.ImageRequest imageRequest) {
        // buildRequest returns null when the request names no source.
        OO0_2 buildRequest = buildRequest(imageRequest, Glide.with(imageRequest.getContext()));
        // Bitmap requests go to a SizedTarget of the requested width and height, not a view.
        // Cache, scale, thumbnail, override and placeholder options are not applied on this path.
        if (imageRequest.isAsBitmap()) {
            SizedTarget bitmapTarget = new SizedTarget<Bitmap>(imageRequest.getBitmapWidth(), imageRequest.getBitmapHeight()) {
                @Override
                public void onResourceLoaded(Bitmap bitmap, ResourceAnimation animation) {
                    imageRequest.getBitmapListener();
                    throw null;
                }
            };
            applyTransformations(imageRequest, buildRequest);
            if (imageRequest.getRequestListener() != null) {
                buildRequest.OO0OO(imageRequest.getRequestListener());
            }
            if (buildRequest != null) {
                buildRequest.OOOOOOOOO0O().O0OOOO(bitmapTarget);
                return;
            }
            return;
        }
        // With no source there is nothing to load, and the target view is left untouched.
        if (buildRequest != null) {
            // Cache mode is set only for sources ImageUtils decides need downloading.
            if (ImageUtils.needsDownload(imageRequest)) {
                buildRequest.OOOOO0OOOO(imageRequest.getCacheMode());
            }
            // Scale mode 2 selects one option; 1 and every other value share the other.
            int scaleMode = imageRequest.getScaleMode();
            if (scaleMode == 1) {
                buildRequest.OOOOOOO0O();
            } else if (scaleMode != 2) {
                buildRequest.OOOOOOO0O();
            } else {
                buildRequest.OOOOOOOOO0();
            }
            applyTransformations(imageRequest, buildRequest);
            // A thumbnail scale of 0 means no thumbnail.
            if (imageRequest.getThumbnailScale() != 0.0F) {
                buildRequest.OO0OOOOOOO(imageRequest.getThumbnailScale());
            }
            // Size is overridden only when both dimensions are non-zero.
            if (!(imageRequest.getOverrideWidth() == 0 || imageRequest.getOverrideHeight() == 0)) {
                buildRequest.OOO0OOO(imageRequest.getOverrideWidth(), imageRequest.getOverrideHeight());
            }
            if (imageRequest.getRequestListener() != null) {
                buildRequest.OO0OO(imageRequest.getRequestListener());
            }
            // Non-animated requests turn animation off explicitly rather than keeping the default.
            if (imageRequest.isAnimated()) {
                applyDisplayMode(imageRequest, buildRequest);
            } else {
                imageRequest.disableAnimation();
            }
            // Zero or negative ids mean no placeholder.
            if (imageRequest.getPlaceholderResId() > 0) {
                buildRequest.O0OOOOOOO(imageRequest.getPlaceholderResId());
            }
            if (imageRequest.isCrossFade()) {
                buildRequest.OOOOOOOO0OO();
            }
            // Only ImageView targets are loaded into; other view types get no target.
            if (imageRequest.getTargetView() instanceof ImageView) {
                buildRequest.OO0OOO((ImageView) imageRequest.getTargetView());
            }
        }
    }

    /**
     * Animation type 1 uses a resource id and type 2 an Animation object; types other than 1, 2
     * and 3 set nothing.
     */
    private void applyDisplayMode(loader.ImageRequest imageRequest, OO0_2 requestBuilder) {
        if (imageRequest.getAnimationType() == 1) {
            requestBuilder.OOO0OOOO(imageRequest.getAnimationResId());
        } else if (imageRequest.getAnimationType() == 3) {
            imageRequest.getAnimator();
            requestBuilder.O0OOOOOO(null);
        } else if (imageRequest.getAnimationType() == 2) {
            requestBuilder.OO0OOOOO(imageRequest.getAnimation());
        }
    }

    /**
     * Sources are tried in a fixed priority: url, alt url, uri string, positive resource id,
     * model, file path, raw path. The first one present wins, and null is returned when none is
     * set. Only the main url honors the append flag.
     */
    private OO0_2 buildRequest(loader.ImageRequest imageRequest, RequestManager requestManager) {
        if (!TextUtils.isEmpty(imageRequest.getUrl())) {
            return requestManager.load(ImageUtils.appendUrl2(imageRequest.getUrl(), imageRequest.isAppendFlag()));
        } else if (!TextUtils.isEmpty(imageRequest.getAltUrl())) {
            return requestManager.load(ImageUtils.appendUrl2(imageRequest.getAltUrl(), false));
        } else {
            if (!TextUtils.isEmpty(imageRequest.getUriString())) {
                return requestManager.load(Uri.parse(imageRequest.getUriString()));
            }
            if (imageRequest.getResId() > 0) {
                return requestManager.load(Integer.valueOf(imageRequest.getResId()));
            }
            if (imageRequest.getModel() != null) {
                return requestManager.OO0OOOO(imageRequest.getModel());
            }
            if (!TextUtils.isEmpty(imageRequest.getFilePath())) {
                return requestManager.load(imageRequest.getFilePath());
            }
            if (!TextUtils.isEmpty(imageRequest.getRawPath())) {
                return requestManager.load(imageRequest.getRawPath());
            }
            return null;
        }
    }

    /**
     * This must count exactly the conditions applyTransformations fills, or the array gets null
     * slots or an index past its end. Example: blur, sepia and a circle crop give 3 slots.
     */
    private int countTransformations(loader.ImageRequest imageRequest) {
        // Shape modes 1 to 3 take one slot; any other value takes none.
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
        return imageRequest.isVignette() ? i + 1 : i;
    }

    private void applyTransformations(loader.ImageRequest imageRequest, OO0_2 requestBuilder) {
        int i;
        int countTransformations = countTransformations(imageRequest);
        // Filters fill slots in the order below, with blur first and the shape crop always last.
        ImageTransformation[] transformations = new ImageTransformation[countTransformations];
        if (imageRequest.isBlur()) {
            transformations[0] = new BlurEffect(imageRequest.getContext(), imageRequest.getBlurRadius());
            i = 1;
        } else {
            i = 0;
        }
        if (imageRequest.isBrightness()) {
            transformations[i] = new BrightnessEffect(imageRequest.getContext(), imageRequest.getBrightness());
            i++;
        }
        if (imageRequest.isGrayscale()) {
            transformations[i] = new GrayscaleEffect(imageRequest.getContext());
            i++;
        }
        if (imageRequest.isColorFilter()) {
            transformations[i] = new ColorFilterEffect(imageRequest.getContext(), imageRequest.getFilterColor());
            i++;
        }
        if (imageRequest.isSwirl()) {
            // Swirl and vignette use fixed parameters that the request cannot change.
            transformations[i] = new SwirlEffect(imageRequest.getContext(), 0.5f, 1.0f, new PointF(0.5f, 0.5f));
            i++;
        }
        if (imageRequest.isToon()) {
            transformations[i] = new ToonEffect(imageRequest.getContext());
            i++;
        }
        if (imageRequest.isSepia()) {
            transformations[i] = new SepiaEffect(imageRequest.getContext());
            i++;
        }
        if (imageRequest.isContrast()) {
            transformations[i] = new ContrastEffect(imageRequest.getContext(), imageRequest.getContrast());
            i++;
        }
        if (imageRequest.isInvert()) {
            transformations[i] = new InvertEffect(imageRequest.getContext());
            i++;
        }
        if (imageRequest.isPixelation()) {
            transformations[i] = new PixelationEffect(imageRequest.getContext(), imageRequest.getPixelation());
            i++;
        }
        if (imageRequest.isSketch()) {
            transformations[i] = new SketchEffect(imageRequest.getContext());
            i++;
        }
        if (imageRequest.isVignette()) {
            transformations[i] = new VignetteEffect(imageRequest.getContext(), new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
            i++;
        }
        // The shape crop takes slot i, after all filters: mode 1 rounds the corners with the
        // request's radius, 2 is a circle and 3 a square.
        int shapeMode = imageRequest.getShapeMode();
        if (shapeMode == 1) {
            transformations[i] = new RoundedCornersTransformation(imageRequest.getContext(), imageRequest.getCornerRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
        } else if (shapeMode != 2) {
            if (shapeMode == 3) {
                transformations[i] = new SquareCropEffect(imageRequest.getContext());
            }
        } else {
            transformations[i] = new CircleCropEffect(imageRequest.getContext());
        }
        // An empty array is never passed, but the fallback is still applied.
        if (countTransformations != 0) {
            requestBuilder.OOOOOOOO0(transformations);
        }
        applyFallback(imageRequest, requestBuilder);
    }

    private void applyFallback(loader.ImageRequest imageRequest, OO0_2 requestBuilder) {
        if (imageRequest.getFallback() != null) {
            requestBuilder.OOOOOOOOOO0(imageRequest.getFallback());
        }
    }

    @Override
    public void configureCache(Context context, int i, MemoryCategory memoryCategory, boolean z) {
        Glide.get(context).setMemoryCategory(memoryCategory);
        OOOO0_2 builder = new OOOO0_2(context);
        // size is given in megabytes
        if (z) {
            // True selects the internal cache, false the external one. Example: 400 becomes
            // 419430400 bytes. The product is computed in int, so values of 2048 or more overflow.
            builder.OO(new InternalDiskCacheFactory(context, i * 1024 * 1024));
        } else {
            builder.OO(new ExternalDiskCacheFactory(context, i * 1024 * 1024));
        }
    }

    @Override
    public boolean canHandle(String str) {
        return false;
    }
}
