package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载：Glide 之上。地址可以是网络地址、文件路径，或 "drawable:资源id"。
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Glide sizes its own pools and caches, so the three sizes the callers set change nothing. */
    public void setThreadPoolSize(int size) {
    }

    public void setMemoryCacheSize(int size) {
    }

    public void setDiskCacheSize(int size) {
    }

    public void display(View view, String url, Bitmap loading, Bitmap failed) {
        RequestBuilder<Drawable> request = request(url);
        if (loading != null) {
            request = request.placeholder(new BitmapDrawable(context.getResources(), loading));
        }
        if (failed != null) {
            request = request.error(new BitmapDrawable(context.getResources(), failed));
        }
        into(request, view);
    }

    public void displayWithSize(View view, String url, int width, int height) {
        RequestBuilder<Drawable> request = request(url);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        into(request, view);
    }

    private RequestBuilder<Drawable> request(String url) {
        if (url != null && url.startsWith("drawable:")) {
            return Glide.with(context).load(Integer.valueOf(url.substring("drawable:".length())));
        }
        return Glide.with(context).load(url);
    }

    private static void into(RequestBuilder<Drawable> request, View view) {
        if (view instanceof ImageView) {
            request.into((ImageView) view);
            return;
        }
        request.into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (errorDrawable != null) {
                    getView().setBackground(errorDrawable);
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
