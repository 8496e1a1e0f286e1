/*
 * Shows a 640×480 two-tone image that is stored as hex text in a Record_Version7 passed under the
 * "img_data" extra. onCreate reads the record, then loadImage converts the hex text to bytes, and
 * JNICRC.ImageDecompress2 fills a buffer holding one byte per pixel. renderBitmap then paints that
 * buffer into the ImageView.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util2.FrameCodec;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.jni.JNICRC;

public class ViewPicAct extends BaseAppCompatAct {

    /**
     * Fixed frame size; the decode buffer, the int copy and the bitmap all hold width*height =
     * 307200 entries.
     */
    private int width = 640;
    private int height = 480;
    private Record_Version7 record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_view_pic);

        try {
            record = (Record_Version7) getIntent().getExtras().getSerializable("img_data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadImage();
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void loadImage() {
        ImageView showImages = findViewById(R.id.show_image);
        String imgData = record.getImageData();
        byte[] dataFrame = FrameCodec.hexToBytesChecked(imgData);
        byte[] dest = new byte[width * height];
        JNICRC.ImageDecompress2(dataFrame, dest);
        renderBitmap(showImages, dest);


    }

    private void renderBitmap(ImageView showImages, byte[] data) {
        int[] Gray2Image = new int[width * height];
        for (int i = 0; i < data.length; i++) {
            Gray2Image[i] = data[i];
        }

        Bitmap resultbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = new int[width * height];


        int offset = 0, pos = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                pos = width * i + j;
                // Only a byte value of 1 becomes white: colors starts at 0, and each channel ORs
                // in 0xFF, so the pixel becomes 0xFFFFFFFF. Any other value, such as 0 or -1,
                // becomes opaque black 0xFF000000.
                if (Gray2Image[pos] == 1) {
                    int gray = colors[pos];

                    gray = gray | 0xFF;
                    int R = gray >> 16 & 0xFF | 0xFF;
                    int G = gray >> 8 & 0xFF | 0xFF;
                    int B = gray >> 0 & 0xFF | 0xFF;
                    colors[pos] = 255 << 24 | R << 16 | G << 8 | B << 0;

                } else {
                    colors[pos] = 255 << 24 | 0 << 16 | 0 << 8 | 0;
                }


            }
        }
        resultbitmap.setPixels(colors, offset, width, 0, 0, width, height);
        showImages.setImageBitmap(resultbitmap);
    }

}
