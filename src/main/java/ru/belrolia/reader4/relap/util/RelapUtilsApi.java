package ru.belrolia.reader4.relap.util;

import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import ru.belrolia.reader4.ReaderApp;

public class RelapUtilsApi {
    private static String sGeneratedDeviceId;

    /**
     * Synchronized so that concurrent callers compute and share a single value.
     */
    public static synchronized String generateDeviceId() {

        if (sGeneratedDeviceId == null) {
            String androidId = Settings.Secure.getString(ReaderApp.getInstance2().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                // Not available yet; nothing is cached so the next call tries again.
                return "";
            }
            // Set before the try so that a failed encoding leaves an empty string, which is
            // non-null and so never retried.
            sGeneratedDeviceId = "";
            // Получаем уникальный идентификатор для устройства из настроек самой ОС
            try {
                // A name-based UUID is deterministic, so the same ANDROID_ID always yields the
                // same id.
                sGeneratedDeviceId = UUID.nameUUIDFromBytes(
                        androidId.getBytes("utf8")
                ).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sGeneratedDeviceId;
    }
}
