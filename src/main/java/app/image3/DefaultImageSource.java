/*
 * Turns an image source string into encoded image bytes through one entry point, fetchBytes, which
 * picks a path from the trimmed, lower-cased prefix of the string. Remote names and URLs go to
 * downloadBytes, file: URIs go to readFile, and drawable: ids go to drawableResourceToPng, which
 * renders the resource through drawableToBitmap and then bitmapToPng. Any other string is taken as
 * hex, converted by hexToBytes, decompressed natively into a fixed 640 by 480 pixel buffer, and
 * re-encoded as a two-colour PNG. Most failures are logged and returned as null rather than
 * thrown.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norrefen.jni.JNICRC;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.json.JSONObject;

import app.util4.HttpUtils;

public class DefaultImageSource implements ImageSource{

    /**
     * Fixed size of the decoded hex image: 640 by 480 gives 307200 one-byte pixels, and that count
     * sizes both the native output buffer and the bitmap.
     */
    private int imageWidth=640;
    private int imageHeight=480;
    /**
     * Reads the whole file into memory in 1024-byte chunks. Returns null for a null file or on any
     * exception, which is logged, and closes the stream in every case.
     */
    private byte[] readFile(File file) {

        if (file == null)
            return null;

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[1024];
            int byteRead = -1;

            while ((byteRead = is.read(byteBuffer)) != -1) {
                baos.write(byteBuffer, 0, byteRead);
            }

            return baos.toByteArray();

        } catch (Exception e) {
            Log.e(TAG, "Error in read from file - " + file + " : " + e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }




    /**
     * Accepts only an even-length string of hex digits in either case and otherwise returns null.
     * Each pair of digits becomes one byte, high digit first, so "1F" gives 0x1F and "ff" gives
     * (byte) -1.
     */
    public static byte[] hexToBytes(String str) {
        // The array is sized before the parity check, and with an odd length it is simply
        // discarded.
        byte[] val = new byte[str.length() / 2];
        int nLen = str.length();
        String str0=str.toUpperCase();
        char[] cs=str0.toCharArray();
        if (nLen % 2 == 1)
            return null;
        for (int i = 0; i < nLen; i++) {

            if (!((cs[i] >= '0' && cs[i] <= '9') || (cs[i] >= 'A' && cs[i] <= 'F')))
                return null;
        }
        for (int i = 0; i < nLen; i = i + 2) {
            val[i / 2] = (byte) ((Character.digit(str0.charAt(i), 16) << 4) + Character.digit(str0.charAt(i + 1), 16));
        }
        return val;
    }


    // Downloads the bytes behind a URL; a bare object name is first resolved to a signed URL.
    private byte[] downloadBytes(String urlString) {
        // Any string without "http" anywhere in it is treated as an object name and exchanged for
        // a URL through the API. The reply must have status "200" and carries the URL in msg. On
        // any other status, or on an exception, the name is kept, so new URL below throws a
        // MalformedURLException, which is an IOException, and the method returns null.
        if (!urlString.contains("http")) {
            try {
                String json = HttpUtils.fetchText(server.ApiConfig.url("http://api.sample-host.example/index.php?c=AliOSS&a=getSignUrl&object=") + urlString);
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getString("status").equals("200")) {
                    urlString = jsonObject.getString("msg");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            is = new SkippingInputStream(new BufferedInputStream(urlConnection.getInputStream(),
                    8 * 1024));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int current = 0;

            // Single-byte reads are served from the 8 KB buffer rather than the connection, and -1
            // at end of stream ends the loop.
            while ((current = is.read()) != -1) {
                baos.write(current);
            }

            return baos.toByteArray();

        } catch (IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + urlString + " : " + e);
        } finally {
            // Runs on both success and failure, and the null checks cover an exception thrown
            // before the connection or stream was created.
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }
    // Skips fully; when the wrapped stream skips nothing, one byte is read instead.
    public class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            // Example: for n = 10, if the wrapped stream skips 4 and then 0, one byte is read and
            // counted, giving 5, and skipping resumes for the remaining 5. At end of stream the
            // loop stops early and returns the smaller count.
            while (m < n) {
                long _m = in.skip(n - m);
                if (_m == 0L) {
                    if (read() < 0)
                        break;
                    _m = 1L;
                }
                m += _m;
            }
            return m;
        }
    }

    private static final String TAG = "OO";
    public DefaultImageSource() {
    }
    @Override
    public byte[] fetchBytes(Context context,String source) {
        byte[]picBytes=null;
        if(source == null)
            return null;
        // Prefixes are tested on a trimmed, lower-cased copy, so " Album:" matches. The chat-style
        // prefixes and http both go to downloadBytes, which gets the raw string and resolves
        // anything without "http" to a signed URL first.
        if (source.trim().toLowerCase().startsWith("album")||source.trim().toLowerCase().startsWith("broadcast")
                ||source.trim().toLowerCase().startsWith("chat")) {
            return downloadBytes(source);
        } else if (source.trim().toLowerCase().startsWith("http")) {
            return downloadBytes(source );
        } else if (source.trim().toLowerCase().startsWith("file:")) {
            try {
                // The untrimmed source is parsed as a URI, and a missing or unreadable file falls
                // through to return null without logging.
                File file=new File(new URI(source));
                if (file.exists() && file.canRead())
                    return readFile(file);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Error in read from file - " + source + " : " + e);
            }
            return null;
        } else if (source.trim().toLowerCase().startsWith("drawable:")) {
            try {
                // Every occurrence of "drawable:" is removed, and the remainder must be a decimal
                // resource id. A NumberFormatException, a missing resource or a bitmap that cannot
                // be created is caught here and becomes null.
                return drawableResourceToPng(context,source.replace("drawable:", ""));
            } catch (Exception e) {
                Log.e(TAG, "Error in read from file - " + source + " : " + e);
                return null;
            }
        }

        byte[] DstData = new byte[imageWidth*imageHeight];                                      //create an array to get picture information

        picBytes = hexToBytes(source);                //get compressed picture data from the hex string
        JNICRC.ImageDecompress2(picBytes, DstData);                 //decoding
        int[] mybuf1 = new int[imageWidth*imageHeight];                               // create an array to be used in toDraw picture
        // Each signed byte is widened to an int, so only a decoded value of exactly 1 marks a
        // white pixel below.
        for(int i=0;i<imageWidth*imageHeight;i++)
            mybuf1[i] = DstData[i];                              //fill the array with pixel information

        Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);//create a bitmap
        int i, j;
        // pic starts all zero, so in the white branch each channel is 0 OR 0xff and the pixel
        // becomes 0xFFFFFFFF.
        int[] pic = new int[imageWidth*imageHeight];
        for (i = 0; i < imageHeight; i++)
            for (j = 0; j < imageWidth; j++) {
                int k = i * imageWidth + j;
                // a pixel flagged 1 becomes opaque white, any other opaque black
                if (mybuf1[k] == 1) {
                    int pixel = pic[k];
                    int A = 0xff;
                    int R = ((pixel >> 16) & 0xff) | 0xff;
                    int G = ((pixel >> 8) & 0xff) | 0xff;
                    int B = (pixel & 0xff) | 0xff;
                    pic[k] = (A << 24) | (R << 16) | (G << 8) | B;
                } else
                    pic[k] = Color.BLACK;
            }
        bmp.setPixels(pic, 0, imageWidth, 0, 0, imageWidth, imageHeight);             //fill the bitmap with pixels
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        picBytes = stream.toByteArray();

        return picBytes;
    }

    /**
     * Sizes the bitmap to the drawable's intrinsic size. It uses ARGB_8888 unless the drawable
     * reports itself opaque, in which case it uses the smaller RGB_565. A drawable with no
     * intrinsic size reports -1, which makes createBitmap throw.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public byte[] bitmapToPng(Bitmap mbitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * Returns null for a null id or an id of 0; otherwise it renders the resource and encodes it
     * as PNG.
     */
    public byte[] drawableResourceToPng(Context context, String resid) {
        byte[] pngData = null;
        if (resid == null) {
            return pngData;
        }
        int id = Integer.parseInt(resid);
        if (id != 0) {
            Drawable shape = context.getResources().getDrawable(id);
            Bitmap mbitmap = drawableToBitmap(shape);
            pngData = bitmapToPng(mbitmap);
        }
        return pngData;
    }}
