/*
 * Builds an AriaModel from a TagItem, joining the tag's title, URL, referrer, id and issuer with
 * device and app data. The device and app data are the Android ID, manufacturer and model, OS
 * release, app version, the stored install time and the current time. It returns null when the
 * title, tag URL or id is empty. The install time comes from ApiEngineHelper. If none is stored,
 * InstallationDateWriter writes it once and it is read again.
 */
package ru.belrolia.reader5.util;

import android.os.Build;
import android.text.TextUtils;

import com.FontSizeUtils;
import com.InstallationDateWriter;
import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader5.data.aria.AriaModel;
import ru.belrolia.reader5.data.aria.MetaArticleInfo;
import ru.belrolia.reader5.data.aria.Version;

final class TagItemExtention__TagItemExtentionKt {
    public static final AriaModel getAriaModel(TagItem tagItem) {
        Intrinsics.checkNotNullParameter(tagItem, "<this>");
        String issuer = "mobile:" + tagItem.getIssuer();
        String androidId = FontSizeUtils.getAndroidId();
        ApiEngineHelper apiEngineHelper = ApiEngineHelper.getInstance();
        // -1 is passed as the default, so -1 means nothing is stored; if it is still -1 after the
        // write below, the string "-1" goes into the model.
        long installationTime = apiEngineHelper.getLongValue("INSTALLATION_DATE_APP", -1L);
        if (installationTime == -1) {
            // Install date not stored yet: write it and read it again
            new InstallationDateWriter().write(0, 0);
            installationTime = apiEngineHelper.getLongValue("INSTALLATION_DATE_APP", -1L);
        }
        String installationDate = String.valueOf(installationTime);
        // The install-date lookup and possible write above run before this check, so they happen
        // even when the method then returns null.
        if (TextUtils.isEmpty(tagItem.getTitle())) {
            return null;
        }
        String title = tagItem.getTitle();
        // Current time in epoch milliseconds, kept as a decimal string.
        String dateTime = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(tagItem.getTagUrl())) {
            return null;
        }
        // Manufacturer and model are joined by a pipe, so manufacturer A and model B give "A|B".
        String device = Build.MANUFACTURER + "|" + Build.MODEL;
        if (TextUtils.isEmpty(tagItem.getId())) {
            return null;
        }
        String tagUrlHash = FontSizeUtils.getTagUrlHash(tagItem.getTagUrl());
        // Throws when no Android ID is available, but only after all three emptiness checks have
        // passed.
        Intrinsics.checkNotNullExpressionValue(androidId, "android_id");
        // The title fills two positions, "list" is fixed, and four nulls and an empty string fill
        // the remaining slots before the hash.
        MetaArticleInfo metaArticleInfo = new MetaArticleInfo(issuer, androidId, installationDate, title, dateTime, tagItem.getTagUrl(), tagItem.getUrlref(), "list", device, title, null, null, null, null, "", tagUrlHash);
        metaArticleInfo.setMeta_keyw_(tagItem.getId());
        metaArticleInfo.setMeta_tags_(tagItem.getTitle());
        String versionName = FontSizeUtils.getVersionName(ReaderApp.getInstance());
        // Throws on a null version name rather than building a model without it.
        Intrinsics.checkNotNullExpressionValue(versionName, "getVersionName(ReaderApp.getInstance())");
        AriaModel ariaModel = new AriaModel(new Version.Agent(versionName), new Version.Os(Build.VERSION.RELEASE), metaArticleInfo);
        return ariaModel;
    }
}
