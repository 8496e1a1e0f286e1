/*
 * Exposes native routines from the JNI_CRC library, which the static block loads once when the
 * class is first initialized.
 */
package com.norrefen.jni;

public class JNICRC {
	static {
		System.loadLibrary("JNI_CRC");
	}
	
	public static native short crc(byte[] buf);
	public static native byte msb2lsb(byte temp);
	
	public static native short ImageDecompress2(byte[] buf, byte[] data);
}
