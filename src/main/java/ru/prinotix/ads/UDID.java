/*
 * Computes the device id lazily on first call and keeps it in a static field; synchronized keeps
 * concurrent first calls from hashing twice. ANDROID_ID is read through AdsManager's application
 * context.
 */
package ru.prinotix.ads;

import android.provider.Settings;

import java.security.MessageDigest;

/**
 * This device's id for the ad server: the SHA-1 (hex) of its ANDROID_ID, "0" when there is none.
 */
public class UDID {
    private static String id;

    public static synchronized String id() {
        if (id == null) {
            String androidId = Settings.Secure.getString(
                    AdsManager.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // A missing ANDROID_ID is replaced by "0" before hashing, so the result is still a
                // 40-char hex string.
                byte[] digest = MessageDigest.getInstance("SHA-1").digest((androidId == null ? "0" : androidId).getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                id = hex.toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }
}
