package com;

/**
 * Phones keep the portrait layout; tablets turn with the device.
 */
public final class RotationSettings {
    private RotationSettings() {
    }

    public static Boolean isRotationLocked() {
        return !DisplayUtils.isTablet();
    }
}
