/*
 * Keeps the app's preferences behind one process-wide singleton that pairs a storage object built
 * in init with an in-memory cache from PrefCache, both guarded by a single lock. Typed accessors
 * for flags, counters, timestamps and rating or invitation state go through the cached getters and
 * putters at the end: on a miss they read the stored value and remember it, and on a write they
 * update the cache before storage. Larger values such as handshake, purchase, article lists,
 * widget and push data are serialized to strings with ObjectSerializer and stored through the
 * uncached string calls, and a stored blob that fails to deserialize is usually removed. init must
 * run before the accessors, since they reach the storage object directly.
 */
package ru.belrolia.reader4.pref;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ListIterator;

import ru.belrolia.reader4.data.BreakingDataArticle;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Articles;
import ru.belrolia.reader4.data.article.SearchArticles;
import ru.belrolia.reader4.data.article.UpdateData;
import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.data.notification.PushItemSupply;
import ru.belrolia.reader4.loader.LoaderWidget;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.ObjectSerializer;
import ru.belrolia.reader4.util.iab.Purchase;
import ru.belrolia.reader4.util.settings.AppSettings;

/**
 * <p>
 *      Placing SP in memory. Methods to access to settings anywhere in the code
 * </p>
 */
public class TinyDbWrap {

    /**
     * Holds the single instance; the JVM builds it when getInstance first touches this class, so
     * creation happens once without explicit locking.
     */
    private static final class InstanceHolder {
        private static final TinyDbWrap instance = new TinyDbWrap();
    }

    /**
     * Every cache and storage access below synchronizes on this, so a read miss that loads and
     * caches a value cannot interleave with a write to the same key.
     */
    private final Object mLock = new Object();
    private StringBuilder mStrBld;
    /**
     * Created in init; its preferences field is used directly for typed reads and edits, while its
     * own getString, putString and remove serve the string paths.
     */
    private TinyDb mTinyDB;

    /**
     * Private so that getInstance is the only way to reach the object.
     */
    private TinyDbWrap() {
        super();
    }

    /**
     * Empties the in-memory cache first and then every stored key, writing asynchronously with
     * apply; clearCommit is the variant that reports whether the write finished.
     */
    public void clear() {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.clear();
            mTinyDB.preferences.edit().clear().apply();
        }
    }

    /**
     * Same as clear but writes synchronously with commit and returns whether storage accepted the
     * change.
     */
    public boolean clearCommit() {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.clear();
            return mTinyDB.preferences.edit().clear().commit();
        }
    }

    public static TinyDbWrap getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before any getter or putter, since those dereference mTinyDB. Only the first call
     * creates the storage object, so later calls with another Context keep the first one.
     */
    public void init(final Context context) {
        synchronized (mLock) {
            if (mStrBld == null) {
                mStrBld = new StringBuilder();
            }
        }
        if (mTinyDB == null) {
            mTinyDB = new TinyDb(context);
        }
    }

    /**
     * True only after init has set both fields.
     */
    public boolean isInitialized() {
        synchronized (mLock) {
            return mStrBld != null && mTinyDB != null;
        }
    }

    public boolean isLoadingImage() {
        // Stored under the decimal text of the name's hash code rather than the name itself, as
        // many keys below are; that form must stay the same or values saved earlier are no longer
        // found.
        return getBoolean(String.valueOf("LOADING_IMAGE".hashCode()), true);
    }

    public void setIsLoadingImage(final boolean value) {
        putBoolean(String.valueOf("LOADING_IMAGE".hashCode()), value);
    }

    public boolean isPushEnabled() {
        return getBoolean("NOTIFICATION_ENABLE", true);
    }

    public void setPushEnabled(final boolean value) {
        putBoolean("NOTIFICATION_ENABLE", value);
    }

    public boolean isPushAdditionalEnabled() {
        return getBoolean("ADDITIONAL_NOTIFICATION_ENABLE", true);
    }

    public void setPushAdditionalEnabled(final boolean value) {
        putBoolean("ADDITIONAL_NOTIFICATION_ENABLE", value);
    }

    public boolean isSoundPushEnabled() {
        return getBoolean("NOTIFICATION_ENABLE_SOUND", true);
    }

    public void setSoundPushEnabled(final boolean value) {
        putBoolean("NOTIFICATION_ENABLE_SOUND", value);
    }

    public boolean isVibrationPushEnabled() {
        return getBoolean("NOTIFICATION_ENABLE_VIBRATION", true);
    }

    public void setVibrationPushEnabled(final boolean value) {
        putBoolean("NOTIFICATION_ENABLE_VIBRATION", value);
    }

    public boolean isShownUnread() {
        // The default comes from AppSettings, but a miss caches whatever value was read, so the
        // result stays fixed until a put, remove or clear.
        return getBoolean(String.valueOf("SHOWN_UNREAD".hashCode()), AppSettings.getInstance().shownUnreadByDefault);
    }

    public void setIsShownUnread(final boolean value) {
        putBoolean(String.valueOf("SHOWN_UNREAD".hashCode()), value);
    }

    public boolean isBlackScreen() {
        return getBoolean(String.valueOf("BLACK_SCREEN".hashCode()), false);
    }

    public void setIsBlackScreen(final boolean value) {
        putBoolean(String.valueOf("BLACK_SCREEN".hashCode()), value);
    }

    public boolean isAllowingUpdate() {
        return getBoolean(String.valueOf("AUTO_UPDATE".hashCode()), true);
    }

    public void setIsAllowingUpdate(final boolean value) {
        putBoolean(String.valueOf("AUTO_UPDATE".hashCode()), value);
    }

    public boolean isConfirmingExit() {
        return getBoolean(String.valueOf("EXIT".hashCode()), false);
    }

    public void setIsConfirmingExit(final boolean value) {
        putBoolean(String.valueOf("EXIT".hashCode()), value);
    }

    public boolean isEnabledSaturation() {
        return getBoolean(String.valueOf("SATURATION".hashCode()), false);
    }

    public void setIsEnabledSaturation(final boolean value) {
        putBoolean(String.valueOf("SATURATION".hashCode()), value);
    }

    @NonNull
    public String getOneSignalId() {
        // Returns "" when nothing is stored, matching the NonNull contract.
        return getString(String.valueOf("ONE_SIGNAL_ID".hashCode()), "");
    }

    public void putOneSignalId(final String id) {
        putString(String.valueOf("ONE_SIGNAL_ID".hashCode()), id);
    }

    @Nullable
    public Hs getHandshake() {
        // Read outside the cache so the serialized text is not kept in memory; a missing value
        // arrives as "", which yields null.
        String strH = getStringNotCached(String.valueOf("HANDSHAKE".hashCode()), null);
        Hs res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (Hs) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                // A stored value that cannot be turned back into an Hs is removed together with
                // its if-modified-since date, so that date is not kept for a handshake that is
                // gone; null is returned.
                clearHandshake();
                putIfModifiedSinceDateHandshake(null);
            }
        }
        return res;
    }

    public void saveHandshake(@Nullable final Hs handshake) {
        // Overwrites the blob without touching the cache, matching the uncached read in
        // getHandshake.
        putStringNotCached(String.valueOf("HANDSHAKE".hashCode()), ObjectSerializer.serialize(handshake));
    }

    public void clearHandshake() {
        removeString(String.valueOf("HANDSHAKE".hashCode()));
    }

    @Nullable
    public String getIfModifiedSinceDateHandshake() {
        // getString turns the null default into "", so an unset date comes back as "" rather than
        // null.
        return getString("DATETIME_IF_MODIFIED_SINCE_HANDSHAKE", null);
    }

    public void putIfModifiedSinceDateHandshake(@Nullable final String date) {
        putString("DATETIME_IF_MODIFIED_SINCE_HANDSHAKE", date);
    }

    public Purchase getPurchase() {
        String strH = getStringNotCached(String.valueOf("PURCHASE".hashCode()), null);
        Purchase res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                // An unreadable purchase blob is logged and removed, and null is returned.
                res = (Purchase) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                removeString(String.valueOf("PURCHASE".hashCode()));
            }
        }
        return res;
    }

    public void putPurchase(@Nullable final Purchase purchase) {
        putStringNotCached(String.valueOf("PURCHASE".hashCode()), ObjectSerializer.serialize(purchase));
    }

    public void clearPurchase() {
        removeString(String.valueOf("PURCHASE".hashCode()));
    }

    public long getTimeOfLastSentPurchaseStat() {
        // 0 when no send time has been recorded.
        return getLong(String.valueOf("PURCHASE_STAT_SENT_TIME".hashCode()), 0L);
    }

    public void putTimeOfLastSentPurchaseStat(final long value) {
        putLong(String.valueOf("PURCHASE_STAT_SENT_TIME".hashCode()), value);
    }
    @Nullable
    public UpdateData getUpdateData(@NonNull final String cat) {
        // The key is the hash code's decimal text followed directly by the category, so each
        // category has its own UpdateData entry.
        String strH = getStringNotCached(String.valueOf("save_data".hashCode() + cat), null);
        UpdateData res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (UpdateData) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                // A corrupt entry is dropped so later reads start clean.
                clearUpdateData(cat);
            }
        }
        return res;
    }

    public void saveUpdateData(@NonNull final String cat, @NonNull final UpdateData value) {
        putStringNotCached(String.valueOf("save_data".hashCode() + cat), ObjectSerializer.serialize(value));
    }

    public void clearUpdateData(@NonNull final String cat) {
        removeString(String.valueOf("save_data".hashCode() + cat));
    }

    @Nullable
    public Articles getArticles(final String cat) {
        String strH = getStringNotCached(String.valueOf("article_data".hashCode() + cat), null);
        Articles res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (Articles) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                // On a blob that cannot be read, both the list and the category's UpdateData are
                // removed, so paging state never outlives the list it describes.
                clearArticles(cat);
                clearUpdateData(cat);
            }
        }
        return res;
    }

    @Nullable
    public Articles[] getArticlesArray(final String[] cat) {
        // Returns null for a null or empty array; otherwise one slot per category, holding null
        // where nothing is stored.
        Articles[] res = null;
        if (cat != null && cat.length != 0) {
            res = new Articles[cat.length];
            for (int i = 0; i < cat.length; i++) {
                res[i] = getArticles(cat[i]);
            }
        }

        return res;
    }

    public void saveArticles(final String cat, @Nullable final Articles articles) {
        // The list is stored first; a null list also drops the category's UpdateData and stops
        // here.
        putStringNotCached(String.valueOf("article_data".hashCode() + cat), ObjectSerializer.serialize(articles));
        if (articles == null) {
            clearUpdateData(cat);
            return;
        }
        // Rebuilds paging state: the allow-next flag and the since time always come from the new
        // list.
        UpdateData updateData = new UpdateData();
        updateData.setAllowingNextLoading(articles.isAllowingNextLoading());
        updateData.setSince(articles.getUpdatedUt());

        // When the new list is non-empty and reports more items, the tail is the publication time
        // of its last article. Example: 20 articles with more available give has_more true and the
        // 20th article's time as tail.
        if (articles.getArticles() != null && articles.getArticles().size() > 0 && articles
                .isHasMoreItems()) {
            updateData.setHas_more(articles.isHasMoreItems());
            updateData.setTail(articles.getArticles().get(articles.getArticles().size() -
                    1).getPubDateUt());
        } else {
            // Otherwise the previous UpdateData is read; it is still the old one because
            // saveUpdateData runs only after this. A non-empty earlier tail carries over with its
            // has_more, so a refresh that reports no more items keeps the earlier paging position.
            UpdateData u = getUpdateData(cat);
            if (u != null && !TextUtils.isEmpty(u.getTail())) {
                updateData.setHas_more(u.isHas_more());
                updateData.setTail(u.getTail());
            } else {
                // With no earlier tail, a non-empty list still supplies its last article's time as
                // tail, leaving has_more at whatever a new UpdateData holds.
                if (articles.getArticles().size() > 0) {
                    updateData.setTail(articles.getArticles().get(articles.getArticles().size() -
                            1).getPubDateUt());
                }
            }
        }
        saveUpdateData(cat, updateData);
    }

    public void saveArticlesArray(final String[] cat, final Articles[] articles) {
        // Saves pairwise only when the lengths match; on a mismatch nothing is saved and no error
        // is raised.
        if (cat.length == articles.length) {
            for (int i = 0; i < cat.length; i++) {
                saveArticles(cat[i], articles[i]);
            }
        }
    }

    public void clearArticles(String cat) {
        removeString(String.valueOf("article_data".hashCode() + cat));
    }

    @Nullable
    private Articles getArticlesWithoutFeed() {
        // A single uncached blob holds every article saved outside a feed.
        String strH = getStringNotCached(String.valueOf("article_data_without_feed".hashCode()), null);
        Articles res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (Articles) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                removeArticlesWithoutFeed();
            }
        }
        return res;
    }

    private void saveArticlesWithoutFeed(@NonNull Articles articles) {
        // Caps the list at 50 by removing from the end of the caller's list; because
        // saveArticleWithoutFeed inserts at index 0, the oldest entries go. Example: 53 articles
        // lose the last 3 before serialization.
        if(articles.getArticles().size() > 50){
            while (true) {
                if(articles.getArticles().size() > 0) {
                    if (articles.getArticles().size() > 50) {
                        articles.getArticles().remove(articles.getArticles().size() - 1);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        putStringNotCached(String.valueOf("article_data_without_feed".hashCode()), ObjectSerializer.serialize(articles));
    }

    public void removeArticlesWithoutFeed() {
        removeString(String.valueOf("article_data_without_feed".hashCode()));
    }

    @Nullable
    public Article getArticleWithoutFeed(@Nullable final String articleUri) {
        // Returns the first article whose id or issuer article URI equals the argument ignoring
        // case; null for an empty argument, no stored list or no match.
        Article result = null;
        if (TextUtils.isEmpty(articleUri)) {
            result = null;
        } else {
            Articles articles = getArticlesWithoutFeed();
            if (articles != null && articles.getArticles() != null && !articles.getArticles().isEmpty()) {
                for (Article article : articles.getArticles()) {
                    if (articleUri.equalsIgnoreCase(article.getId())
                            || articleUri.equalsIgnoreCase(article.getIssuerArticleUri())) {
                        result = article;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public void saveArticleWithoutFeed(@Nullable Article article) {
        // A null article or an empty id is ignored.
        if (article != null && !TextUtils.isEmpty(article.getId())) {
            Articles articles = getArticlesWithoutFeed();
            if (articles == null || articles.getArticles() == null) {
                articles = new Articles();
            }
            // Removes every entry with the same id, ignoring case, before inserting, so the
            // article appears once and moves to the front when saved again.
            final ListIterator<Article> iterator = articles.getArticles().listIterator();
            while (iterator.hasNext()) {
                final Article tmp = iterator.next();
                if(article.getId().equalsIgnoreCase(tmp.getId()))
                    iterator.remove();
            }
            // Both branches place the article first in the list.
            if (articles.getArticles().isEmpty()) {
                articles.getArticles().add(article);
            } else {
                articles.getArticles().add(0, article);
            }
            // Serializes after trimming to 50 entries.
            saveArticlesWithoutFeed(articles);
        }
    }

    /**
     * Matches on id only, not on issuer URI as getArticleWithoutFeed does; only the first match is
     * removed, and storage is rewritten only when a match was found.
     */
    public void removeArticleWithoutFeed(@Nullable final String articleUri) {
        if (!TextUtils.isEmpty(articleUri)) {
            Articles articles = getArticlesWithoutFeed();
            if (articles != null && articles.getArticles() != null && !articles.getArticles().isEmpty()) {
                Article articleTmp = null;
                for (Article article : articles.getArticles()) {
                    if (articleUri.equalsIgnoreCase(article.getId())) {
                        articleTmp = article;
                        break;
                    }
                }
                if (articleTmp != null) {
                    articles.getArticles().remove(articleTmp);
                    saveArticlesWithoutFeed(articles);
                }
            }
        }
    }

    @Nullable
    public SearchArticles getArticlesSearch() {
        String strH = getStringNotCached(String.valueOf("article_data_search".hashCode()), null);
        SearchArticles res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (SearchArticles) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                clearArticlesSearch();
            }
        }
        return res;
    }

    public void saveArticlesSearch(@Nullable final SearchArticles articles) {
        // Stored uncached; getArticlesSearch reads it the same way.
        putStringNotCached(String.valueOf("article_data_search".hashCode()), ObjectSerializer.serialize(articles));
    }

    public void clearArticlesSearch() {
        removeString(String.valueOf("article_data_search".hashCode()));
    }

    public void setIsShowFeed(@NonNull final String cat, final boolean value) {
        // Stores a three-state value as an int: 1 for true, 2 for false, with 0, the read default,
        // meaning never set.
        putInt(String.valueOf("SHOW_FEED".hashCode() + cat), value ? 1 : 2);
    }

    @Nullable
    public Boolean isShowFeed(@NonNull final String cat) {
        // Example: an unset category reads 0 and returns null; any stored value other than 1 or 2
        // also returns null.
        int res = getInt(String.valueOf("SHOW_FEED".hashCode() + cat), 0);
        Boolean ret = null;
        switch (res) {
            case 0:
                ret = null;
                break;
            case 1:
                ret = true;
                break;
            case 2:
                ret = false;
                break;
        }
        return ret;
    }

    public void saveLoaderWidget(@Nullable final LoaderWidget value) {
        putStringNotCached(String.valueOf("WIDGET_DATA".hashCode()), ObjectSerializer.serialize(value));
    }

    @Nullable
    public LoaderWidget getLoaderWidget() {
        // An unreadable widget blob is logged and removed, and null is returned.
        String strH = getStringNotCached(String.valueOf("WIDGET_DATA".hashCode()), null);
        LoaderWidget res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (LoaderWidget) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                clearLoaderWidget();
            }
        }
        return res;
    }

    public void clearLoaderWidget() {
        removeString(String.valueOf("WIDGET_DATA".hashCode()));
    }

    public void updateLastPromo(String value) {
        // Cached string; getLastPromo returns "" until this is called.
        putString(String.valueOf("LAST_PROMO".hashCode()), value);
    }

    public String getLastPromo() {
        return getString(String.valueOf("LAST_PROMO".hashCode()), "");
    }

    public void putSubscriptionPromoDisabled(boolean value) {
        putBoolean(String.valueOf("IS_SUBSCRIPTION_PROMO_DISABLED".hashCode()), value);
    }

    public boolean isSubscriptionPromoDisabled() {
        // Promotion counts as disabled until false is stored.
        return getBoolean(String.valueOf("IS_SUBSCRIPTION_PROMO_DISABLED".hashCode()), true);
    }

    public String getLastFeedId() {
        // Returns "" when no feed id is stored.
        return getString(String.valueOf("LAST_FEED_ID".hashCode()));
    }

    public void putLastFeedId(@NonNull final String value) {
        putString(String.valueOf("LAST_FEED_ID".hashCode()), value);
    }


    public boolean isRestoredFavorite() {
        return getBoolean("IS_RESTORED_LEGACY_FAVORITES", false);
    }

    public void setRestoredFavorites(final boolean value) {
        putBoolean("IS_RESTORED_LEGACY_FAVORITES", value);
    }

    public int getCurrentFontSizeValue() {
        // Maps the stored size index to a point size, smaller on small screens. Example: index 3
        // gives 19 on a small screen and 20 otherwise; an index outside 0 to 5 gets the same 17 or
        // 18 as index 2.
        int ret = 17;
        switch (getCurrentFontSizeName()) {
            case 0:
                ret = DeviceUtils.isSmallScreen() ? 13 : 14;
                break;
            case 1:
                ret = DeviceUtils.isSmallScreen() ? 15 : 16;
                break;
            case 2:
                ret = DeviceUtils.isSmallScreen() ? 17 : 18;
                break;
            case 3:
                ret = DeviceUtils.isSmallScreen() ? 19 : 20;
                break;
            case 4:
                ret = DeviceUtils.isSmallScreen() ? 21 : 24;
                break;
            case 5:
                ret = DeviceUtils.isSmallScreen() ? 28 : 30;
                break;
            default:
                ret = DeviceUtils.isSmallScreen() ? 17 : 18;
        }
        return ret;
    }

    public int getCurrentFontSizeName() {
        // Index 2 is the default, matching the default size above.
        return getInt(String.valueOf("NAME_SIZE_TYPEFACE".hashCode()), 2);
    }

    public void saveCurrentFontSize(final int value) {
        putInt(String.valueOf("NAME_SIZE_TYPEFACE".hashCode()), value);
    }

    public int getMaxBitmapDimension() {
        // A stored value of 0 or below 2048 triggers a fresh device query. A non-zero result is
        // stored; 0 or an exception yields 2048 without storing. Example: a query returning 4096
        // is saved and later calls return it without querying; a result of 1024 is saved and
        // returned, yet the next call queries again because it is below 2048.
        int bitmapMaxDimension =  getInt("MAX_BITMAP_DIMENSION", 0);
        if (bitmapMaxDimension == 0 || bitmapMaxDimension < 2048) {
            try {
                bitmapMaxDimension = DeviceUtils.queryMaxBitmapDimension();
                if (bitmapMaxDimension == 0) {
                    bitmapMaxDimension = 2048;
                } else {
                    putInt("MAX_BITMAP_DIMENSION", bitmapMaxDimension);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmapMaxDimension = 2048;
            }
        }
        return bitmapMaxDimension;
    }

    public void putPushItemSupply(@NonNull PushItemSupply value) {
        putStringNotCached(String.valueOf("PUSH_SUPPLY".hashCode()), ObjectSerializer.serialize(value));
    }

    @Nullable
    public PushItemSupply getPushItemSupply() {
        // An unreadable push supply blob is logged and removed, and null is returned.
        String strH = getStringNotCached(String.valueOf("PUSH_SUPPLY".hashCode()), null);
        PushItemSupply res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            try {
                res = (PushItemSupply) ObjectSerializer.deserialize(strH);
            } catch (Exception e1) {
                e1.printStackTrace();
                removeString(String.valueOf("PUSH_SUPPLY".hashCode()));
            }
        }
        return res;
    }


    public void saveBreakingDataArticle(@Nullable final BreakingDataArticle value) {
        // The breaking item is stored under the hash form of this name, which is a different key
        // from the plain-name boolean set by setDontRating.
        putStringNotCached(String.valueOf("dont_rating".hashCode()), ObjectSerializer.serialize(value));
    }

    @Nullable
    public BreakingDataArticle getBreaking() {
        String strH = getStringNotCached(String.valueOf("dont_rating".hashCode()), null);
        BreakingDataArticle res = null;
        if (TextUtils.isEmpty(strH)) {
            res = null;
        } else {
            res = (BreakingDataArticle) ObjectSerializer.deserialize(strH);
            if (res != null) {
                // Breaking news is kept for 15 minutes after it was sent
                long elapsed = System.currentTimeMillis() - res.getGoogleSentTime();
                // Example: 15 minutes is 900000 ms; an item sent 10 minutes ago is returned, while
                // one sent 15 or more minutes ago, or stamped at or after the current time, is
                // erased and null is returned.
                if (elapsed >= 60 * 1000 * 15 || elapsed <= 0) {
                    clearBreakingDataArticle();
                    res = null;
                }
            }
        }
        return res;
    }

    private void clearBreakingDataArticle() {
        // Overwrites the entry with null through the uncached path rather than removing the key.
        putStringNotCached(String.valueOf("dont_rating".hashCode()), null);
    }

    @NonNull
    public String getEmail() {
        // Read straight from storage; "" when unset.
        return getStringNotCached("EMAIL", "");
    }

    public void setEmail(@NonNull final String value) {
        putStringNotCached("EMAIL", value);
    }

    @NonNull
    public String getFeedback() {
        return getStringNotCached("FEEDBACK", "");
    }

    public void setFeedback(@NonNull final String value) {
        putStringNotCached("FEEDBACK", value);
    }

    public void setDontRating() {
        // Only writes true; this class exposes no setter for false under this key.
        putBoolean("dont_rating", true);
    }

    public boolean getDontRating() {
        return getBoolean("dont_rating", false);
    }

    public void putIsNeedRating(boolean value) {
        putBoolean("is_need_rating", value);
    }

    public boolean getIsNeedRating() {
        return getBoolean("is_need_rating", false);
    }

    public void putCountStartAppBeforeRating(int value) {
        putInt("count_start_app_before_rating", value);
    }

    public int getCountStartAppBeforeRating() {
        // Counters and ratings below all read 0 until first written.
        return getInt("count_start_app_before_rating", 0);
    }

    public void putLastRating(int value) {
        putInt("last_rating", value);
    }

    public int getLastRating() {
        return getInt("last_rating", 0);
    }

    public void putTimeStampLastRating(long value) {
        putLong("timestamp_last_rating", value);
    }

    public long getTimeStampLastRating() {
        return getLong("timestamp_last_rating", 0L);
    }

    public void putLastAppVersion(int value) {
        putInt("last_app_version", value);
    }

    public int getLastAppVersion() {
        return getInt("last_app_version", 0);
    }

    public void setDontInviteToTeam() {
        putBoolean("dont_invite_to_team", true);
    }

    public boolean getDontInviteToTeam() {
        return getBoolean("dont_invite_to_team", false);
    }

    public void putIsNeedTeamInvitation(boolean value) {
        putBoolean("is_need_team_invitation", value);
    }

    public boolean getIsNeedTeamInvitation() {
        return getBoolean("is_need_team_invitation", false);
    }

    public void putTeamInvitationDialogCounter(int value) {
        putInt("team_invitation_dialog_counter", value);
    }

    public int getTeamInvitationDialogCounter() {
        return getInt("team_invitation_dialog_counter", 0);
    }

    @NonNull
    public String getTeamInviteType() {
        return getStringNotCached("team_invite_type", "");
    }

    public void setTeamInviteType(@NonNull final String value) {
        putStringNotCached("team_invite_type", value);
    }

    /**
     * @return if it was updated HS more than 4 min. ago
     */
    public boolean isAllowedQueryHandshake() {
        // Example: with no stored time the value is 0, so the difference exceeds 240000 ms and a
        // query is allowed; after updateTimeQueryHandshake it stays false for 4 minutes.
        long tmp = getLong("LAST_TIME_HANDSHAKE_UPDATED", 0L);
        return System.currentTimeMillis() - tmp > 1000 * 60 * 4;
    }

    public void updateTimeQueryHandshake() {
        putLong("LAST_TIME_HANDSHAKE_UPDATED", System.currentTimeMillis());
    }

    public void clearTimeQueryHandshake() {
        // Resetting to 0 makes the next isAllowedQueryHandshake return true.
        putLong("LAST_TIME_HANDSHAKE_UPDATED", 0L);
    }

    public void setStartTimeSilentPush(final long value) {
        putLong("NOTIFICATION_SILENT_START_TIME", value);
    }

    @NonNull
    public GregorianCalendar getStartTimeSilentPush() {
        // With no stored value, returns a calendar set to the epoch instant and then moved to
        // 22:00 in the default time zone, so only its hour and minute carry the default; a stored
        // value is used as the exact instant.
        final long tmp = getLong("NOTIFICATION_SILENT_START_TIME", 0L);
        GregorianCalendar now = new GregorianCalendar();
        Date tmpDate = new Date();
        tmpDate.setTime(0L);
        if (tmp == 0) {
            now.setTime(tmpDate);
            now.set(Calendar.HOUR_OF_DAY, 22);
            now.set(Calendar.MINUTE, 0);
        } else {
            tmpDate.setTime(tmp);
            now.setTime(tmpDate);
        }
        return now;
    }

    public void setStopTimeSilentPush(final long value) {
        putLong("NOTIFICATION_SILENT_STOP_TIME", value);
    }

    @NonNull
    public GregorianCalendar getStopTimeSilentPush() {
        // Same scheme as the start time, with 08:00 as the default hour and minute.
        final long tmp = getLong("NOTIFICATION_SILENT_STOP_TIME", 0L);
        GregorianCalendar now = new GregorianCalendar();
        Date tmpDate = new Date();
        tmpDate.setTime(0L);
        if (tmp == 0) {
            now.setTime(tmpDate);
            now.set(Calendar.HOUR_OF_DAY, 8);
            now.set(Calendar.MINUTE, 0);
        } else {
            tmpDate.setTime(tmp);
            now.setTime(tmpDate);
        }
        return now;
    }

    public void updateTimeQueryNativeBanner() {
        putLong("LAST_TIME_NATIVE_ADS_UPDATED", System.currentTimeMillis());
    }

    /**
     * @return if it was updated NativeBanner more than 30 sec. ago
     */
    public boolean isAllowedQueryNativeBanner() {
        long tmp = getLong("LAST_TIME_NATIVE_ADS_UPDATED", 0L);
        // Window of 30000 ms; open at first use because the stored time defaults to 0.
        return System.currentTimeMillis() - tmp > 1000 * 30;
    }

    public void putLastTimeInterstitialShown(final long value) {
        putLong(String.valueOf("INTERSTITIAL_AD_SHOWN_AT".hashCode()), value);
    }

    public long getLastTimeInterstitialShown() {
        return getLong(String.valueOf("INTERSTITIAL_AD_SHOWN_AT".hashCode()), 0L);
    }

    /**
     * @param since current time
     * @param cat feed id
     * @return if the feed was last queried more than 20 sec. before since
     */
    public boolean isAllowedQueryFeed(final long since,
                                      @NonNull final String cat) {
        // The key is the hash digits followed by the category. Example: a last save at 100000 and
        // since of 115000 give 15000, so false; at 121000 the difference is 21000, so true.
        return since - getLong("feed_date_upd".hashCode() + cat, 0L) > 1000 * 20;
    }

    public void saveLastQueryFeed(final long lastTimeUpdated,
                                  @NonNull final String cat) {
        // Written under the same key that isAllowedQueryFeed reads.
        putLong("feed_date_upd".hashCode() + cat, (lastTimeUpdated));
    }

    public void saveTimeHs(final long value) {
        putLong(String.valueOf("HANDSHAKE_TIMESTAMP".hashCode()), value);
    }

    public long getTimeHs() {
        return getLong(String.valueOf("HANDSHAKE_TIMESTAMP".hashCode()), 0L);
    }

    public int getGroupNumber() {
        return getInt(String.valueOf("group_number".hashCode()), 0);
    }

    public void putGroupNumber(final int value) {
        putInt(String.valueOf("group_number".hashCode()), value);
    }

    public void putLastDateHandshake(final long value) {
        putLong("LAST_DATE_HANDSHAKE", value);
    }

    public long getLastDateHandshake() {
        return getLong("LAST_DATE_HANDSHAKE", 0L);
    }

    public boolean isBlockMainState() {
        // Treated as blocked until false is stored.
        return getBoolean("BLOCK_STATE", true);
    }

    public void setBlockMainState(boolean value) {
        putBoolean("BLOCK_STATE", value);
    }

    public ArrayList<String> getListString(@NonNull final String key) {
        // Lists are stored as one string joined with a fixed separator and cached as an ArrayList.
        // The returned list is the cached instance, so changes made to it show up in later reads
        // here but reach storage only through putListString. An empty stored string splits into an
        // empty list.
        synchronized (mLock) {
            ArrayList<String> result;
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (ArrayList<String>) PrefCache.Holder.instance.cache.get(key);
            } else {
                result = new ArrayList<>(Arrays.asList(TextUtils.split(mTinyDB.preferences.getString(key, ""), "‚‗‚")));
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    public void putListString(@NonNull final String key, @NonNull final ArrayList<String> value) {
        synchronized (mLock) {
            // Caches the caller's own list, then writes the joined text asynchronously; an element
            // containing the separator would come back split into several.
            PrefCache.Holder.instance.cache.put(key, value);
            mTinyDB.preferences.edit().putString(key, TextUtils.join("‚‗‚", value.toArray(new String[value.size()]))).apply();
        }
    }

    public ArrayList<Long> getListLong(@NonNull final String key) {
        // Each piece goes through Long.parseLong, so a stored piece that is not a decimal long
        // throws NumberFormatException out of this call.
        synchronized (mLock) {
            ArrayList<Long> result;
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (ArrayList<Long>)PrefCache.Holder.instance.cache.get(key);
            } else {
                String strTmp = mTinyDB.preferences.getString(key, "");
                ArrayList<String> tmpFav = new ArrayList<>(Arrays.asList(TextUtils.split(strTmp,
                        "‚‗‚")));
                result = new ArrayList<>();
                for (final String tmp : tmpFav) {
                    result.add(Long.parseLong(tmp));
                }
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    public void putListLong(@NonNull final String key, @NonNull final ArrayList<Long> value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            // Longs are joined by their decimal text, which parseLong reads back.
            mTinyDB.preferences.edit().putString(key, TextUtils.join("‚‗‚", value.toArray(new Long[value.size()]))).apply();
        }
    }

    /**
     * Drops both the cached and the stored value; removeString below does exactly the same.
     */
    public void remove(final String key) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.remove(key);
            mTinyDB.remove(key);
        }
    }

    public void removeString(final String key) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.remove(key);
            mTinyDB.remove(key);
        }
    }

    public String getString(final String key) {
        // Missing keys give "".
        return getString(key, "");
    }

    /**
     * A null default is treated as "". The value found, or that default, is cached, so later calls
     * for the same key return it whatever default they pass until a put, remove or clear.
     */
    public String getString(final String key, final String defValue) {
        synchronized (mLock) {
            String result;
            String innerDefVal = defValue;
            if (defValue == null) {
                innerDefVal = "";
            }
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (String) PrefCache.Holder.instance.cache.get(key);
            } else {
                result = mTinyDB.getString(key, innerDefVal);
                if (result == null) {
                    result = innerDefVal;
                }
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    /**
     * Never reads or fills the cache; a null default becomes "", so callers see "" rather than
     * null for missing keys.
     */
    public String getStringNotCached(final String key, final String defValue) {
        synchronized (mLock) {
            String innerDefVal = defValue;
            if (defValue == null) {
                innerDefVal = "";
            }
            String result = null;
            result = mTinyDB.getString(key, innerDefVal);
            if (result == null) {
                result = innerDefVal;
            }
            return result;
        }
    }

    /**
     * Updates cache then storage; keys written here should be read with getString, since
     * putStringNotCached does not refresh a cached copy.
     */
    public void putString(final String key, final String value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            mTinyDB.putString(key, value);
        }
    }

    /**
     * Leaves any cached copy of the key untouched, so keys written here are read with
     * getStringNotCached.
     */
    public void putStringNotCached(final String key, final String value) {
        synchronized (mLock) {
            mTinyDB.putString(key, value);
        }
    }

    /**
     * The cache holds boxed values and this cast needs a Long, so a key must keep one type across
     * all its get and put calls; the same holds for the int and boolean pairs below.
     */
    public long getLong(final String key, final long defValue) {
        synchronized (mLock) {
            long result;
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (long) PrefCache.Holder.instance.cache.get(key);
            } else {
                result = mTinyDB.preferences.getLong(key, defValue);
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    /**
     * commit reports whether the write succeeded; the cache is updated either way.
     */
    public boolean putLongCommit(final String key, final long value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            return mTinyDB.preferences.edit().putLong(key, value).commit();
        }
    }

    /**
     * Asynchronous write with apply; the cache already holds the new value for readers.
     */
    public void putLong(final String key, final long value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            mTinyDB.preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * The cached value must be an Integer for this cast.
     */
    public int getInt(final String key, final int defValue) {
        synchronized (mLock) {
            int result;
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (int) PrefCache.Holder.instance.cache.get(key);
            } else {
                result = mTinyDB.preferences.getInt(key, defValue);
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    public void putInt(final String key, final int value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            mTinyDB.preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * The cached value must be a Boolean for this cast.
     */
    public boolean getBoolean(@NonNull final String key, final boolean defValue) {
        synchronized (mLock) {
            final boolean result;
            if (PrefCache.Holder.instance.cache.containsKey(key)) {
                result = (boolean) PrefCache.Holder.instance.cache.get(key);
            } else {
                result = mTinyDB.preferences.getBoolean(key, defValue);
                PrefCache.Holder.instance.cache.put(key, result);
            }
            return result;
        }
    }

    /**
     * Synchronous variant of putBoolean, returning the commit result.
     */
    public boolean putBooleanCommit(@NonNull final String key, final boolean value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            return mTinyDB.preferences.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * The value is unboxed when passed to the editor, so it must not be null.
     */
    public void putBoolean(@NonNull final String key, final Boolean value) {
        synchronized (mLock) {
            PrefCache.Holder.instance.cache.put(key, value);
            mTinyDB.preferences.edit().putBoolean(key, value).apply();
        }
    }
}
