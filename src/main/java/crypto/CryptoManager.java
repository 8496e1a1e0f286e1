/*
 * Encrypts and decrypts strings on a shared instance. encrypt turns UTF-8 text into NO_WRAP Base64
 * cipher text, and decrypt reverses that. setKey and setIv must both be called first; until then
 * every call throws IllegalStateException. A new Cipher is built for each call.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and iv the back end hands out (user/secretKey, stored as
 * ENCODE_KEY / ENCODE_IV). Both are used as their UTF-8 bytes; cipher text travels as Base64.
 */
public class CryptoManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static CryptoManager instance;

    private String key;
    private String iv;

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String encrypt(String text) {
        byte[] out = doFinal(Cipher.ENCRYPT_MODE, text.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String base64) {
        // DEFAULT decoding also accepts Base64 that has been wrapped with line breaks.
        byte[] out = doFinal(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.DEFAULT));
        return new String(out, UTF8);
    }

    private byte[] doFinal(int mode, byte[] input) {
        if (key == null || iv == null) {
            throw new IllegalStateException("no key");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key bytes must be 16, 24 or 32 long and the iv bytes 16 long, or init fails and
            // the error comes out wrapped.
            cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv.getBytes(UTF8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Any cipher failure, including a wrong key or bad padding on decrypt, comes out as an
            // unchecked IllegalStateException that carries the cause.
            throw new IllegalStateException(e);
        }
    }
}
