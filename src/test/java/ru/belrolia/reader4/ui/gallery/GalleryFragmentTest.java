/*
 * Checks the gallery as reached through MediaViewer.open. A plain Activity supplies the view's
 * context, and the start intent it records is launched as GalleryActivity. The test then reads the
 * pager, the description text and the save button from that screen. Both tests wrap two Media in
 * one BodyItem and open on the second, so the pager starts at index 1. Controls are toggled by
 * posting ToggleControlsEvent on the bus directly.
 */
package ru.belrolia.reader4.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.MediaViewer;
import com.ToggleControlsEvent;
import com.EventBusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.GalleryActivity;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.BodyItem;

/**
 * The photo gallery, opened on a picture of an article as the article opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    private static Media photo(String id, String description) {
        // The fourth argument, the download url, is null, so a photo built here does not bring up
        // the save button.
        return new Media(id, "rian", null, null, 10, null, description, "Photographer", null, 0, 0, null);
    }

    @Test
    public void opensOnTheTappedPhotoWithItsDescription() {
        final ArrayList<Media> medias = new ArrayList<>();
        medias.add(photo("m1", "The first comet"));
        medias.add(photo("m2", "The second comet"));
        final BodyItem body = new BodyItem();
        body.setMedias(medias);
        final ArrayList<IBodyItem> items = new ArrayList<>();
        items.add(body);

        final Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening on medias.get(1) while the body holds both photos makes the gallery start at
        // index 1 of 2.
        MediaViewer.open(new View(article), medias.get(1), items);
        final Intent next = shadowOf(article).getNextStartedActivity();
        final GalleryActivity screen = AppHost.launch(GalleryActivity.class, next);
        AppHost.settle(200);

        final ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // On failure the message lists every visible text; the caption is the description, a blank
        // line, then © and the photographer.
        assertTrue(AppHost.visibleTexts(screen).toString(),
                AppHost.visibleTexts(screen).contains("The second comet\n\n© Photographer"));

        // A single tap on the photo hides the description and the toolbar; another shows them.
        EventBusManager.getInstance().post(new ToggleControlsEvent());
        AppHost.settle(100);
        // After one toggle the description is INVISIBLE, so it keeps its space; the second toggle
        // makes it VISIBLE again.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.image_gallery_description).getVisibility());
        EventBusManager.getInstance().post(new ToggleControlsEvent());
        AppHost.settle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_gallery_description).getVisibility());
    }

    @Test
    public void aPhotoWithADownloadUrlShowsTheSaveButtonAfterASwipe() {
        final ArrayList<Media> medias = new ArrayList<>();
        // Only m1 has a download url; the gallery opens on m2, so the save button starts out GONE.
        medias.add(new Media("m1", "rian", null, "http://127.0.0.1/m1.jpg", 10, null, "The first comet", "Photographer", null, 0, 0, null));
        medias.add(photo("m2", "The second comet"));
        final BodyItem body = new BodyItem();
        body.setMedias(medias);
        final ArrayList<IBodyItem> items = new ArrayList<>();
        items.add(body);

        final Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        MediaViewer.open(new View(article), medias.get(1), items);
        final GalleryActivity screen = AppHost.launch(GalleryActivity.class, shadowOf(article).getNextStartedActivity());
        AppHost.settle(200);
        assertEquals(View.GONE, screen.findViewById(R.id.save_image).getVisibility());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0);
        AppHost.settle(200);
        // Index 0 shows m1, and its download url makes the save button visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_image).getVisibility());
    }
}
