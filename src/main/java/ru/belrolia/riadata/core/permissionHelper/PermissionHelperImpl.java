package ru.belrolia.riadata.core.permissionHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.belrolia.riadata.core.di.internal.PermissionHelper;

/**
 * Holds one pending result callback and the code of the last launched request, so only one
 * permission request can be tracked at a time.
 */
public final class PermissionHelperImpl extends PermissionHelper {
    private ActivityResultLauncher<String> callback;
    private Function1<? super Boolean, Unit> checkCallback;
    private PermissionRequestCode requestCode = PermissionRequestCode.NONE;

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.

    // 1. Call when app in foreground
    // 2. в checkCallback вернется результат - был ли предоставлен permission или нет
    //    в случае если он еще не был дан то сначала вызывается системный диалог запроса permission
    @Override
    public void callWithPermissionCheck(@NonNull AppCompatActivity activity, PermissionRequestCode requestCode, Function1<? super Boolean, Unit> checkCallback) {
        // An already granted permission is reported at once with true, and no system dialog is
        // shown.
        if (PermissionUtilsKt.hasPermission(activity, requestCode)) {
            checkCallback.invoke(true);
        } else {
            // Stored before the launch so the result can find it. A second call before the result
            // arrives replaces it, and then only the latest callback receives the answer.
            this.checkCallback = checkCallback;
            // The launcher is null when registerCallbackIfNeeded was not called or skipped
            // registration because a rationale is due. The caller then gets false without a
            // dialog.
            if (callback != null) {
                // Set only when a dialog is actually launched, because onPermissionsGrantedResult
                // switches on this value.
                this.requestCode = requestCode;
                callback.launch(PermissionUtilsKt.getPermissionByCode(requestCode));
            } else {
                checkCallback.invoke(false);
            }
        }
    }

    @Override
    public void launchPermissionSettings(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // The "package" scheme with this app's package name opens the settings page of this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);

        activity.startActivity(intent);
    }

    // 1. Call in `onCreate` of Activity or `onCreateView` of Fragment
    @Override
    public void registerCallbackIfNeeded(@NonNull AppCompatActivity activity, PermissionRequestCode requestCode) {
        // Registration is skipped while a rationale should be shown. In that case
        // callWithPermissionCheck reports false instead of launching a dialog.
        if (!shouldShowRequestPermissionRationale(activity, requestCode)) {
            callback = activity.registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionsGrantedResult(Boolean.TRUE.equals(isGranted))
            );
        }
    }

    // 3. Return result here
    private void onPermissionsGrantedResult(boolean isGranted) {
        if (checkCallback != null) {
            checkCallback.invoke(isGranted);
        }
        // Cleared after delivery so a later result does not reach a callback that has already been
        // answered.
        checkCallback = null;
        if (isGranted) {
            // requestCode starts as NONE. A grant while it is still NONE throws, after
            // checkCallback has already run.
            switch (requestCode) {
                case POST_NOTIFICATIONS:
                    break;
                case ACCESS_FINE_LOCATION_CODE:
                    break;
                case CAMERA_PERMISSION_CODE:
                    break;
                case WRITE_EXTERNAL_PERMISSION_CODE:
                    break;
                case NONE:
                    throw new RuntimeException("PermissionRequestCode not defined");
            }
        }
    }

    // 2. Call before check permission
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, PermissionRequestCode requestCode) {
        // Both calls map the code through getPermissionByCode, so NONE throws here.
        return !PermissionUtilsKt.hasPermission(activity, requestCode)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionUtilsKt.getPermissionByCode(requestCode));
    }
}
