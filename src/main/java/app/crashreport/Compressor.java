package app.crashreport;

/**
 * Packs and unpacks a byte payload; ZipCompressor is the zip form.
 */
public interface Compressor {

	byte[] compress(byte[] s) throws Exception;

	byte[] decompress(byte[] b) throws Exception;
}
