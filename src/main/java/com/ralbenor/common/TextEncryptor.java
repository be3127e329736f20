/*
 * Hashes text with SHA-256 and returns the digest as a lowercase hex string.
 */
package com.ralbenor.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's one-way transform of a password before it is sent: the SHA-256 digest of its UTF-8
 * bytes, as lowercase hex. The server stores and compares this text, never the password itself.
 */
public class TextEncryptor {

    public String encrypt(String text) {
        try {
            // A null text throws NullPointerException from getBytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // The 32 digest bytes give a 64-character result.
            for (byte b : digest) {
                // %02x treats each byte as unsigned and pads it to two digits, so byte -16 becomes
                // "f0" and byte 5 becomes "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
