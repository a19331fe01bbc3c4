package com;

import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ru.belrolia.reader4.ReaderApp;

/**
 * Opens what a tapped push names: the article of an "article" push, otherwise the start screen.
 */
public class PushOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        final JSONObject data = result == null || result.getNotification() == null
                ? null : result.getNotification().getAdditionalData();
        final String articleId = data == null ? "" : data.optString("article_id");
        final ReaderApp app = ReaderApp.getInstance2();
        final Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null && "article".equals(data.optString("type")) && !articleId.isEmpty()) {
            intent.setClassName(app, "ru.belrolia.reader.activity.ArticleActivity")
                    .putExtra("ArticleId", articleId)
                    .putExtra("Issuer", data.optString("issuer", ApiConfig.getIssuer()));
        } else {
            intent.setClassName(app, "ru.belrolia.reader.activity.SplashActivity");
        }
        app.startActivity(intent);
    }
}
