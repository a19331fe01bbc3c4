/*
 * Drives the other reader3 screens one at a time. Most tests get ActivityMain through Main(), act
 * as a user, the system or a widget host would, then build the next screen from the intent
 * Robolectric recorded through Next(). State sits in static singletons such as Loader.Self() and
 * Vova.GenresData, which the checks read directly. The view helpers walk a window depth-first:
 * Labelled finds shown text, Clickable a visible clicked view of a type, Find the first view of a
 * type, while Tap sends a real touch to a view's centre and Logged searches ShadowLog output.
 */
package ru.belrolia.reader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import newsapi.NewsApiServer;
import rianvova.ActivityContent;
import rianvova.PullToRefresh;
import rianvova.Vova;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.ActivityPhotoViewer;
import ru.belrolia.reader3.activity.ActivitySharingWebview;
import ru.belrolia.reader3.activity.ActivityShare;
import ru.belrolia.reader3.common.Starter;
import ru.belrolia.reader3.common.WidgetProvider;
import ru.belrolia.reader3.common.WidgetService;
import ru.belrolia.reader3.content.ContentQuiz;
import ru.belrolia.reader3.activity.ActivityStart;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.db.favorites.ArticleColumns;
import ru.belrolia.reader3.db.favorites.FavContentProvider;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.ui.UiSearch;

/**
 * The oldest version's other jobs, each reached as the app or the system reaches it, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Reader3ScreensTest {
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, since Main() and the screens load from it.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    /** ActivityStart, then the ActivityMain it opens, with its first genre shown. */
    static ActivityMain Main() throws Exception {
        AppHost.launch(ActivityStart.class, new Intent());
        Intent next = null;
        // Polls up to 100 times 100 ms until ActivityStart records an intent; if none comes,
        // launching a null intent fails.
        for (int i = 0; i < 100 && next == null; i++) {
            AppHost.settle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityMain main = AppHost.launch(ActivityMain.class, next);
        AppHost.settle(1500);
        return main;
    }

    static ListView List(ActivityMain main) {
        // The ListView sits inside the PullToRefresh layout, so it is reached through
        // getListView().
        return ((PullToRefresh) main.findViewById(R.id.listView_main)).getListView();
    }

    static Activity Next() throws Exception {
        // Fails here when the last action started nothing, rather than later with a null intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // Loads the target class by name, so any screen type can be built from its intent.
        return AppHost.launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    @Test
    public void opensAnArticleAndKeepsItInTheFavourites() throws Exception {
        ActivityMain main = Main();
        ListView list = List(main);
        DataArticle first = (DataArticle) list.getAdapter().getItem(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity content = Next();
        AppHost.settle(1500);
        assertTrue(content instanceof ActivityContent);
        assertTrue(AppHost.visibleTexts(content).toString(), AppHost.visibleTexts(content).toString().contains("second Sunday of October"));

        // Tapping the favourite icon must store the article in Loader's favourites at once, before
        // any settle.
        content.findViewById(R.id.icon_contentfav).performClick();
        assertTrue(Loader.Self().ContainFavorite(first));
        content.finish();
        // With the content closed, the favourites genre must list the stored article first.
        main.Select(GenreFav.NAME);
        AppHost.settle(1000);
        assertEquals(first.title, ((DataArticle) List(main).getAdapter().getItem(0)).title);
    }

    @Test
    public void searchListsTheMatchesAndAnEmptyQueryNothing() throws Exception {
        ActivityMain main = Main();
        main.findViewById(R.id.image_main_search).performClick();
        UiSearch search = (UiSearch) main.findViewById(R.id.ui_main_search);
        AppHost.settle(500);
        // An empty query must switch to the Search genre with no results and show the start-state
        // message.
        search.SetVoiceText("");
        AppHost.settle(500);
        assertEquals("Search", Vova.GenresData.GetCurrentGenre().GetId());
        assertEquals(0, List(main).getAdapter().getCount());
        assertEquals(main.getString(R.string.search_state_start), ((TextView) main.findViewById(R.id.textView_graphload)).getText().toString());

        // "festival" must match two articles, in the order the list shows them.
        search.SetVoiceText("festival");
        AppHost.settle(1500);
        assertEquals(2, List(main).getAdapter().getCount());
        assertEquals("The summer festival in pictures", ((DataArticle) List(main).getAdapter().getItem(0)).title);
    }

    @Test
    public void favouritesProviderInsertsQueriesAndDeletes() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registers the provider under its authority, so the resolver's calls on ARTICLE_URI reach
        // it.
        org.robolectric.Robolectric.setupContentProvider(FavContentProvider.class, "ru.belrolia.reader.reader3.db.favorites");
        ContentValues v = new ContentValues();
        v.put(ArticleColumns.ARTICLE_ID, "1001");
        v.put(ArticleColumns.TITLE, "City council sets the date of the autumn vote");
        // The returned row URI's last segment is the row id, used below to delete that one row.
        Uri row = resolver.insert(FavContentProvider.ARTICLE_URI, v);
        Cursor c = resolver.query(FavContentProvider.ARTICLE_URI, ArticleColumns.PROJECTION_ALL, ArticleColumns.ARTICLE_ID + "=?", new String[]{"1001"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("City council sets the date of the autumn vote", c.getString(c.getColumnIndex(ArticleColumns.TITLE)));
        c.close();
        // Deleting by the id URI removes exactly one row, and the later query over all rows finds
        // none.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(FavContentProvider.ARTICLE_URI, row.getLastPathSegment()), null, null));
        c = resolver.query(FavContentProvider.ARTICLE_URI, null, null, null, null);
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void pushBroadcastIsReceived() {
        // The GCM receive action scoped to the app's package, with a message extra the receiver is
        // expected to log.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", "Storm warning");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppHost.settle(100);
        boolean logged = false;
        // |= keeps the flag true once any log entry matches exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= "GCM Storm warning".equals(item.msg);
        assertTrue(logged);
    }

    static android.view.View Labelled(android.view.View v, String text) {
        // contentEquals compares a CharSequence with spans by its characters; only shown TextViews
        // count.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = Labelled(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        // Null when nothing matches; the callers then fail on performClick.
        return null;
    }

    @Test
    public void aQuizRunsToItsResult() throws Exception {
        ActivityMain main = Main();
        main.SelectId("science");
        AppHost.settle(1500);
        ListView list = List(main);
        int quiz = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((DataArticle) list.getAdapter().getItem(i)).IsQuiz()) quiz = i;
        list.performItemClick(null, quiz, quiz);
        Activity content = Next();
        AppHost.settle(1000);
        // The content's first child being ContentQuiz shows the quiz view was chosen for this
        // article.
        assertTrue(((android.view.ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0) instanceof ContentQuiz);
        assertEquals(3, ((DataArticle) Vova.GenresData.GetCurrentData()).questions.size());

        // The next button is looked up once and reused for every question.
        android.view.View root = content.getWindow().getDecorView(), next = content.findViewById(R.id.ui_quiz_counter).findViewById(R.id.button_quiz_next);
        content.findViewById(R.id.button_quiz_start).performClick();
        // A wrong answer, then Try again, then the right answer must show the correct-answer
        // label.
        Labelled(root, "Saturn").performClick();
        Labelled(root, "Try again").performClick();
        Labelled(root, "Jupiter").performClick();
        assertTrue(content.findViewById(R.id.correctAnswerLabel).isShown());
        next.performClick();
        // A wrong answer followed by Show the correct answer must show the explanation while the
        // correct-answer label stays hidden.
        Labelled(root, "Venus").performClick();
        Labelled(root, "Show the correct answer").performClick();
        assertNotNull(Labelled(root, "Mercury is the closest."));
        assertFalse(content.findViewById(R.id.correctAnswerLabel).isShown());
        next.performClick();
        Labelled(root, "Jupiter").performClick();
        next.performClick();
        // The final tally must come out as one right and two wrong after the three questions
        // above.
        assertNotNull(Labelled(root, "Right answers: 1"));
        assertNotNull(Labelled(root, "Wrong answers: 2"));
    }

    static boolean Logged(String part) {
        // Matches any part of a message and skips entries whose message is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg != null && item.msg.contains(part)) return true;
        return false;
    }

    @Test
    public void aPullOnANewsGenreAsksForNewerArticles() throws Exception {
        PullToRefresh pull = (PullToRefresh) Main().findViewById(R.id.listView_main);
        // Clears the log after Main() so its own loading requests cannot satisfy the check.
        ShadowLog.clear();
        long t = android.os.SystemClock.uptimeMillis();
        // A down near the top at y 5 and a move to y 300 make a 295 px downward pull on the list.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 5, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        AppHost.settle(1500);
        // The refresh is seen through the logged request carrying mode=gethead.
        assertTrue(Logged("mode=gethead"));
    }

    @Test
    public void googleRefusesTheSignInAndTheShareScreenFallsBack() throws Exception {
        ActivityMain main = Main();
        // Sharing through the Google network must fall back to a screen asking for an account.
        Starter.Share(main, (DataArticle) List(main).getAdapter().getItem(0), ru.belrolia.reader3.social.Social.get(ru.belrolia.reader3.social.Social.GOOGLE));
        Activity share = Next();
        AppHost.settle(500);
        assertTrue(AppHost.visibleTexts(share).contains(share.getString(R.string.sharing_select_account)));
    }

    @Test
    public void anArticleLinkOpensTheArticleScreen() throws Exception {
        ActivityMain main = Main();
        // An article link with id 1004 must open ActivityOneArticle showing that article's text.
        Starter.Open(main, "rme-rian://article?id=1004");
        Activity one = Next();
        AppHost.settle(1500);
        assertTrue(one instanceof ActivityOneArticle);
        assertTrue(AppHost.visibleTexts(one).toString(), AppHost.visibleTexts(one).toString().contains("The election office published the map of the new stations on Thursday."));
    }

    @Test
    public void shareShowsTheArticle() throws Exception {
        ActivityMain main = Main();
        DataArticle first = (DataArticle) List(main).getAdapter().getItem(0);
        Starter.Share(main, first);
        Activity share = Next();
        AppHost.settle(500);
        assertTrue(share instanceof ActivityShare);
        assertTrue(AppHost.visibleTexts(share).toString(), AppHost.visibleTexts(share).contains(first.title));
    }

    /** The widget as a home screen shows it: its views in a 480x640 window, rows from its own WidgetService. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h640dp")
    public void theWidgetOpensItsChooserLoadsTheFeedOpensARowAndRefreshes() throws Exception {
        // Main() runs first so the handshake is loaded, which the chooser and the Sport lookup
        // below rely on.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Main();
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        // Creates a widget for WidgetProvider with the reader3 layout and returns its id for the
        // calls below.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.reader3_widget);
        AppHost.settle(500);
        android.view.View widget = widgets.getViewFor(id);
        // Placing the widget view in a real activity gives it a window and sizes, which Tap's
        // visibility check needs.
        org.robolectric.Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget);
        AppHost.settle(100);
        Tap(widget.findViewById(R.id.image_widget_genre));
        AppHost.settle(500);
        assertTrue(Next() instanceof ru.belrolia.reader3.activity.ActivityDialogWidget);
        int sport = 0;
        while (!Loader.Self().GetHandshake().GetAllFeedsList().get(sport).title.equals("Sport")) sport++;
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sport);
        AppHost.settle(1500);
        // The factory for this widget id is asked directly, since the rows are built from it here.
        final android.widget.RemoteViewsService.RemoteViewsFactory rows = org.robolectric.Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(rows.getCount() > 0);
        ListView list = (ListView) widget.findViewById(R.id.listview_widget);
        // The ListView is filled by hand from the factory so rows can be tapped as on a home
        // screen.
        list.setAdapter(new android.widget.BaseAdapter() {
            public int getCount() { return rows.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public android.view.View getView(int position, android.view.View old, android.view.ViewGroup parent) {
                android.widget.RemoteViews row = rows.getViewAt(position);
                // Marks each row as a collection child, as a home screen does, so its per-row
                // click setup takes effect when applied.
                row.addFlags(android.widget.RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        AppHost.settle(100);

        // The first row is now a Sport article, and tapping its icon must open that article.
        Tap(list.getChildAt(0).findViewById(R.id.text_widget_icon));
        AppHost.settle(500);
        Activity one = Next();
        AppHost.settle(1500);
        assertTrue(one instanceof ActivityOneArticle);
        assertTrue(AppHost.visibleTexts(one).toString(), AppHost.visibleTexts(one).contains("Dolmir Rovers win the cup final"));

        ShadowLog.clear();
        // The refresh button must trigger a new gethead request.
        Tap(widget.findViewById(R.id.button_widget_refresh));
        AppHost.settle(1500);
        assertTrue(Logged("mode=gethead"));
    }

    /** A finger's tap on the middle of v where its window shows it; v (and a picture's image) must be seen there. */
    static void Tap(android.view.View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        // A view that is off screen, 1 px or less, or an image with no drawable fails here instead
        // of silently missing the tap.
        assertTrue(r.toString(), v.getGlobalVisibleRect(r) && r.width() > 1 && r.height() > 1
                && (!(v instanceof android.widget.ImageView) || ((android.widget.ImageView) v).getDrawable() != null));
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes through the root view at the view's window-relative centre, so
        // hit-testing picks the target as with a real finger.
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    static android.view.View Clickable(android.view.View v, Class<?> type) {
        // Returns the first view in depth-first order that is of the type, has a click listener
        // and has any visible area.
        if (type.isInstance(v) && v.hasOnClickListeners() && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = Clickable(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void anArticleImageOpensThePhotoViewerOnItAndASwipeShowsTheNext() throws Exception {
        ActivityMain main = Main();
        main.SelectId("politics");
        AppHost.settle(1500);
        // Opens the article at position 2 of the politics list, whose first image leads to the
        // gallery checked below.
        List(main).performItemClick(null, 2, 2);
        Activity content = Next();
        AppHost.settle(1500);
        Clickable(content.getWindow().getDecorView(), ui.VovaImageView.class).performClick();
        Activity photos = Next();
        AppHost.settle(1000);
        assertTrue(photos instanceof ActivityPhotoViewer);
        // Loader's current gallery must be the opened article's, starting on its first picture.
        assertEquals("Mayor opens a new school in the north district", Loader.Self().GetCurrentGallery().title);
        ru.belrolia.reader3.ui.PhotoViewGallery gallery = photos.findViewById(R.id.photo_content);
        TextView caption = photos.findViewById(R.id.text_photo);
        assertEquals(0, gallery.getSelection());
        assertEquals("The new school building", caption.getText().toString());

        android.view.View root = photos.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Swipes left: five moves of 40 px each take x from 250 to 50 in 60 ms, which must advance
        // the gallery to picture 1.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 250, 200, 0));
        for (int i = 1; i <= 5; i++) root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 250 - i * 40, 200, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 50, 200, 0));
        AppHost.settle(1000);
        assertEquals(1, gallery.getSelection());
        assertEquals("The rooftop garden", caption.getText().toString());
    }

    @Test
    public void thePhotoViewerWithoutACurrentGalleryCloses() throws Exception {
        Main();
        // With no current gallery the viewer has nothing to show and must finish on start.
        Loader.Self().SetCurrentGallery(null);
        Activity photos = AppHost.launch(ActivityPhotoViewer.class, new Intent());
        assertTrue(photos.isFinishing());
    }

    @Test
    public void shareInTheBrowserLoadsTheNetworksPageWithTheLink() throws Exception {
        ActivityMain main = Main();
        Starter.ShareInBrowser(main, new ActivitySharingWebview.DataSocial("Net", server.getBaseUrl() + "/html/1001?u=", 0), "http://example.org/a");
        Activity web = Next();
        AppHost.settle(500);
        assertEquals(server.getBaseUrl() + "/html/1001?u=http%3A%2F%2Fexample.org%2Fa", shadowOf(Find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    static <V> V Find(android.view.View v, Class<V> type) {
        // Returns the first view assignable to the type in depth-first order, or null when none is
        // found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                V found = Find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
