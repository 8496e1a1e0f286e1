/*
 * Reads a stream to its end into a byte array, 1024 bytes at a time.
 */
package app.util4;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
	public static byte[] readFully(InputStream is) throws Exception {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		while ((len = is.read(buff)) != -1) {
			bais.write(buff, 0, len);
		}
		// Closes the caller's stream once the end is reached.
		is.close();
		return bais.toByteArray();
	}
}
