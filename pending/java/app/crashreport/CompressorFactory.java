/*
 * Maps type 1 to ZipCompressor and 2 to GzipCompressor; anything else gives null.
 */
package app.crashreport;

public final class CompressorFactory {

	public static Compressor create(int type) {
		if (type == 1) {
			return new ZipCompressor();
		}
		if (type == 2) {
			return new GzipCompressor();
		}
		return null;
	}
}
