/*
 * Implements the loader contract on Universal Image Loader, whose shared singleton is configured
 * lazily. Each overridden method first calls initImageLoader, which configures the singleton only
 * if it is not yet inited. display wraps the view in ImageViewAware with per-call options and the
 * requested size, and load2 reports results through the optional LoadCallback. pause2 and resume2
 * pause and resume the whole singleton, not a single activity.
 */
package app.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.norrefen.bluetooth.app.AppContext;

public class UniversalImageLoader extends AbstractImageLoader {

    private void initImageLoader() {
        // The isInited check stops repeated calls from initializing twice. The defaults cache in
        // memory and on disk, and the pool is sized at three threads.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {//初始化ImageLoader
            com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.sContext)
                    .threadPoolSize(3)
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
        }
    }

    @Override
    public void display(ImageView imageView, final String url, int placeHolder, int errorResource, int width, int height, DisplayOptions options) {
        initImageLoader();

        // Unlike the defaults in initImageLoader, these options set only memory caching, with no
        // cacheOnDisk call.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHolder) //设置图片在下载期间显示的图片
                .showImageOnFail(errorResource)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                .build();

        // The requested width and height become the target ImageSize, and the final null passes no
        // progress listener.
        ImageSize imageSize = new ImageSize(width, height);
        ImageLoader.getInstance().displayImage(normalizeUrl(url), new ImageViewAware(imageView), displayImageOptions, imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        }, null);
    }

    @Override
    public void pause2(Activity activity) {
        initImageLoader();
        // This pauses every request on the shared singleton, whichever activity is passed.
        ImageLoader.getInstance().pause();
    }

    @Override
    public void load2(final String url, final LoadCallback callback) {
        initImageLoader();
        ImageLoader.getInstance().loadImage(normalizeUrl(url), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    callback.onLoaded(url, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onFailed(url);
                }
            }
        });
    }

    @Override
    public void resume2(Activity activity) {
        initImageLoader();
        ImageLoader.getInstance().resume();
    }
}
