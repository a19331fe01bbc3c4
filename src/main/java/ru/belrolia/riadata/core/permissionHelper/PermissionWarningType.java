package ru.belrolia.riadata.core.permissionHelper;

/**
 * Which warning to show after a permission was refused.
 */
public enum PermissionWarningType {
    AudioServiceNotification
}
