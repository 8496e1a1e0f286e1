/*
 * Stand-in for the native library JNI_CRC (loaded by com.norrefen.jni.JNICRC), which ships with
 * the app in binary form only. Written from the callers:
 *   crc(buf)                 CRC-16/MODBUS of buf (poly 0xA001 reflected, init 0xFFFF), the CRC the
 *                            frame protocol carries (FrameCodec puts it high byte first).
 *   msb2lsb(b)               the byte with its bit order reversed (firmware packets, BleUpgradeUtils).
 *   ImageDecompress2(buf,d)  plain stand-in for the device's image decoder: copies the received
 *                            bytes into the pixel buffer and returns how many it filled.
 */
#include <jni.h>

static unsigned short crc16_modbus(const unsigned char *p, jsize n) {
    unsigned short crc = 0xFFFF;
    jsize i;
    int b;
    for (i = 0; i < n; i++) {
        crc ^= p[i];
        for (b = 0; b < 8; b++) {
            crc = (crc & 1) ? (unsigned short) ((crc >> 1) ^ 0xA001) : (unsigned short) (crc >> 1);
        }
    }
    return crc;
}

JNIEXPORT jshort JNICALL Java_com_norrefen_jni_JNICRC_crc(JNIEnv *env, jclass cls, jbyteArray buf) {
    jsize n;
    jbyte *p;
    unsigned short crc;
    (void) cls;
    if (buf == NULL) return (jshort) 0xFFFF;
    n = (*env)->GetArrayLength(env, buf);
    p = (*env)->GetByteArrayElements(env, buf, NULL);
    if (p == NULL) return 0;
    crc = crc16_modbus((const unsigned char *) p, n);
    (*env)->ReleaseByteArrayElements(env, buf, p, JNI_ABORT);
    return (jshort) crc;
}

JNIEXPORT jbyte JNICALL Java_com_norrefen_jni_JNICRC_msb2lsb(JNIEnv *env, jclass cls, jbyte temp) {
    unsigned char in = (unsigned char) temp, out = 0;
    int b;
    (void) env;
    (void) cls;
    for (b = 0; b < 8; b++) {
        out = (unsigned char) ((out << 1) | ((in >> b) & 1));
    }
    return (jbyte) out;
}

JNIEXPORT jshort JNICALL Java_com_norrefen_jni_JNICRC_ImageDecompress2(JNIEnv *env, jclass cls,
                                                                       jbyteArray buf, jbyteArray data) {
    jsize n, m, count;
    jbyte *src;
    (void) cls;
    if (buf == NULL || data == NULL) return 0;
    n = (*env)->GetArrayLength(env, buf);
    m = (*env)->GetArrayLength(env, data);
    count = n < m ? n : m;
    src = (*env)->GetByteArrayElements(env, buf, NULL);
    if (src == NULL) return 0;
    (*env)->SetByteArrayRegion(env, data, 0, count, src);
    (*env)->ReleaseByteArrayElements(env, buf, src, JNI_ABORT);
    return (jshort) count;
}
