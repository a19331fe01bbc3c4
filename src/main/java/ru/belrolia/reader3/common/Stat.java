/*
 * Reports user actions as Flurry analytics events, one static method per event name. Each method
 * returns early when its required arguments are null, and article and feed events need both a
 * group and a feed. Otherwise it builds a string map that always includes the feed language,
 * writes it through BAssert.log, then sends it with FlurryAgent.logEvent. The only shared state is
 * the last reported section, which SectionOpen uses to skip consecutive repeats.
 */
package ru.belrolia.reader3.common;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import rianvova.ThreadTransanction.BAssert;

import ru.belrolia.reader3.data.DataHandshake.DataFeed;
import ru.belrolia.reader3.data.DataHandshake.DataFeedGroup;

public class Stat {
    /**
     * Last section reported by SectionOpen; it is compared by title to drop repeat reports of the
     * same section.
     */
    static DataFeedGroup last_group = null;


    /**
     * Example: opening sections titled World, World, Sport, World logs three events, since only a
     * repeat of the immediately previous title is skipped.
     */
    public static void SectionOpen(DataFeedGroup group)
    {
        if(group==null)
            return;

        if (last_group != null && last_group.title.equals(group.title))
            return;
        // Updated before the event is sent, so the next call compares against this group.
        last_group = group;


        Map<String, String> params = new HashMap<String, String>();
        params.put("Section", group.title);
        // The feed language is upper-cased, so "ru" is sent as "RU".
        params.put("Language", Loader.getFeedLang().toUpperCase());

        // The map's string form is logged before being sent, so each event is visible in the app's
        // own log.
        BAssert.log("flurry SectionOpen "+params);
        FlurryAgent.logEvent("SectionOpen", params);
    }


    /**
     * The feed is keyed as group title, then "::", then feed title (e.g. World::Sports), so equal
     * feed titles in different sections stay distinct.
     */
    public static void FeedOpen(DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry FeedOpen "+params);
        FlurryAgent.logEvent("FeedOpen", params);
    }


    /**
     * Same parameters as FeedOpen, sent under the event name FeedUpdate.
     */
    public static void FeedUpdate(DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry FeedUpdate "+params);
        FlurryAgent.logEvent("FeedUpdate", params);
    }


    /**
     * Same parameters again, under FeedLoadMore.
     */
    public static void FeedLoadMore(DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry FeedLoadMore "+params);
        FlurryAgent.logEvent("FeedLoadMore", params);
    }


    /**
     * Related is added only when is_related is true; otherwise the key is absent rather than set
     * to FALSE.
     */
    public static void ArticleView(String title, Boolean is_related, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        if(is_related)
            params.put("Related", "TRUE");
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticleView "+params);
        FlurryAgent.logEvent("ArticleView", params);
    }



    /**
     * Like ArticleView, but adds the opened Link and has no Related flag.
     */
    public static void ArticleLinkOpen(String title, String link, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Link", link);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticleLinkOpen "+params);
        FlurryAgent.logEvent("ArticleLinkOpen", params);
    }




    public static void ArticlePhotoGalleryOpen(String title, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticlePhotoGalleryOpen "+params);
        FlurryAgent.logEvent("ArticlePhotoGalleryOpen", params);
    }



    public static void ArticlePhotoOpen(String title, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticlePhotoOpen "+params);
        FlurryAgent.logEvent("ArticlePhotoOpen", params);
    }


    public static void ArticleVideoPlay(String title, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticleVideoPlay "+params);
        FlurryAgent.logEvent("ArticleVideoPlay", params);
    }

    /**
     * Channel is the caller's label; ShareToOtherApps passes "EMAIL".
     */
    public static void ArticleShare(String title, String channel, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Title", title);
        params.put("Channel", channel);
        params.put("Section", group.title);
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticleShare "+params);
        FlurryAgent.logEvent("ArticleShare", params);
    }



    /**
     * Unlike the other article events, the title goes under Article, not Title, and Channel is
     * fixed to EMAIL.
     */
    public static void ArticlePhotoShare(String title, DataFeedGroup group, DataFeed feed)
    {
        if(group==null || feed==null)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Article", title);
        params.put("Section", group.title);
        params.put("Channel", "EMAIL");
        params.put("Feed", group.title + "::" + feed.title);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry ArticlePhotoShare "+params);
        FlurryAgent.logEvent("ArticlePhotoShare", params);
    }



    /**
     * Has no guard: only the language is sent, so the event is logged on every call.
     */
    public static void SettingsOpen()
    {

        Map<String, String> params = new HashMap<String, String>();
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry SettingsOpen "+params);
        FlurryAgent.logEvent("SettingsOpen", params);
    }

    /**
     * A null or empty location skips the event entirely; the other three banner methods use the
     * same guard.
     */
    public static void BannerSmallShow(String location)
    {
        if(location==null || location.equals(""))
            return;


        Map<String, String> params = new HashMap<String, String>();
        params.put("Location", location);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry BannerSmallShow "+params);
        FlurryAgent.logEvent("BannerSmallShow", params);
    }
    public static void BannerSmallClick(String location)
    {
        if(location==null || location.equals(""))
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Location", location);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry BannerSmallClick "+params);
        FlurryAgent.logEvent("BannerSmallClick", params);
    }
    public static void BannerBigShow(String location)
    {
        if(location==null || location.equals(""))
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Location", location);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry BannerBigShow "+params);
        FlurryAgent.logEvent("BannerBigShow", params);
    }
    /**
     * Reports an Action value instead of a Location, with the same null-or-empty guard.
     */
    public static void BannerBigClick(String action)
    {
        if(action==null || action.equals(""))
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", action);
        params.put("Language", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry BannerBigClick "+params);
        FlurryAgent.logEvent("BannerBigClick", params);
    }

    /**
     * Former is sent as given, with no null check. Selected is read from Loader at call time and
     * upper-cased, so it reflects whatever language is set when this runs.
     */
    public static void LanguageChange(String former)
    {

        Map<String, String> params = new HashMap<String, String>();
        params.put("Former", former);
        params.put("Selected", Loader.getFeedLang().toUpperCase());

        BAssert.log("flurry LanguageChange "+params);
        FlurryAgent.logEvent("LanguageChange", params);
    }
}
