/*
 * Performs blocking HTTP calls through one shared OkHttp client and packs the status, message and
 * body into a RequestResult. The public methods are synchronized on the class, so calls run one at
 * a time and share the lazily built client and a User-Agent value that is computed once and then
 * reused. getNetworkResult can send a conditional If-Modified-Since request and reports
 * Last-Modified, and getPostResult sends an empty POST. A failure while executing discards the
 * client, so the next call builds a fresh one.
 */
package ru.belrolia.reader4.util.network;

import android.text.TextUtils;

import com.CrashReporter;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkWrapper {

    /**
     * Built on first use by initOkHttpClient and set back to null after a failed call; it is only
     * touched inside the synchronized methods.
     */
    private static OkHttpClient sClient;
    private static final String TAG = "NetworkWrapper";
    /**
     * Once this holds a non-empty value, later calls ignore their userAgent argument.
     */
    private static String sVerifiedUserAgent;

    public static synchronized RequestResult getArticlesResult(String url, String userAgent) {
        Request request;
        RequestResult result;

        result = new RequestResult();

        // An empty url or user agent returns a RequestResult with none of its fields set here,
        // without touching the network.
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        if (TextUtils.isEmpty(userAgent)) {
            return result;
        }

        initOkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();

        final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        requestBuilder.cacheControl(cacheBuilder.build());

        if (TextUtils.isEmpty(sVerifiedUserAgent)) {
            sVerifiedUserAgent = WebUtil.getCheckedUserAgentValue(userAgent);
        }

        requestBuilder.addHeader("User-Agent", sVerifiedUserAgent);
        try {
            // Request.Builder.url throws for a string it cannot parse as an HTTP or HTTPS URL; the
            // exception is logged and the untouched result is returned.
            requestBuilder.url(url);
        } catch (Exception e) {
            CrashReporter.logException(e);
            return result;
        }
        request = requestBuilder.build();

        try {
            Response response = sClient.newCall(request).execute();
            result.message = response.message();
            result.responseCode = response.code();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it; on a non-2xx status the
                // body is closed unread so the connection is released, and result stays unset.
                result.result = response.body().string();
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            // Dropping the client makes initOkHttpClient build a new one next time; -1 marks a
            // transport failure as distinct from any HTTP status.
            sClient = null;
            result.responseCode = -1;
        }
        return result;
    }

    public static synchronized RequestResult getNetworkResult(String url, String userAgent, String lastModifiedTime) {
        Request request;
        RequestResult result;

        result = new RequestResult();
        initOkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        requestBuilder.cacheControl(cacheBuilder.build());

        if (TextUtils.isEmpty(sVerifiedUserAgent)) {
            sVerifiedUserAgent = WebUtil.getCheckedUserAgentValue(userAgent);
        }

        requestBuilder.addHeader("User-Agent", sVerifiedUserAgent);

        try {
            requestBuilder.url(url);
        } catch (Exception e) {
            CrashReporter.logException(e);
            return result;
        }

        // With a stored timestamp the server may answer 304, which isSuccessful does not cover
        // (200 to 299), so result and lastModified stay unset and the caller sees responseCode
        // 304.
        if (!TextUtils.isEmpty(lastModifiedTime)) {
            requestBuilder.addHeader("If-Modified-Since", lastModifiedTime);
        }

        request = requestBuilder.build();

        try {
            Response response = sClient.newCall(request).execute();
            result.message = response.message();
            result.responseCode = response.code();
            if (response.isSuccessful()) {
                result.result = response.body().string();
                result.lastModified = response.header("Last-Modified");
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            sClient = null;
            result.responseCode = -1;
        }
        return result;
    }

    public static synchronized RequestResult getPostResult(String url, String userAgent) {
        Request request;
        RequestResult result;

        result = new RequestResult();

        if (TextUtils.isEmpty(url)) {
            return result;
        }

        if (TextUtils.isEmpty(userAgent)) {
            return result;
        }

        initOkHttpClient();

        byte[] bytes = {};
        // A zero-length body with no media type, so the request carries no Content-Type;
        // Content-Length is set to 0 explicitly below.
        RequestBody requestBody = RequestBody.create(null, bytes);

        Request.Builder requestBuilder = new Request.Builder();
        final CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        requestBuilder.cacheControl(cacheBuilder.build());


        requestBuilder.method("POST", requestBody);
        requestBuilder.header("Content-Length", "0");

        if (TextUtils.isEmpty(sVerifiedUserAgent)) {
            sVerifiedUserAgent = WebUtil.getCheckedUserAgentValue(userAgent);
        }

        requestBuilder.addHeader("User-Agent", sVerifiedUserAgent);
        try {
            requestBuilder.url(url);
        } catch (Exception e) {
            CrashReporter.logException(e);
            return result;
        }
        request = requestBuilder.build();

        try {
            Response response = sClient.newCall(request).execute();
            result.message = response.message();
            result.responseCode = response.code();
            if (response.isSuccessful()) {
                result.result = response.body().string();
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            sClient = null;
            result.responseCode = -1;
        }
        return result;
    }

    private static void initOkHttpClient() {
        if (null == sClient) {
            // Connects time out after 5 s, writes after 45 s and reads after 35 s; redirects are
            // followed, including those between HTTP and HTTPS.
            sClient = new OkHttpClient.Builder().
                    connectTimeout(5000, TimeUnit.MILLISECONDS).
                    writeTimeout(45000, TimeUnit.MILLISECONDS).
                    readTimeout(35000, TimeUnit.MILLISECONDS).
                    followRedirects(true).
                    followSslRedirects(true).
                    build();
        }
    }
}
