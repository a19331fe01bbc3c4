/*
 * Checks the two older gallery screens, ImagesActivity with its ViewPager and PhotoViewer with its
 * PhotoViewGallery, opened on the pictures of article 6001. galleryIntent prepares each test: it
 * starts the server, runs StartActivity and ListActivity, chooses Culture in the drawer, and
 * fetches the article through ArticleFetcher. It then packs the article into extras for the chosen
 * screen. The tests count pages, check the drawable and captions of the shown picture, and save a
 * picture from both screens. tearDown destroys recorded activities newest first, stops the server
 * and clears newsapi.url.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.gallery.DataGallery;
import ru.belrolia.reader4.ui.PhotoViewGallery;
import ru.belrolia.reader4.ui.gallery.GalleryViewPagerItemViewApp;
import ru.belrolia.reader4.util.ArticleFetcher;

/**
 * The older galleries, opened on the pictures of an article of a feed the list has loaded from the
 * stand-in news server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldGalleryTest {
    private NewsApiServer server;
    /**
     * Controllers built through start, newest first, for tearDown to destroy; an activity
     * destroyed by the test itself must not be added here.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void imagesActivityShowsTheArticlesPicturesAndSwipes() throws Exception {
        final Intent intent = galleryIntent(ImagesActivity.class);
        final ImagesActivity images = start(ImagesActivity.class, intent);
        AppHost.settle(2000);

        final ViewPager pager = images.findViewById(R.id.pager);
        // The asserted count of three is the number of pictures the test expects in article 6001's
        // gallery. PhotoViewer is checked for the same count.
        assertEquals(3, pager.getAdapter().getCount());
        // A non-null drawable on the page at the pager's scroll position means the first picture
        // loaded during the settle.
        assertNotNull(pageShowing(pager, 0).photoView.getDrawable());
        assertEquals("The parade opened the festival on Friday evening.", ((TextView) images.findViewById(R.id.description)).getText().toString());

        // With smoothScroll false, the pager jumps without animation, so after the settle page 1's
        // left edge equals the pager's scroll offset and pageShowing can find it.
        pager.setCurrentItem(1, false);
        AppHost.settle(2000);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(pageShowing(pager, 1).photoView.getDrawable());
    }

    @Test
    public void photoViewerShowsTheArticlesPicturesAndMovesToTheNext() throws Exception {
        final PhotoViewer viewer = start(PhotoViewer.class, galleryIntent(PhotoViewer.class));
        AppHost.settle(2000);

        final PhotoViewGallery gallery = viewer.findViewById(R.id.photoGallery);
        assertEquals(3, gallery.getAdapter().getCount());
        // The viewer opens on selection 0, the first picture.
        assertEquals(0, gallery.getSelection());
        assertNotNull(((ImageView) gallery.getSelectedView().findViewById(R.id.img)).getDrawable());

        // The page's zoomable picture takes every touch, so the next picture is selected as the
        // viewer itself selects the one it opens on.
        gallery.setSelection(1);
        AppHost.settle(2000);

        assertEquals(1, gallery.getSelection());
        assertNotNull(((ImageView) gallery.getSelectedView().findViewById(R.id.img)).getDrawable());
        assertEquals("The city band played until midnight.", ((TextView) viewer.findViewById(R.id.photo_description)).getText().toString());
        // The server gives the picture no credit or copyright, so no caption.
        assertEquals("", ((TextView) viewer.findViewById(R.id.descripion_photo)).getText().toString());
    }

    @Test
    public void bothGalleriesSaveThePicture() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // WRITE_EXTERNAL_STORAGE is granted through the shadow application before either screen is
        // built, so both save paths can run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Intent intent = galleryIntent(ImagesActivity.class);
        // This controller is not added to started because the test destroys it itself before
        // PhotoViewer is built; recording it would have tearDown destroy it a second time.
        final ActivityController<ImagesActivity> images = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        // The toast count is reset after galleryIntent has run the start and list screens, so only
        // toasts from the two saves are counted.
        ShadowToast.reset();
        images.get().findViewById(R.id.save).performClick();
        AppHost.settle(3000);
        images.pause().stop().destroy();
        // setClass retargets the same intent, extras included, to PhotoViewer and returns it, so
        // both screens open on identical data.
        final PhotoViewer viewer = start(PhotoViewer.class, intent.setClass(app, PhotoViewer.class));
        AppHost.settle(2000);
        viewer.findViewById(R.id.tap_area).performClick();
        AppHost.settle(3000);

        // One toast per save, the latest being the success text, and two content-resolver inserts
        // show that each save wrote one entry.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.photo_gallery_succes), ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    /** The culture feed, chosen in the list's drawer, holds the article with a photo book. */
    private Intent galleryIntent(Class<? extends Activity> screen) throws Exception {
        // Starts a server and keeps it in the field for tearDown, so each test calls this method
        // once.
        server = AppHost.startServer();
        final Intent startIntent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        startIntent.setAction(Intent.ACTION_MAIN);
        start(StartActivity.class, startIntent);
        AppHost.settle(3000);
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launched intent is built directly as ListActivity rather than loaded from its
        // component's class name.
        final ListActivity list = start(ListActivity.class, next);
        AppHost.settle(3000);
        rowOf(list.findViewById(R.id.left_drawer), "Culture").performClick();
        AppHost.settle(3000);

        // A null article fails here with a clear assertion instead of later inside the gallery
        // screen.
        final Article article = new ArticleFetcher("6001").getArticle();
        assertNotNull(article);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The same two extras, DATA_GALLERY and DATA_GALLERY_ARTICLE_ID, serve either screen; only
        // the target class differs.
        intent.putExtra("DATA_GALLERY", new DataGallery(0, article));
        intent.putExtra("DATA_GALLERY_ARTICLE_ID", article.getId());
        return intent;
    }

    /**
     * ViewPager keeps neighbouring pages as children offset by the page width, and the one on
     * screen has its left edge at the scroll offset. For example, with 480-pixel pages on page 1,
     * scrollX is 480 and the child at left 480 gives 0. position is used only in the failure
     * message.
     */
    private static GalleryViewPagerItemViewApp pageShowing(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0 && child instanceof GalleryViewPagerItemViewApp) {
                return (GalleryViewPagerItemViewApp) child;
            }
        }
        throw new AssertionError("no page " + position + " on screen");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }

    /** Scrolls the list row by row until the row with the text is on screen. */
    private static View rowOf(RecyclerView list, String text) {
        // Each adapter position is scrolled into view with a 50 ms settle, and the laid-out
        // children are searched after each scroll. A list of n items can cost n settles before the
        // AssertionError.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppHost.settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose characters equal text, descending only into
     * ViewGroups.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
