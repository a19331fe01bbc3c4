package ru.belrolia.riadata.core.di.internal;

import android.app.Activity;

import androidx.appcompat.app.u2bd;

import com.BaseHelper;
import com.jj1;
import com.w44;

import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode;

public abstract class PermissionHelper extends BaseHelper {
    public static final int $stable = 0;

    /**
     * Runs the check for requestCode and passes the Boolean result to callback.
     */
    public abstract void callWithPermissionCheck(u2bd activity, PermissionRequestCode requestCode, jj1<? super Boolean, w44> callback);

    public abstract void launchPermissionSettings(Activity activity);

    public abstract void registerCallbackIfNeeded(u2bd activity, PermissionRequestCode requestCode);

    /**
     * Answers for the permission linked to requestCode.
     */
    public abstract boolean shouldShowRequestPermissionRationale(Activity activity, PermissionRequestCode requestCode);
}
