package com;

import android.content.Intent;
import android.text.TextUtils;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ru.belrolia.reader4.ReaderApp;

/**
 * Opens what a tapped push names: the article of an "article" push with the extras ArticleActivity
 * reads (it loads the handshake itself when the app was not running), otherwise the start screen.
 * A push without an issuer takes the handshake's; with no handshake loaded it goes to the start
 * screen.
 */
public class PushOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        final JSONObject data = result == null || result.getNotification() == null
                ? null : result.getNotification().getAdditionalData();
        final String articleId = data == null ? "" : data.optString("article_id");
        String issuer = data == null ? "" : data.optString("issuer");
        if (TextUtils.isEmpty(issuer) && ApiConfig.isHandshakeLoaded()) {
            issuer = ApiConfig.getIssuer();
        }
        final ReaderApp app = ReaderApp.getInstance2();
        final Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("article".equals(data == null ? "" : data.optString("type")) && !articleId.isEmpty()
                && !TextUtils.isEmpty(issuer)) {
            intent.setClassName(app, "ru.belrolia.reader.activity.ArticleActivity")
                    .putExtra("ArticleId", articleId)
                    .putExtra("Issuer", issuer)
                    .putExtra("Url", data.optString("url"))
                    .putExtra("Title", data.optString("title"));
        } else {
            intent.setClassName(app, "ru.belrolia.reader.activity.SplashActivity");
        }
        app.startActivity(intent);
    }
}
