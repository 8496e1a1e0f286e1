/*
 * Contract for turning a source string into image bytes.
 */
package app.image3;

import android.content.Context;

public interface ImageSource {
    public byte[] fetchBytes(Context context,String src) ;
}
