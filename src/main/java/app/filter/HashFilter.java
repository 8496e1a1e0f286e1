/*
 * Holds a set of entries in one of two modes chosen at construction: plain strings split from the
 * input, or 32-bit integers decoded from Base64. contains looks up a string directly in plain
 * mode, or the first four bytes of its MD5 hash in hashed mode. toString writes the set back in
 * the format the constructor reads.
 */
package app.filter;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Set of entries, kept either as plain strings or as the first four bytes of their MD5 hash.
 */
public class HashFilter {
    private final String algorithm = "MD5";
    private MessageDigest digest;

    private boolean hashed = false;
    /**
     * Holds String entries in plain mode and Integer entries in hashed mode; duplicate input
     * entries collapse to one.
     */
    private Set<Object> hashes = new HashSet<>();

    public HashFilter(boolean hashed, String s) {
        this.hashed = hashed;

        HashFilter thiz = this;
        try {
            this.digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (s != null) {
            if (this.hashed) {
                try {
                    // read in big-endian 32-bit integers
                    byte[] bytes = Base64.decode(s.getBytes(), Base64.DEFAULT);
                    // Each group of four decoded bytes forms one value; for example, bytes 01 02
                    // 03 04 give 0x01020304 = 16909060. Bytes past the last full group, such as
                    // the last two of ten, are ignored.
                    for (int i = 0; i < bytes.length / 4; i++) {
                        int index = i * 4;
                        int value = ((bytes[index + 0] & 0xFF) << 24) + ((bytes[index + 1] & 0xFF) << 16);
                        value += ((bytes[index + 2] & 0xFF) << 8) + (bytes[index + 3] & 0xFF);
                        thiz.hashes.add(value);
                    }
                } catch (IllegalArgumentException e) {
                    // Decoding throws before the loop adds anything, so bad Base64 leaves the set
                    // empty and contains returns false for every key.
                    e.printStackTrace();
                }
            } else {
                for (String part : s.split("Ă")) {
                    thiz.hashes.add(part);
                }
            }
        }
    }

    /**
     * Reduces s to the same big-endian int form the constructor stores, so contains can compare
     * them. digest() also resets the instance, so each call starts fresh. If digest is null the
     * update throws inside the try and null is returned, which matches no entry.
     */
    private Integer hash(String s) {
        HashFilter thiz = this;
        try {
            // compute the MD5 hash and keep its first 4 bytes
            thiz.digest.update(s.getBytes());
            byte[] result = thiz.digest.digest();
            Integer value = ((result[0] & 0xFF) << 24) + ((result[1] & 0xFF) << 16);
            value += ((result[2] & 0xFF) << 8) + (result[3] & 0xFF);

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean contains(String s) {
        HashFilter thiz = this;
        return (thiz.hashed) ? thiz.hashes.contains(thiz.hash(s)) : thiz.hashes.contains(s);
    }

    @Override
    public String toString() {
        HashFilter thiz = this;
        if (thiz.hashed) {
            byte[] bytes = new byte[4 * thiz.hashes.size()];
            int i = 0;

            // Each value is written back as four big-endian bytes, mirroring the constructor.
            // HashSet order means the text can differ from the input while decoding to the same
            // set.
            for (int h : (Set<Integer>) (Set) thiz.hashes) {
                bytes[i++] = (byte) ((h & 0xFF00_0000L) >> 24L);
                bytes[i++] = (byte) ((h & 0xFF0000) >> 16);
                bytes[i++] = (byte) ((h & 0xFF00) >> 8);
                bytes[i++] = (byte) (h & 0xFF);
            }

            return new String(Base64.encode(bytes, Base64.DEFAULT));
        } else {
            StringBuilder builder = new StringBuilder();
            // Entries are joined with the same separator the constructor splits on, so the result
            // rebuilds the same set.
            for (Object o : thiz.hashes) {
                if (builder.length() > 0) {
                    builder.append("Ă");
                }
                builder.append(o.toString());
            }

            return builder.toString();
        }
    }
}
