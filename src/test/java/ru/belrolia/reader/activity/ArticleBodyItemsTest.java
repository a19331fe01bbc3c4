/*
 * Opens articles the way a feed tap would, checks the rows ArticleBodyAdapter builds for them, and
 * checks the screens and service calls those rows start. openFromFeed starts the server and
 * SplashActivity once per test, builds ArticlesActivity for an article id and returns the
 * RecyclerView of the page on screen. holder then scrolls that list until a row of the wanted
 * holder type is bound. Clicks only record intents, so tests read them with getNextStartedActivity
 * or getNextStartedService and launch or build the target themselves. Each controller created goes
 * into started, which tearDown destroys before stopping the server.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ApiConfig;
import com.ArticleBodyAdapter;
import com.AudioBodyViewHolder;
import com.ExternalGeneralBodyViewHolder;
import com.LikeDislikeHolder;
import com.MediaHolder;
import com.PopularCommentsViewHolder;
import com.ReactionsViewHolder;
import com.TagsViewHolder;
import com.YoutubeBodyViewHolder;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;
import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalInstagramBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalPlaybuzzBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalTwBodyItem;
import ru.belrolia.reader4.data.article.body.ExternalVkBodyItem;
import ru.belrolia.reader4.data.article.body.Incision;
import ru.belrolia.reader4.data.article.body.LeadBodyItem;
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer;
import ru.belrolia.reader4.service.SoundExoPlayerService;

/**
 * The rows of an article's body, against the stand-in news server, in the article opened from the
 * feed: embeds, tags, likes, reactions, popular comments, a podcast's episodes and a photobook.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleBodyItemsTest {
    /**
     * Started by the first openFromFeed of a test; later calls in the same test reuse it and skip
     * the splash screen.
     */
    private NewsApiServer server;
    /**
     * Article screens are added at the front and the player service at the end, so tearDown
     * destroys the screens, newest first, before the service.
     */
    private final List<org.robolectric.android.controller.ComponentController<?, ?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // the screens close as at the end of a process, so their rows stop following the player
        for (org.robolectric.android.controller.ComponentController<?, ?> controller : started) controller.destroy();
        if (server != null) server.stop();
        // newsapi.port stays set, so the next test's server binds the same port.
        System.clearProperty("newsapi.url");
    }

    @Test
    public void everyItemTypeIsBuiltAndEmbedsOpenTheirScreens() throws Exception {
        final RecyclerView list = openFromFeed("3001");
        // containsAll on the item classes only checks that each type occurs somewhere, not their
        // order or count.
        assertTrue(types(list).containsAll(List.of(LeadBodyItem.class, DateTimeBodyItem.class, Incision.class,
                EventBodyItem.class, ArticlePhotobookItem.class)));

        final RecyclerView embeds = openFromFeed("5001");
        assertTrue(types(embeds).containsAll(List.of(ExternalTwBodyItem.class, ExternalVkBodyItem.class,
                ExternalInstagramBodyItem.class, ExternalPlaybuzzBodyItem.class, ExternalStubBodyItem.class)));
        final YoutubeBodyViewHolder youtube = holder(embeds, YoutubeBodyViewHolder.class);
        // The preview tap only records a YoutubeActivity intent carrying the video id as
        // YOUTUBE_ID; nothing is launched.
        youtube.itemView.findViewById(R.id.item_youtube_body_preview).performClick();
        final Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("rovers89goal", video.getStringExtra("YOUTUBE_ID"));

        holder(embeds, ExternalGeneralBodyViewHolder.class).previewImageView.performClick();
        AppHost.settle(300);
        final Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Built from getBaseUrl, so it also checks that the embed's link points at this server.
        assertEquals(server.getBaseUrl() + "/html/5003", web.getStringExtra("INTENT_ARG_URL"));
    }

    @Test
    public void aTagOpensItsFeed() throws Exception {
        final RecyclerView list = openFromFeed("1001");
        final View tags = holder(list, TagsViewHolder.class).tagsView;
        // findText returns null when no tag shows that exact text, and the click below then
        // throws.
        final TextView elections = findText(tags, "City elections");

        elections.performClick();
        // 2 s for the tap's work; then the recorded tag-screen intent is launched by hand and
        // given 1.5 s to load its feed.
        AppHost.settle(2000);
        final Activity tagScreen = AppHost.launchNextStarted();
        AppHost.settle(1500);
        assertTrue(tagScreen instanceof TagActivity);
        assertTrue(AppHost.visibleTexts(tagScreen).contains("Polling stations move closer to home"));
    }

    @Test
    public void aTagFeedKeepsItsArticlesWhenAnotherFeedsArticlesArrive() throws Exception {
        final RecyclerView list = openFromFeed("1001");
        findText(holder(list, TagsViewHolder.class).tagsView, "City elections").performClick();
        AppHost.settle(2000);
        final Activity tagScreen = AppHost.launchNextStarted();
        AppHost.settle(1500);

        // Articles for the main feed are posted after the tag screen has loaded; the tag screen
        // must still show its own article afterwards.
        new ArticleBundle("main").post();
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(tagScreen).contains("Polling stations move closer to home"));
    }

    @Test
    public void likeIsSentAndReactionsAndCommentsStartFromTheArticle() throws Exception {
        final RecyclerView list = openFromFeed("1001");
        final LikeDislikeHolder likes = holder(list, LikeDislikeHolder.class);
        // Article 1001 starts with 14 likes.
        assertEquals("14", likes.likeTextView.getText().toString());

        likes.likeButtonLayout.performClick();
        AppHost.settle(2500);
        // The holder is fetched again after the wait, since the row may then be bound to a
        // different holder.
        assertEquals("15", holder(list, LikeDislikeHolder.class).likeTextView.getText().toString());
        assertEquals("2", holder(list, LikeDislikeHolder.class).dislikeTextView.getText().toString());

        final List<String> reactions = texts(holder(list, ReactionsViewHolder.class).itemView);
        assertTrue(reactions.toString(), reactions.contains("9") && reactions.contains("2"));

        final PopularCommentsViewHolder comments = holder(list, PopularCommentsViewHolder.class);
        // Another 1.5 s before checking, so the popular comments have loaded and the discuss
        // button can become visible.
        AppHost.settle(1500);
        assertEquals(View.VISIBLE, comments.discussButton.getVisibility());
        comments.discussButton.performClick();
        AppHost.settle(200);
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), opened.getComponent().getClassName());
        // The comments screen gets the id under ArticleId, the same key openFromFeed uses to open
        // the article.
        assertEquals("1001", opened.getStringExtra("ArticleId"));
    }

    @Test
    public void podcastListsItsEpisodesAndTheirButtonPlaysAndStops() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final RecyclerView list = openFromFeed("6002");
        // getItems gives the body items in row order, so an index in it is an adapter position for
        // holder.
        final List<IBodyItem> items = ((ArticleBodyAdapter) list.getAdapter()).getItems();
        final List<String> episodes = new ArrayList<>();
        for (IBodyItem item : items) {
            if (item instanceof EpisodeBodyItem) episodes.add(((EpisodeBodyItem) item).getTitle());
        }
        assertEquals(List.of("The old bridge", "The great fire", "The first harbour"), episodes);

        // With a position, holder checks only that one row, here the first episode's.
        final AudioBodyViewHolder episode = holder(list, AudioBodyViewHolder.class, items.indexOf(firstEpisode(items)));
        final View button = episode.itemView.findViewById(R.id.audio_view_button_image);
        button.performClick();
        final Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The play tap asks for the service with the episode's audio URL on this server as the
        // intent data.
        assertEquals(server.getBaseUrl() + "/audio/e3.wav", start.getDataString());
        // Built from the recorded intent and started as start id 1; the stop intent later goes to
        // this same controller as start id 2.
        final ServiceController<SoundExoPlayerService> player =
                Robolectric.buildService(SoundExoPlayerService.class, start).create().startCommand(0, 1);
        started.add(player);
        // the stand-in episode lasts a second
        for (int i = 0; i < 100 && shownDrawable(button) != R.drawable.ic_audio_stop_button; i++) AppHost.settle(20);
        // Up to 100 rounds of settle(20), about 2 s, for the row to switch to the stop icon.
        assertEquals(R.drawable.ic_audio_stop_button, shownDrawable(button));

        button.performClick();
        final Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("music.action.stop", stop.getAction());
        // The second tap only records a music.action.stop intent, so the test delivers it to the
        // running service itself.
        player.withIntent(stop).startCommand(0, 2);
        AppHost.settle(100);
        // The play icon returns only after the service has handled the stop and the row has taken
        // the new status.
        assertEquals(R.drawable.ic_audio_play_button, shownDrawable(button));
    }

    @Test
    public void audioRowBoundToAnItemWithoutMediaTakesThePlayersStatus() throws Exception {
        final RecyclerView list = openFromFeed("6002");
        final List<IBodyItem> items = ((ArticleBodyAdapter) list.getAdapter()).getItems();
        final AudioBodyViewHolder episode = holder(list, AudioBodyViewHolder.class, items.indexOf(firstEpisode(items)));
        // A bare BodyItem replaces the episode, so the row has no media of its own when the status
        // answer arrives.
        episode.setBodyItem(new BodyItem());
        // the player's answer reaches the row without a crash
        episode.onEventMainThread(new ServiceStatusAnswer());
    }

    @Test
    public void photobookShowsItsPicturesInTheGalleryAndSwipes() throws Exception {
        final RecyclerView list = openFromFeed("6001");
        holder(list, MediaHolder.class).itemView.findViewById(R.id.media_image_view).performClick();
        final Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The photobook image tap only records the GalleryActivity intent; launching it here gives
        // the screen to inspect.
        final GalleryActivity screen = AppHost.launch(GalleryActivity.class, gallery);
        AppHost.settle(300);

        final ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(screen).contains("The parade opened the festival on Friday evening."));
        // false jumps without the scroll animation, so page 1 is current at once; the settle lets
        // its caption show.
        pager.setCurrentItem(1, false);
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(screen).contains("The city band played until midnight."));
    }

    /**
     * The entry screen loads the handshake and the default feed; then the article screen starts as a
     * tap on a news item of that feed starts it. The list of the page shown.
     */
    private RecyclerView openFromFeed(String articleId) throws Exception {
        // Only the first call in a test starts the server and the splash screen; later calls reuse
        // both.
        if (server == null) {
            server = AppHost.startServer();
            AppHost.launch(SplashActivity.class, new Intent());
            AppHost.settle(3000);
        }
        // setup takes the activity through create, start, resume and visible before the test
        // touches it.
        final org.robolectric.android.controller.ActivityController<ArticlesActivity> controller = Robolectric.buildActivity(
                ArticlesActivity.class, new Intent().putExtra("ArticleId", articleId).putExtra("feed", ApiConfig.getDefaultFeed())).setup();
        started.add(0, controller);
        final ArticlesActivity articles = controller.get();
        // the window manager shows the screen's window (the row that follows the player watches it)
        ReflectionHelpers.callInstanceMethod(articles.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        AppHost.settle(2000);
        // what was started before the taps (the feed, after the entry screen)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppHost.settle(10);
        }
        final ViewPager pager = articles.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset:
            // with pages 1080 px wide, page 1 has left 1080 when scrollX is 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.articleList);
            }
        }
        // No child lined up with the scroll offset, so there is no page to return.
        throw new AssertionError("no page shown");
    }

    /**
     * Reads the adapter's items, not the views, so rows not yet laid out count too.
     */
    private static List<Class<?>> types(RecyclerView list) {
        final List<Class<?>> types = new ArrayList<>();
        for (IBodyItem item : ((ArticleBodyAdapter) list.getAdapter()).getItems()) types.add(item.getClass());
        return types;
    }

    /**
     * Throws when the article has no episode, so a test fails here rather than passing -1 from
     * indexOf on to holder.
     */
    private static EpisodeBodyItem firstEpisode(List<IBodyItem> items) {
        for (IBodyItem item : items) if (item instanceof EpisodeBodyItem) return (EpisodeBodyItem) item;
        throw new AssertionError("no episode");
    }

    private static <T> T holder(RecyclerView list, Class<T> type) {
        return holder(list, type, -1);
    }

    /** The row at the position (any row, with -1) whose holder is of the type, scrolled to. */
    private static <T> T holder(RecyclerView list, Class<T> type, int position) {
        // With position -1 the scan starts at row 0 and goes on until a holder of the type
        // appears; with a position it binds only that row.
        for (int i = Math.max(position, 0); i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Each row is scrolled to and given 40 ms to be laid out, since
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            AppHost.settle(40);
            final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (type.isInstance(holder)) return type.cast(holder);
            if (position >= 0) break;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static TextView findText(View root, String text) {
        // contentEquals compares characters only, so styled text with spans still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                final TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        final List<String> texts = new ArrayList<>();
        // Unlike AppHost.visibleTexts, this keeps empty texts and ignores visibility.
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private static int shownDrawable(View button) {
        assertNotNull(((android.widget.ImageView) button).getDrawable());
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable ids; the assertNotNull fails first when no drawable is set.
        return shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId();
    }
}
