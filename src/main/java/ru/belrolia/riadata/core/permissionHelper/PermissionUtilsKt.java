/*
 * Maps each permission request code to its Android manifest permission string, and checks through
 * ContextCompat whether the app already holds that permission. Both hasPermission and
 * hasNotificationPermission go through getPermissionByCode, so an unmapped code throws there
 * before any check is made.
 */
package ru.belrolia.riadata.core.permissionHelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

public final class PermissionUtilsKt {

    private static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;
    private static final String WRITE_EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @NonNull
    public static final String getPermissionByCode(@NonNull PermissionRequestCode requestCode) {
        // The case labels name the enum constants, while the returned identifiers resolve to the
        // private String fields, even where both are called POST_NOTIFICATIONS.
        switch (requestCode) {
            case POST_NOTIFICATIONS:
                return POST_NOTIFICATIONS;
            case ACCESS_FINE_LOCATION_CODE:
                return ACCESS_FINE_LOCATION;
            case CAMERA_PERMISSION_CODE:
                return CAMERA_PERMISSION;
            case WRITE_EXTERNAL_PERMISSION_CODE:
                return WRITE_EXTERNAL_PERMISSION;
            // Any code other than the four mapped ones, such as NONE, ends here with a
            // RuntimeException.
            default:
                throw new RuntimeException("PermissionRequestCode not defined");
        }
    }

    public static final boolean hasNotificationPermission(@NonNull Context context) {
        return hasPermission(context, PermissionRequestCode.POST_NOTIFICATIONS);
    }

    public static final boolean hasPermission(@NonNull Context context, @NonNull PermissionRequestCode requestCode) {
        return ContextCompat.checkSelfPermission(context, getPermissionByCode(requestCode))
                == PackageManager.PERMISSION_GRANTED;
    }
}
