/*
 * Compresses a list of images into JPEG files in the luban folder of the app cache. compress
 * copies the input list, and the setters set the limits. launch calls onStart on the calling
 * thread, then compresses the files one at a time on a new thread and posts each step to the main
 * thread. After each file the listener gets the results so far and their count, and after the last
 * file it gets the full list in input order. The first failure posts onError once and ends the
 * run, so later files are not compressed.
 */
package com.norrefen.bluetooth.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：按最大宽高缩小，再降低 JPEG 质量直到不超过最大大小（KB），结果写到缓存目录。
 * 在后台线程压缩，回调在主线程。
 */
public class Luban {
    /** 使用 setMaxSize/setMaxWidth/setMaxHeight 给出的限制 */
    public static final int CUSTOM_GEAR = 4;

    private final Context context;
    private final List<File> files;
    private int maxSize;
    private int maxWidth;
    private int maxHeight;
    /**
     * Limits apply only in CUSTOM_GEAR, which is the default. Any other gear keeps full resolution
     * and JPEG quality 90.
     */
    private int gear = CUSTOM_GEAR;

    private Luban(Context context, List<File> files) {
        this.context = context;
        // A copy, so later changes to the caller's list do not reach a running compression.
        this.files = new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban setMaxSize(int maxSizeKb) {
        this.maxSize = maxSizeKb;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the caller's thread before the worker starts. Every later callback comes through
        // the main-looper handler.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> result = new ArrayList<>();
                try {
                    for (File file : files) {
                        result.add(compressOne(file));
                        // The count is taken now because result keeps growing while the posted
                        // runnable waits. The runnable copies only the first done entries.
                        final int done = result.size();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(new ArrayList<>(result.subList(0, done)), done);
                            }
                        });
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressOne(File file) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // A bounds-only decode reads the size without loading pixels. A file that cannot be read
        // as an image gives a size of zero or less here and fails the whole batch.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        int sample = 1;
        if (gear == CUSTOM_GEAR) {
            // Halves the decode resolution until both sides fit. Example: 4000x3000 with maxWidth
            // 1080 and no height limit checks 4000, then 2000, then 1000, so sample ends at 4. A
            // limit of 0 is ignored.
            while ((maxWidth > 0 && bounds.outWidth / sample > maxWidth)
                    || (maxHeight > 0 && bounds.outHeight / sample > maxHeight)) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode: " + file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops from 90 in steps of 10 while the JPEG is larger than maxSize KB, and stops
        // at 10 even if the file is still too big. Size is counted in whole KB, so 1.9 KB of
        // output counts as 1.
        while (gear == CUSTOM_GEAR && maxSize > 0 && out.size() / 1024 > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "luban");
        dir.mkdirs();
        // The timestamp prefix keeps inputs with the same name apart, and the last extension is
        // replaced. Example: photo.png becomes 1234_photo.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            // The stream is closed even when the write fails, and that failure then reaches
            // onError.
            fos.close();
        }
        return target;
    }
}
