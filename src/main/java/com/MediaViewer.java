/*
 * Collects the photo and video media (types 10 and 20) from the article's body items in order,
 * finds the tapped media among them, and starts the gallery with that list and the start position.
 */
package com;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import ru.belrolia.reader.activity.GalleryActivity;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.BodyItem;

/**
 * Opens the gallery on a picture of an article, with all the article's pictures to swipe through.
 */
public final class MediaViewer {

    private MediaViewer() {
    }

    public static void open(View view, Media media, ArrayList<IBodyItem> bodyItems) {
        ArrayList<Media> medias = new ArrayList<>();
        for (IBodyItem item : bodyItems) {
            // Items that are not BodyItem, or that have no medias, add nothing.
            if (item instanceof BodyItem && ((BodyItem) item).getMedias() != null) {
                for (Media m : ((BodyItem) item).getMedias()) {
                    if (m != null && (m.getType() == 10 || m.getType() == 20)) {
                        medias.add(m);
                    }
                }
            }
        }
        // indexOf compares with equals; when the tapped media is not in the list it is put first,
        // so the gallery still opens on it.
        int position = medias.indexOf(media);
        if (position < 0) {
            medias.add(0, media);
            position = 0;
        }
        Intent intent = new Intent(view.getContext(), GalleryActivity.class);
        intent.putExtra("mDatas", medias);
        intent.putExtra("position", position);
        view.getContext().startActivity(intent);
    }
}
