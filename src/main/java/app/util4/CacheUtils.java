/*
 * Helpers for cache storage: a table-driven 64-bit CRC over byte arrays, a little-endian UTF-16
 * string encoder that can feed it, choice of cache directory, bitmap memory size and a byte-prefix
 * test. The CRC table is filled once in the static initializer, before any crc64 call can run.
 */
package app.util4;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
	
	/**
	 * Lookup table holding one precomputed CRC value for each byte value 0 to 255.
	 */
	private static final long[] crcTable = new long[256];
	
	static
	{
		for( int n = 0; n < 256; n++ )
		{
			long crc = n;
			// Eight shift-and-conditional-XOR steps process the byte one bit at a time, low bit
			// first, folding in the fixed constant whenever the low bit is 1.
			for( int k = 0; k < 8; k++ )
				crc = ( crc >> 1 ) ^ ( ( (int) crc & 0x01 ) != 0 ? -7661587058870466123L : 0 );
			crcTable[n] = crc;
		}
	}
	
	public static final long crc64( byte[] data )
	{
		// Starts from all ones, and the result is returned without a final XOR; each byte picks a
		// table entry by the low byte of crc XOR data.
		long crc = 0xFFFFFFFFFFFFFFFFL;
		int size = data.length;
		for( int n = 0; n < size; n++ )
			crc = crcTable[(int) ( crc ^ data[n] ) & 0xFF] ^ ( crc >> 8 );
		return crc;
	}
	
	public static byte[] toBytes(String s) {
	    return utf16Bytes(s);
	}

	// Little-endian UTF-16 code units, two bytes per char
	public static byte[] utf16Bytes( String s )
	{
		int len = s.length();
		// Two bytes per char, with surrogate pairs kept as two chars; for "A" (0x0041) the output
		// is {0x41, 0x00}.
		byte[] sb = new byte[len * 2];
		int i = 0;
		for( char c : s.toCharArray() )
		{
			sb[i++] = (byte) ( c & 0xFF );
			sb[i++] = (byte) ( c >> 8 );
		}
		return sb;
	}
	
	public static File externalCacheDir(Context context) {
		final String cacheDir = "/Android/data/"+context.getPackageName()+"/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}
	
	
	public static File cacheFile(Context context, String uniqueName) {
		String cachePath;
		// External storage is used only when it is mounted, otherwise the app's internal cache
		// directory; the file itself is not created here.
		if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
			cachePath = externalCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
	
	public static int bitmapByteSize (Bitmap bitmap) {
		// Row padding is counted, so 100 rows of 400 bytes each give 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public static boolean startsWith(byte[] subHeader, byte[] fullHeader) {
		// An empty subHeader matches any array, and a subHeader longer than fullHeader never
		// matches.
		int len = subHeader.length;
		if(fullHeader.length < len) {
			return false;
		}
        for (int i = 0; i < len; i++) {
            if (subHeader[i] != fullHeader[i]) {
                return false;
            }
        }
		return true;
	}
}
