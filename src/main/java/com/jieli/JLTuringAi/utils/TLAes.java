/*
 * Wraps AES in CBC mode with PKCS5 padding, using the secret's UTF-8 bytes as both key and IV, and
 * passes ciphertext around as Base64 text. One Cipher per instance is initialised again before
 * each call, so encryption and decryption can alternate on the same object. Every failure in the
 * public methods surfaces as a RuntimeException that keeps only the original message.
 */
package com.jieli.JLTuringAi.utils;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TLAes {
    private final static String ALGORITHM = "AES";
    private final static String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String UTF_8 = "UTF-8";
    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;

    public TLAes(String secret) {
        // Failures here are only printed and leave fields null; the first encrypt or decrypt then
        // throws.
        try {
            byte[] keyBytes = secret.getBytes(UTF_8);
            key = new SecretKeySpec(keyBytes, ALGORITHM);
            // AES/CBC needs a 16-byte IV, so the secret must be exactly 16 bytes, or init fails on
            // first use.
            iv = new IvParameterSpec(keyBytes);

            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String data) {
        try {
            // Returns Base64 text or throws; it never returns null.
            return encrypt(data.getBytes(UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encrypt(byte[] data) {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] content = cipher.doFinal(data);
            return new String(Base64.getEncoder().encode(content), UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(String data) {
        try {
            // Input that is not valid Base64 throws IllegalArgumentException, which is wrapped the
            // same way.
            return decrypt(Base64.getDecoder().decode(data));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(byte[] data) {
        try {
            // A wrong key or damaged data usually fails the padding check in doFinal and is
            // rethrown as a RuntimeException.
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] enData = cipher.doFinal(data);
            return new String(enData, UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
