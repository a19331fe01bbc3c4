/*
 * Declares, as a ViewModel that can be held across an activity's configuration changes, the
 * permission operations keyed by PermissionRequestCode. These are checking and requesting with a
 * Boolean callback, registering that callback, deciding whether to show a rationale, and opening
 * permission settings.
 */
package ru.belrolia.riadata.core.di.internal;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode;

public abstract class PermissionHelper extends ViewModel {
    public static final int $stable = 0;

    public abstract void callWithPermissionCheck(AppCompatActivity activity, PermissionRequestCode requestCode, Function1<? super Boolean, Unit> callback);

    public abstract void launchPermissionSettings(Activity activity);

    public abstract void registerCallbackIfNeeded(AppCompatActivity activity, PermissionRequestCode requestCode);

    public abstract boolean shouldShowRequestPermissionRationale(Activity activity, PermissionRequestCode requestCode);
}
