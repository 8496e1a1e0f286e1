/*
 * Loads a bitmap for a URL, first from the disk cache and otherwise by fetching its bytes,
 * decoding at full size or downsampled to a target size. Disk reads go through a slot borrowed
 * from a static buffer pool shared by every loader. The pool slot is always handed back, even when
 * decoding throws.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image3.ImageSource;

public class ImageLoader2 {
    private static final BufferPool memoryCache = new BufferPool(4, 200 * 1024);

    private DiskCache diskCache;
    private ImageSource fileFetcher;

    private int reqWidth = 640;
    private int reqHeight = 480;

    public ImageLoader2(ImageSource fileFetcher, DiskCache diskCache) {
        this.fileFetcher = fileFetcher;
        this.diskCache = diskCache;
    }

    public Bitmap load(Context context, String url, TargetSize targetSize) {
        Bitmap bitmap = loadFromMemory(url, targetSize);

        if (bitmap == null) {
            byte[] content = this.fileFetcher.fetchBytes(context, url);

            if (content != null && content.length > 0) {
                if (targetSize == null)
                    bitmap = BitmapFactory.decodeByteArray(content, 0 ,content.length);
                else {
                    bitmap = BitmapDecoder.decodeSampledBitmap(content, 0, content.length,
                            targetSize.getWidth(), targetSize.getHeight());
                    // Only the sized path stores the fetched bytes, so a null targetSize decodes
                    // at full size and caches nothing.
                    diskCache.put(url, content);
                }
            }
        }

        return bitmap;
    }

    public Bitmap loadFromMemory(String url, TargetSize targetSize) {
        Bitmap bitmap = null;
        // The slot comes from the static pool, so it must go back in the finally block below or
        // the pool loses it.
        BufferPool.Slot slot = this.memoryCache.acquire();

        try {
            // Decoding happens only when the fill reports success and the slot holds at least one
            // byte between start and end.
            if (diskCache.fill(url, slot) && slot.end - slot.start > 0) {
                if (targetSize != null)
                    bitmap = BitmapDecoder.decodeSampledBitmap(slot.data, slot.start, slot.end - slot.start,
                            targetSize.getWidth(), targetSize.getHeight());
                else
                    bitmap = BitmapFactory.decodeByteArray(slot.data, slot.start, slot.end - slot.start);
            }
        } finally {
            this.memoryCache.release(slot);
        }

        return bitmap;
    }
}
