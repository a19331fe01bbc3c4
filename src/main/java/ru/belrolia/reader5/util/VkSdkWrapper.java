/*
 * Wraps the VK SDK for personal-office login: initialize with a context, start login from an
 * activity, then forward that activity's onActivityResult to vkOnActivityResult. A valid,
 * unexpired token starts PersonalOfficeLoginTask and posts a progress event. An SDK error is
 * posted as PersonalOfficeVkError with its code and message.
 */
package ru.belrolia.reader5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.PersonalOfficeLoginTask;
import kotlin.jvm.internal.Intrinsics;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.belrolia.reader4.event.comments.PersonalOfficeShowProgress;
import ru.belrolia.reader4.event.comments.PersonalOfficeVkError;

public final class VkSdkWrapper {
    public static final int $stable = 0;

    public final void initVkSdk(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        VKSdk.initialize(ctx);
    }

    public final void vkLogin(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Login is requested with an empty scope string.
        VKSdk.login(activity, "");
    }

    public final void vkLogout() {
        VKSdk.logout();
    }

    /**
     * The outcome reaches callers only through the events posted in the callbacks below, not
     * through a return value.
     */
    public final void vkOnActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.onActivityResult(
                requestCode, resultCode, data,
                new VKCallback<VKAccessToken>() {
                    @Override
                    public void onError(VKError error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        new PersonalOfficeVkError(error.errorCode, error.errorMessage).post();
                    }

                    @Override
                    public void onResult(VKAccessToken vkResponse) {
                        // A null token posts no event, so neither progress nor an error is shown
                        // for it.
                        if (vkResponse == null) {
                            return;
                        }
                        String accessToken = vkResponse.accessToken;
                        // A missing or expired token is dropped without any error event.
                        if (accessToken != null && !vkResponse.isExpired()) {
                            // The login task is started before the progress event is posted.
                            new PersonalOfficeLoginTask(accessToken).executeOnNamedExecutor("", new Void[0]);
                            new PersonalOfficeShowProgress().post();
                        }
                    }
                }
        );
    }
}
