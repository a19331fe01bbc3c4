/*
 * Chooses, fetches and caches advertising banners described by the handshake's banner list. init
 * registers a listener so that, once a handshake is applied, the first fullscreen banner is
 * downloaded in the background unless a cached copy exists; Download reports the outcome as a
 * banner-fetched event. DownloadSync asks the slot URL for a key-value map and reports a show
 * event. doFetchBanner then loads the banner body and stores it in the persistent S.BANNER_FETCH
 * map under the banner's key, which GetBannerFromCashe reads back. IsFullbannerValid keeps show
 * times and counts per banner in S.FULLBAN_LAST and S.FULLBAN_COUNT.
 */
package ru.belrolia.reader3.common;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rianvova.AbstractData;
import rianvova.HttpLoader;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import rianvova.VovaFast;

import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataBanner;
import ru.belrolia.reader3.data.DataBannerAndData;
import ru.belrolia.reader3.data.DataFetchedBanner;
import ru.belrolia.reader3.data.DataHandshake;

public class Banner {

    public static void init() {
        // Called for every settings event; only the handshake-applied event starts a fullscreen
        // prefetch.
        SettingHelper.IBinder binder = new SettingHelper.IBinder() {

            @Override
            public void handle(Integer event, Object param) {
                if (event == S.EVENT_HANDSHAKE_APPLY) {


                    DataHandshake.Data_Banner data = Banner.getFullscreenBanner();
                    if (data != null) {
                        DataBanner db = Banner.GetBannerFromCashe(data);
                        if (db == null) {
                            Banner.Download(data);
                        }
                    }
                }
            }

        };
        SettingHelper.Bind(binder);
    }

    /**
     * Returns true without touching stored state unless bannerData is non-null and the banner is
     * fullscreen. In that case a passing check also records the show: it stores the time and
     * increments the count. Example: a banner never shown has last 0 and count 0, so the elapsed
     * time exceeds 1 ms and 100000 > 0; it is valid and its count becomes 1. A second call less
     * than 2 ms later fails.
     */
    public static boolean IsFullbannerValid(DataBanner bannerData,DataHandshake.Data_Banner banner)
    {
        Boolean valid = true;
        if (bannerData != null && banner.isFullscreen()) {
            String id = banner.getKey();
            Long last = S.FULLBAN_LAST.Get().get(id);
            Integer count = S.FULLBAN_COUNT.Get().get(id);
            if (last == null) {
                last = 0L;
            }
            if (count == null) {
                count = 0;
            }
            Long current = System.currentTimeMillis();
            // Fixed limits are used instead of the banner's own settings
            bannerData.getFullscreenPeriod();
            Long banner_period = 1L;
            bannerData.getFullscreenCount();
            Integer banner_count = 100000;
            ThreadTransanction.BAssert.log("fullban IsFullbannerValid " + (current - last) + " " + count


            );
            valid = (current - last) > banner_period
                    && banner_count > count;
            if (valid) {
                S.FULLBAN_LAST.Get().put(id, current);
                S.FULLBAN_LAST.Save();
                S.FULLBAN_COUNT.Get().put(id, count + 1);
                S.FULLBAN_COUNT.Save();
            }
        }
        return valid;
    }

    /**
     * Rebuilds a DataBanner from the stored fetch result only when DataBanner.isDataFetchCached
     * accepts it. A missing entry, a rejected entry or a construction error returns null, which
     * init treats as a cache miss.
     */
    public static DataBanner GetBannerFromCashe(DataHandshake.Data_Banner bannerData) {
        DataBanner result = null;
        if (bannerData == null) {
            return result;
        }

        DataFetchedBanner f_banner = S.BANNER_FETCH.Get().get(bannerData.getKey());
        if (f_banner != null &&  DataBanner.isDataFetchCached(f_banner)) {
            try {
                result = new DataBanner(f_banner.bodyData, f_banner.aBannerType, f_banner.aBannerUrl, f_banner.aImgBaseUrl, f_banner.aEventURL, f_banner.aBannerClickUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void Download(final DataHandshake.Data_Banner banner) {
        if (banner == null) {
            return;
        }

        // run executes on the worker thread started by execute_http; result posts one of the two
        // fetched events, depending on whether a banner came back.
        ThreadTransanction.ThreadRunnable<DataBanner> task = new ThreadTransanction.ThreadRunnable<DataBanner>() {

            @Override
            public DataBanner run() {
                return  DownloadSync(banner);
            }

            @Override
            public void result(ThreadTransanction.ThreadStatus aStatus, DataBanner b) {
                if (b!= null) {
                    SettingHelper.Event(S.EVENT_BANNER_FETCHED, new DataBannerAndData(b, banner));
                } else {
                    SettingHelper.Event(S.EVENT_BANNER_FETCHED_NULL);
                }
            }
        };
        ThreadTransanction.execute_http("fullban banner downloading", task);

    }


    /**
     * Makes blocking network calls, so callers run it off the main thread, as Download does.
     */
    public static DataBanner DownloadSync(DataHandshake.Data_Banner banner) {
        DataBanner bannerData = null;
        try {
            String slot_uri = banner.slot_uri;
            // Math.round of a value in [0, 100000) gives 0 to 100000 inclusive; the rnd parameter
            // makes each slot request URL differ.
            Integer rnd =  (int) Math.round((Math.random() * 100000));
            String bannerShowUrl = String.format("%s&rnd=%d", banner.slot_uri,rnd);
            HashMap<String, String> map = HttpLoader.GetMap(bannerShowUrl);

            String s_ntype = map.get("ar_ntype");
            String s_bid = map.get("ar_bid");
            String s_sid = map.get("ar_sid");
            String s_bt = map.get("ar_bt");
            String s_adid = map.get("ar_adid");
            String s_netid = map.get("ar_netid");
            String s_rnd = map.get("ar_rnd");
            String s_sliceid = map.get("ar_sliceid");
            String url = "http://ad.adriver.ru/cgi-bin/event.cgi?";
                    // A key missing from the map is concatenated as the text "null".
                    String event0 = "ntype=" + s_ntype + "&bid=" + s_bid + "&sid=" ;
            event0 += s_sid + "&bt=" + s_bt;
            event0 +="&adid=" + s_adid + "&netid=" + s_netid;
            event0 +="&rnd=" + s_rnd + "&sliceid=" + s_sliceid
                    ;
            url += event0;

            // Reports the banner show event
            VovaFast.StringFromUrl_Adriver(url);

            // The banner URL needs both ar_comppath and ar_name; without either, null is returned
            // even though the show event was already sent.
            String bannerUrl = map.get("ar_comppath") != null && map.get("ar_name") != null
                    ? new StringBuilder(map.get("ar_comppath")).append(map.get("ar_name")).toString() : null;
            String imgBaseUrl = map.get("ar_zero_comppath");

            if (bannerUrl != null) {
                // Banner type 3 is passed for every slot banner.
                bannerData = doFetchBanner(banner,3, bannerUrl, imgBaseUrl, url, banner.click_uri);
            }

        } catch (Exception e) {
            bannerData = null;
            e.printStackTrace();
        }


        return bannerData;
    }
    /**
     * If the thread is interrupted during the body download, the InterruptedIOException is caught
     * below and null is returned; Thread.interrupted also clears the flag. If saving fails, the
     * DataBanner already built is still returned.
     */
    static DataBanner doFetchBanner(DataHandshake.Data_Banner data_banner,int aBannerType, String aBannerUrl, String aImgBaseUrl, String aEventURL, String aBannerClickUrl) {
        DataBanner bannerData = null;
        try {
            ThreadTransanction.BAssert.log("banner_job url=" + aBannerUrl);
            String bodyData = VovaFast.StringFromUrl_Adriver(aBannerUrl);

            ThreadTransanction.BAssert.log(bodyData);
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            bannerData = new DataBanner(bodyData, aBannerType, aBannerUrl, aImgBaseUrl, aEventURL, aBannerClickUrl);
            DataFetchedBanner f_banner = new DataFetchedBanner(bodyData,aBannerType, aBannerUrl, aImgBaseUrl, aEventURL, aBannerClickUrl);

            if (f_banner != null) {

                S.BANNER_FETCH.Get().put(data_banner.getKey(),f_banner);
                S.BANNER_FETCH.Save();
            }
        } catch (Exception e) {

            ThreadTransanction.BAssert.log("fullban error: "+e.getMessage());
        }

        return bannerData;
    }

    /**
     * Never returns null. Without a loader, handshake or banner list, or on any exception, it
     * returns a new empty list, so changes to that list are not kept.
     */
    static ArrayList<DataHandshake.Data_Banner> GetList() {
        try {
            if (Loader.Self() != null && Loader.Self().GetHandshake() != null && Loader.Self().GetHandshake().banners != null) {
                return Loader.Self().GetHandshake().banners;
            }
        } catch (Exception e) {

        }
        return new ArrayList<DataHandshake.Data_Banner>();
    }

    /**
     * Returns the first fullscreen banner in handshake order, or null.
     */
    public static DataHandshake.Data_Banner GetFullscreenBanner() {
        for (DataHandshake.Data_Banner b : GetList()) {
            if (b.isFullscreen()) {
                return b;
            }
        }
        return null;
    }

    public static DataHandshake.Data_Banner GetSplashscreenBanner() {
        for (DataHandshake.Data_Banner b : GetList()) {
            if (b.isSplashscreen()) {
                return b;
            }
        }
        return null;
    }

    private static DataHandshake.Data_Banner getFullscreenBanner() {
        for (DataHandshake.Data_Banner b : GetList()) {
            if (b.isFullscreen()) {
                return b;
            }
        }
        return null;
    }

    public static DataHandshake.Data_Banner GetBottomBanner() {
        // Starts from the handshake's current feed. It switches to the article's commercial feed
        // when the current data is an article, the black screen is off and the current feed is not
        // commercial. Exceptions during the switch are ignored, and the feed chosen so far is
        // kept.
        DataHandshake.DataFeed feed_current = null;
        if (Loader.Self() != null && Loader.Self().GetHandshake() != null) {
            feed_current = Loader.Self().GetHandshake().GetCurrentFeed();
        }
        DataArticle article = null;
        try {
            AbstractData d = Vova.GenresData.GetCurrentData();
            if (d instanceof DataArticle) {
                article = (DataArticle) d;
            }
            if (article != null && Loader.Self() != null && !Loader.Self().GetIsBlackScreen()) {
                if (feed_current != null && !feed_current.isCommercial()) {
                    DataHandshake.DataFeed feed_commercial = Loader.Self().GetHandshake().GetCommercialFeed(article);
                    if (feed_commercial != null) {
                        ThreadTransanction.BAssert.log("banner_job feed " + feed_commercial.title);
                        feed_current = feed_commercial;
                    }
                }
            }
        } catch (Exception e) {

        }

        // Prefer a bottom banner bound to the current feed
        if (feed_current != null) {
            for (DataHandshake.Data_Banner b : GetList()) {
                if (b.isBottom() && b.isEnabled()) {
                    if (b.extra_data != null) {
                        if (b.extra_data.feed_id != null) {
                            for (String id : b.extra_data.feed_id) {
                                if (feed_current.getId().equals(id)) {
                                    return b;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fallback: the first enabled bottom banner in list order, whatever its feed, or null when
        // there is none.
        for (DataHandshake.Data_Banner b : GetList()) {
            if (b.isBottom() && b.isEnabled()) {
                return b;
            }
        }
        return null;
    }

    /**
     * False whenever the loader or its handshake is missing.
     */
    public static boolean IsSplash(){
        return Loader.Self() != null && Loader.Self().GetHandshake() != null && Loader.Self().GetHandshake().IsSbrf();
    }

}
