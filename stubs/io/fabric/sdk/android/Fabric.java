// Stand-in for the Fabric SDK (no registry serves it): the Crashlytics stand-in needs no set-up, so it
// counts as initialized.
package io.fabric.sdk.android;

public final class Fabric {
    private Fabric() {
    }

    public static boolean isInitialized() {
        return true;
    }
}
