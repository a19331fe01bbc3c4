/*
 * Runs the ad SDK in Robolectric against the ad part of the local news API server. The test stands
 * in for what Robolectric does not run: web view page-finished and error callbacks, URL overrides,
 * and the media player's prepare, info and completion callbacks. The cases cover the interstitial
 * with its countdown, an MRAID expand into ExpandedBannerActivity, and VAST video playback with
 * its tracking URLs. They also cover caching a video ad to disk and cancelling that caching, the
 * no-ad answer, a repeated answer when the server is unreachable, a banner cached again after a
 * failed load, and a banner refresh retried after the network returns. Tracking is checked through
 * server.ads().tracked(), the URLs the server recorded.
 */
package ru.prinotix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.prinotix.ads.vast.CompanionAd;

/**
 * The ad SDK against the stand-in ad server (AdServer, data/ads): the interstitial as the older
 * start screen starts it, an MRAID banner's expand, a VAST video's playback and tracking, and the
 * no-ad answer. The test does the web view's and the media player's part (page loaded, playback
 * position, completion), which Robolectric doesn't run.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The path is relative to the test run's working directory; both the served video and the
     * cached file must equal these bytes.
     */
    private static final Path CLIP = Path.of("stubs/newsapi/data/video/clip.mp4");
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    /** The intent reader3's ActivityStart builds for the handshake's fullscreen placement. */
    private static Intent interstitialIntent(String slotUri, int duration) {
        // Both display durations get the same value, so each test decides alone how long the
        // interstitial may stay; the close button flag is always true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialBannerActivity.class);
        intent.putExtra("placement_id", slotUri);
        intent.putExtra("min_display_duration", duration);
        intent.putExtra("max_display_duration", duration);
        intent.putExtra("show_close_button", true);
        return intent;
    }

    /**
     * Collects every view in the tree that is an instance of the type, root included, into the
     * list it returns, visiting depth first; the list is empty when none match.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The web view of the banner being loaded, its page reported loaded as the engine would. */
    private static WebView loadedBannerPage(Activity activity, Class<? extends View> bannerType) {
        // Exactly one banner of the given type must be in the window. Its first web view is then
        // told its page finished, using the base URL of its last load.
        List<? extends View> banners = find(activity.getWindow().getDecorView(), bannerType, new ArrayList<>());
        assertEquals(1, banners.size());
        WebView webView = find(banners.get(0), WebView.class, new ArrayList<>()).get(0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        AppHost.settle(300);
        return webView;
    }

    @Test
    public void interstitialShowsTheBannerAndClosesAfterItsCountdown() throws Exception {
        server = AppHost.startServer();
        // With a 3000 ms duration, the countdown after these settles should read 1 or 2 seconds,
        // and after a further 2500 ms the activity must be finishing.
        InterstitialBannerActivity activity = AppHost.launch(InterstitialBannerActivity.class, interstitialIntent("start-interstitial", 3000));
        AppHost.settle(1000);

        WebView page = loadedBannerPage(activity, HtmlBannerAdView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Reader: all the news"));
        BannerAdView banner = find(activity.getWindow().getDecorView(), BannerAdView.class, new ArrayList<>()).get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The pattern accepts either 1 or 2 seconds left, because how much of the countdown has
        // passed depends on the timing of the settle calls.
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).stream().anyMatch(t -> t.matches("Closes in [12] s")));
        assertFalse(activity.isFinishing());

        AppHost.settle(2500);
        assertTrue(activity.isFinishing());
        // Closing is checked together with the HTML banner impression URL that the server
        // recorded.
        assertTrue(server.ads().tracked().toString(), server.ads().tracked().contains(server.getBaseUrl() + "/track/html-banner/impression"));
    }

    @Test
    public void mraidExpandOpensTheExpandedBanner() throws Exception {
        server = AppHost.startServer();
        // A 10000 ms duration keeps the interstitial open for the whole test, so only the expand
        // can start a new activity.
        InterstitialBannerActivity activity = AppHost.launch(InterstitialBannerActivity.class, interstitialIntent("mraid-banner", 10000));
        AppHost.settle(1000);

        WebView page = loadedBannerPage(activity, MraidBannerAdView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The page must carry the bridge object and must not refer to an mraid.js file.
        assertTrue(html.contains("window.mraidbridge"));
        assertFalse(html.contains("mraid.js"));

        // the ad's mraid.expand(), as the bridge hands it to the SDK
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://expand");
        AppHost.settle(300);
        // Robolectric only records started activities, so the recorded intent must name
        // ExpandedBannerActivity and is then launched by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ExpandedBannerActivity.class.getName(), next.getComponent().getClassName());

        Activity expanded = AppHost.launch(ExpandedBannerActivity.class, next);
        AppHost.settle(300);
        WebView expandedPage = find(expanded.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertTrue(shadowOf(expandedPage).getLastLoadDataWithBaseURL().data.contains("Tap to open the panel"));
    }

    @Test
    public void videoAdPlaysItsMediaFileAndReportsItsTrackingEvents() throws Exception {
        server = AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdView view = new VideoAdView(host);
        // The 640 by 360 layout params match the size later passed to showAd.
        host.setContentView(view, new RelativeLayout.LayoutParams(640, 360));
        // Each callback appends its own name, so the final list shows both which events came and
        // in what order.
        final List<String> heard = new ArrayList<>();
        view.setVideoAdViewListener(new VideoAdView.VideoAdViewListener() {
            public void onLoadingStarted(VideoAdView ad) { heard.add("loading"); }
            public void onLoadingFailed(VideoAdView ad, String reason) { heard.add("failed " + reason); }
            public void onVideoClicked(VideoAdView ad, String url) { heard.add("clicked"); }
            public void onVideoFinished(VideoAdView ad) { heard.add("finished"); }
            public void onVideoSkipped(VideoAdView ad) { heard.add("skipped"); }
            public void onVideoInterrupted(VideoAdView ad) { heard.add("interrupted"); }
            public void onVideoFailed(VideoAdView ad, String reason) { heard.add("video failed"); }
            public void onVideoReady(VideoAdView ad) { heard.add("ready"); }
            public void onVideoStarted(VideoAdView ad) { heard.add("started"); }
        });
        view.setPlacementId("video-preroll");
        view.showAd(640, 360);
        AppHost.settle(1000);

        VideoViewPlus player = find(view, VideoViewPlus.class, new ArrayList<>()).get(0);
        // The player must point at the media file URL from the server's ad answer; the next line
        // fetches it over HTTP and compares its bytes with CLIP.
        assertEquals(server.getBaseUrl() + "/ads/video.mp4", shadowOf(player).getVideoURIString());
        // the player's part: its media file is served
        assertArrayEquals(Files.readAllBytes(CLIP), new URL(shadowOf(player).getVideoURIString()).openStream().readAllBytes());
        // Prepared and rendering-start are fed by hand, with the info listener read by reflection
        // from the player's mOnInfoListener field. The heard list later expects ready and started
        // from them.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        ((MediaPlayer.OnInfoListener) ReflectionHelpers.getField(player, "mOnInfoListener"))
                .onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The position is set to 5100 ms and time passes before completion, so the quartile and
        // midpoint URLs are expected in tracked ahead of complete.
        player.seekTo(5100);
        AppHost.settle(600);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        AppHost.settle(1500);

        // Exactly these four events must arrive, in this order, with no failure, skip or
        // interruption callback.
        assertEquals(List.of("loading", "ready", "started", "finished"), heard);
        String track = server.getBaseUrl() + "/track/video/";
        List<String> tracked = server.ads().tracked();
        for (String event : new String[] {"impression", "start", "first-quartile", "midpoint", "third-quartile", "complete"}) {
            assertTrue(event + " in " + tracked, tracked.contains(track + event));
        }
        assertFalse(tracked.contains(track + "skip"));
        // Midpoint must appear earlier than complete in the recorded order.
        assertTrue(tracked.indexOf(track + "midpoint") < tracked.indexOf(track + "complete"));
    }

    @Test
    public void cachedVideoAdPlaysFromItsFileAfterTheServerHasStopped() throws Exception {
        server = AppHost.startServer();
        // Requests a 640x360 video ad for the video-preroll placement directly, without a view.
        AdRequest request = new AdRequest(AdRequest.AdType.VIDEO, 640, 360, "video-preroll");
        request.start();
        AppHost.settle(1000);
        Ad ad = request.getAd();
        final List<String> heard = new ArrayList<>();
        ad.addAdListener(new Ad.AdListener() {
            public void onAdCachingFailed(Ad ad) { heard.add("failed"); }
            public void onAdCached(Ad ad) { heard.add("cached"); }
            public void onAdCacheProgress(Ad ad, float progress) { heard.add("progress " + progress); }
        });
        ad.cache();
        assertTrue(ad.isCaching());
        AppHost.settle(1000);
        // Caching reports one progress value of 1.0 and then cached, with no failure.
        assertEquals(List.of("progress 1.0", "cached"), heard);
        // Stopping the server and clearing the field keeps tearDown from stopping it again, and
        // leaves the cached file as the only source for playback below.
        server.stop();
        server = null;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdView view = new VideoAdView(host);
        host.setContentView(view, new RelativeLayout.LayoutParams(640, 360));
        view.showAd(ad);
        AppHost.settle(300);
        VideoViewPlus player = find(view, VideoViewPlus.class, new ArrayList<>()).get(0);
        // The player's URI is a file URI; its file must sit directly in AdsManager's cache dir and
        // hold the same bytes as CLIP.
        File file = new File(Uri.parse(shadowOf(player).getVideoURIString()).getPath());
        assertEquals(AdsManager.getInstance().getCacheDir(), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(CLIP), Files.readAllBytes(file.toPath()));
        assertTrue(view.isPlaying());
    }

    @Test
    public void cancelledCachingReportsNothingAndLeavesNoFile() throws Exception {
        server = AppHost.startServer();
        AdRequest request = new AdRequest(AdRequest.AdType.VIDEO, 640, 360, "video-preroll");
        request.start();
        AppHost.settle(1000);
        Ad ad = request.getAd();
        final List<Ad> heard = new ArrayList<>();
        ad.addAdListener(new Ad.AdListener() {
            public void onAdCachingFailed(Ad ad) { heard.add(ad); }
            public void onAdCached(Ad ad) { heard.add(ad); }
            public void onAdCacheProgress(Ad ad, float progress) { heard.add(ad); }
        });
        // The cache dir is created and its file count taken before caching, so any file left
        // behind would change the count checked at the end.
        File dir = AdsManager.getInstance().getCacheDir();
        dir.mkdirs();
        int files = dir.list().length;
        ad.cache();
        // Cancels immediately after cache(), with no settle in between.
        ad.cancelCaching();
        AppHost.settle(1000);

        // No listener call of any kind arrives, not even a failure, and the ad is neither cached
        // nor caching.
        assertTrue(heard.isEmpty());
        assertFalse(ad.isCached());
        assertFalse(ad.isCaching());
        assertEquals(files, dir.list().length);
    }

    @Test
    public void noAdAnswerClosesTheInterstitialAtOnce() throws Exception {
        server = AppHost.startServer();
        // The server has no ad for this placement, so the activity must be finishing within 1.5 s
        // despite the 10000 ms duration, and no HTML banner may have been added.
        InterstitialBannerActivity activity = AppHost.launch(InterstitialBannerActivity.class, interstitialIntent("no-such-placement", 10000));
        AppHost.settle(1500);

        assertTrue(activity.isFinishing());
        assertTrue(find(activity.getWindow().getDecorView(), HtmlBannerAdView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void unreachableAdServerServesTheLastAnswerToTheSameRequest() throws Exception {
        server = AppHost.startServer();
        AdRequest first = new AdRequest(AdRequest.AdType.BANNER, 640, 100, "mraid-banner");
        first.start();
        AppHost.settle(1000);
        assertTrue(first.getAd() instanceof BannerAd);

        System.setProperty("newsapi.url", "http://127.0.0.1:1");
        AdRequest again = new AdRequest(AdRequest.AdType.BANNER, 640, 100, "mraid-banner");
        AdRequest other = new AdRequest(AdRequest.AdType.BANNER, 640, 100, "start-interstitial");
        again.start();
        other.start();
        AppHost.settle(1500);

        // The repeated mraid-banner request still succeeds with an MRAID banner from the earlier
        // answer. start-interstitial was never asked before, so it finishes unsuccessful with an
        // error description.
        assertTrue(again.isSuccessful());
        assertEquals(CompanionAd.BannerType.MRAID, ((BannerAd) again.getAd()).getContentType());
        assertTrue(other.isFinished());
        assertFalse(other.isSuccessful());
        assertNotNull(other.getErrorDescription());
    }

    @Test
    public void bannerAdCachedAgainAfterAFailedLoadReportsCached() throws Exception {
        server = AppHost.startServer();
        AdRequest request = new AdRequest(AdRequest.AdType.BANNER, 600, 100, "start-interstitial");
        request.start();
        AppHost.settle(1000);
        BannerAd ad = (BannerAd) request.getAd();
        final List<String> heard = new ArrayList<>();
        ad.addAdListener(new Ad.AdListener() {
            public void onAdCachingFailed(Ad ad) { heard.add("failed"); }
            public void onAdCached(Ad ad) { heard.add("cached"); }
            public void onAdCacheProgress(Ad ad, float progress) { }
        });
        ad.cache();
        // Reads the ad's private webView field by reflection after each cache() call, so each
        // callback goes to the web view that the call just used.
        WebView first = ReflectionHelpers.getField(ad, "webView");
        // An error reported on the first web view must produce failed before the second cache()
        // call starts again.
        shadowOf(first).getWebViewClient().onReceivedError(first, -2, "offline", null);
        ad.cache();
        WebView second = ReflectionHelpers.getField(ad, "webView");
        shadowOf(second).getWebViewClient().onPageFinished(second, null);

        // The events are failed once and then cached, and the ad ends up cached and no longer
        // caching.
        assertEquals(List.of("failed", "cached"), heard);
        assertTrue(ad.isCached());
        assertFalse(ad.isCaching());
    }

    @Test
    public void bannerRefreshMissedWhileOfflineIsTriedAgain() throws Exception {
        server = AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(host);
        host.setContentView(banner, new RelativeLayout.LayoutParams(640, 100));
        banner.setPlacementId("start-interstitial");
        // showAd gets 20000 as its third argument, the same span the main looper is idled for
        // twice below.
        banner.showAd(600, 100, 20000);
        AppHost.settle(1000);
        loadedBannerPage(host, HtmlBannerAdView.class);
        assertFalse(banner.isLoadingAd());

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // There is no active network for 20 s of looper time, then the saved network info is
        // restored and another 20 s pass.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHost.settle(1000);

        // After the network returns, the banner must be loading an ad again instead of waiting
        // with the refresh it missed.
        assertTrue(banner.isLoadingAd());
    }
}
