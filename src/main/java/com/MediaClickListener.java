/*
 * Opens a bound media item when its view is clicked. The item can go to the viewer, be launched,
 * or have its source URL handled on a worker thread, depending on its flags and type.
 */
package com;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;

public class MediaClickListener implements View.OnClickListener {
    public Media media;
    public View view;
    public ArrayList<IBodyItem> bodyItems;

    @Override
    public void onClick(View view) {
        // Clicks do nothing until bind has supplied the view, the media and the body items.
        if (media != null && this.view != null && bodyItems != null) {
            // The hi-res flag is checked first, so it wins over the type checks below. Types other
            // than 50 or 20 also go to the viewer.
            if (media.isUseHires()) {
                MediaViewer.open(this.view, media, bodyItems);
            } else if (media.getType() == 50) {
                MediaLauncher.launch(media);
            } else if (media.getType() == 20) {
                openSource(media);
            } else {
                MediaViewer.open(this.view, media, bodyItems);
            }
        }
    }

    public void bind(View view, Media media, ArrayList<IBodyItem> bodyItems) {
        this.media = media;
        this.bodyItems = bodyItems;
        this.view = view;
    }

    public final void openSource(Media _media) {
        final String src = _media.getSourceUrl();
        // An empty or null source URL is ignored. Otherwise a new thread runs SourceUrlTask.
        if (TextUtils.isEmpty(src)) return;
        new Thread(new SourceUrlTask(src)).start();
    }

}
