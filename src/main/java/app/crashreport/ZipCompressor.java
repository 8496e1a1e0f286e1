/*
 * Zips a byte array as a single entry named zip, and unzips by reading entries in sequence into
 * memory.
 */
package app.crashreport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipCompressor implements Compressor {

	@Override
	public final byte[] compress(byte[] s) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream zo = new ZipOutputStream(bo);
		ZipEntry en = new ZipEntry("zip");
		en.setSize(s.length);
		zo.putNextEntry(en);
		zo.write(s);
		zo.closeEntry();
		zo.close();
		byte[] retbyte = bo.toByteArray();
		bo.close();
		return retbyte;
	}

	@Override
	public final byte[] decompress(byte[] b) throws Exception {
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		ZipInputStream zi = new ZipInputStream(bi);
		byte[] result = null;
		// Each entry overwrites result, so only the last entry's bytes are returned; an archive
		// with no entries returns null.
		while (zi.getNextEntry() != null) {
			byte[] buf = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int num;
			while ((num = zi.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, num);
			}
			result = out.toByteArray();
			out.flush();
			out.close();
		}
		zi.close();
		bi.close();
		return result;
	}

}
