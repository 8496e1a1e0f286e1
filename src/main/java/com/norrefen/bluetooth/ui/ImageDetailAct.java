/*
 * Shows one image string, passed in the EXTRA_IMAGE_DATAS extra, inside a TextView through
 * ImageLoader2.displayDrawable, with a bundled loading bitmap given to the loader.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.ImageLoader2;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

public class ImageDetailAct extends BaseAppCompatAct {
    private ImageLoader2 imageHelper;
    private String tag = ImageDetailAct.class.getSimpleName();
    private String imageData = "";

    private void initView() {
        TextView image = ((TextView) this.findViewById(R.id.image_view));
        imageHelper.displayDrawable(imageData, image);


    }

    public static void launch(Context context, String imageData) {
        Intent i = new Intent(context, ImageDetailAct.class);
        i.putExtra("EXTRA_IMAGE_DATAS", imageData);
        context.startActivity(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        Bitmap bitmaploading = BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.ic_online_mall_loading);
        // The loader must exist before initView runs, because initView uses it straight away.
        imageHelper = new ImageLoader2(activityContext, bitmaploading);
        try {
            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent, which replaces the
            // empty-string default.
            imageData = intent.getStringExtra("EXTRA_IMAGE_DATAS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
