/*
 * Encodes byte arrays as Base64 strings and returns null for null input without calling the
 * encoder.
 */
package app.util3;

import android.util.Base64;

public final class Base64Utils {

    public static String encodeBase64(byte[] bytes) {
        // DEFAULT uses the standard alphabet with padding and line wrapping.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /** URL-safe encoding without line wrapping. */
    public static String encodeBase64Wrapless(byte[] bytes) {
        return bytes == null
                ? null
                : Base64.encodeToString(
                bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
