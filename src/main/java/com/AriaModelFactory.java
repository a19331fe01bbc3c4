package com;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ListMember;
import ru.belrolia.reader5.data.aria.AriaModel;
import ru.belrolia.reader5.data.aria.MetaArticleInfo;
import ru.belrolia.reader5.data.aria.Version;

/**
 * Builds the AriaModel (the view hit) of an article, the way the tag hit is built
 * (TagItemExtention): site "mobile:" + issuer, the device's android id, the installation date,
 * the article's id, url, title, publication time and lists. Returns null when the id, title or
 * url is empty.
 */
public final class AriaModelFactory {
    public static final AriaModelFactory INSTANCE = new AriaModelFactory();

    public final AriaModel create(String id, String issuer, String title, String url, long publishedAt,
                                  ArrayList<ListMember> lists, String pageType) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return null;
        }
        final ApiEngineHelper engine = ApiEngineHelper.getInstance();
        long installationDate = engine.getLongValue("INSTALLATION_DATE_APP", -1L);
        if (installationDate == -1L) {
            new InstallationDateWriter().write(0, 0);
            installationDate = engine.getLongValue("INSTALLATION_DATE_APP", -1L);
        }
        final Context context = ReaderApp.getInstance();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";
        final MetaArticleInfo meta = new MetaArticleInfo(MetaArticleInfo.MOBILE_PREFIX + issuer, androidId,
                String.valueOf(installationDate), title, String.valueOf(System.currentTimeMillis()), url, null,
                pageType, Build.MANUFACTURER + "|" + Build.MODEL, title, id, url, String.valueOf(publishedAt),
                lists, null, null);
        meta.prepare();
        return new AriaModel(new Version.Agent(FontSizeUtils.getVersionName(context)),
                new Version.Os(Build.VERSION.RELEASE), meta);
    }
}
