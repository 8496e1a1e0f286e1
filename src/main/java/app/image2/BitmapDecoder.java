/*
 * Decodes image bytes in two passes: one reads only the image size, the other decodes pixels at a
 * sample size chosen from that size.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Picks the sample from the shorter side's ratio to its requested size, then raises it until
     * the decoded pixel count is at most twice the requested area.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height;
            final int halfWidth = width;
            if (halfWidth > halfHeight) {
                // With 4000x3000 and a request of 640x480, this gives round(3000/480) = 6, and
                // 12,000,000/36 = 333,333 is under the 614,400 limit, so 6 is kept.
                inSampleSize = Math.round((float) halfHeight / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) halfWidth / (float) reqWidth);
            }
            float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down further
            float totalGPUPixelThreshold = reqWidth * reqHeight * 2;

            // The loop also lifts a rounded 0 to 1: for 300x500 and 640x480, round(300/640) = 0
            // and dividing by zero gives infinity, so the sample becomes 1.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalGPUPixelThreshold) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] fileContent, int start, int end, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;

        // This pass only fills outWidth and outHeight and returns no pixel data.
        BitmapFactory.decodeByteArray(fileContent, start, end, options);
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(fileContent, start, end, options);
    }
}
