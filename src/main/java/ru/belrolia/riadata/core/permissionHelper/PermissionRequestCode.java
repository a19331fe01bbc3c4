package ru.belrolia.riadata.core.permissionHelper;

/**
 * The permissions the app asks for; NONE until a request is launched.
 */
public enum PermissionRequestCode {
    NONE,
    POST_NOTIFICATIONS,
    ACCESS_FINE_LOCATION_CODE,
    CAMERA_PERMISSION_CODE,
    WRITE_EXTERNAL_PERMISSION_CODE
}
