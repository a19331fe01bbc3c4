/*
 * Adds a User-Agent header to outgoing OkHttp requests. The value is resolved lazily when the
 * cached field is empty, by passing ApiEngineHelper's user agent for the app through
 * WebUtil.getCheckedUserAgentValue. The result is also published to UserAgentStore.userAgent.
 */
package ru.belrolia.reader5.di;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;
import com.UserAgentStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.util.network.WebUtil;

public final class UserAgentInterceptor implements Interceptor {
    private String userAgent;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // A null or empty cache triggers resolution again, so an empty result is retried on the
        // next request.
        if (TextUtils.isEmpty(userAgent)) {
            UserAgentStore.userAgent = userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()));
        }
        String userAgent = this.userAgent;
        if (userAgent != null) {
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // alongside this one.
            builder.addHeader("User-Agent", userAgent);
        }
        request = builder.build();

        return chain.proceed(request);
    }
}
