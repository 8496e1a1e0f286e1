/*
 * Adapts Glide to the gallery picker's ImageLoader interface by loading an image path into a
 * GalleryImageView.
 */
package com.norrefen.bluetooth.utils;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

public class GlideImageLoader implements ImageLoader{
    private static final String TAG = "GlideImageLoader";

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {

        // The activity, width and height arguments are not used. The image is center-cropped and
        // shows the load_default drawable until it loads.
        Glide.with(context)                             //配置上下文
                .load(path)      //设置图片路径
                .placeholder(R.drawable.load_default)
                .centerCrop()
                .into(imageView);              //设置ImageView
    }

    @Override
    public void clearMemoryCache() {

    }
}
