/*
 * Turns a byte array into a fixed 64-bit check value by hashing it and keeping the head of the
 * digest.
 */
package com.solrinix.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 授权校验用的单向摘要：取SHA摘要的前8个字节为长整数
 */
public class KeyEncryptor {

    public static long encrypt(byte[] raw) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA").digest(raw);
            long v = 0L;
            for (int i = 0; i < 8; i++) {
                // The eight bytes are folded in big-endian order, and the mask stops sign
                // extension, so a digest byte of -1 adds 0xFF rather than all ones.
                v = (v << 8) | (digest[i] & 0xFF);
            }
            return v;
        } catch (NoSuchAlgorithmException ex) {
            // The checked exception becomes an unchecked one so callers need no try block.
            throw new IllegalStateException(ex.toString());
        }
    }
}
