package com.vallavel.nicezu.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures. The server computes the same digests from the values sent and refuses a
 * request whose auth differs.
 */
public class Api {
    private static final String APP_KEY = "nicezu-android-v1";

    /** Seconds since the epoch. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Signature of a public request. */
    public static String getAuth(String timestamp) {
        return md5(timestamp + APP_KEY);
    }

    /** Signature of a user's request: only the holder of the user's salt can make it. */
    public static String getSecretAuth(String timestamp, String uid, String salt) {
        return md5(timestamp + uid + md5(salt + APP_KEY));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
