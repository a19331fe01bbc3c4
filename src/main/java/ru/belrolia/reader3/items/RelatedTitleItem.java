/*
 * Header row shown above related articles. Prepare builds an uppercase title ending in a colon
 * with a 2-unit rule beneath it, coloured by dark mode or by the feed's related-article style.
 * GetItem returns that layout and logs an article-end event for the parent's current data on each
 * call.
 */
package ru.belrolia.reader3.items;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiArticleView;

public class RelatedTitleItem extends Item {
    RelativeLayout rel;

    public RelatedTitleItem(UiArticleView context) {
        super(context);

    }

    @Override
    public View GetItem(View cache) {
        if (Loader.Self() != null && rel != null) {
            // The event fires on every GetItem call that returns the layout, not just the first.
            TagM.EventArticleEnd(ui_parent.cur_data.id);
            return rel;
        }

        return GetNull();
    }

    /**
     * Releases nothing, so the layout stays usable after close.
     */
    @Override
    public void onClose() {


    }

    @Override
    public void Prepare() {
        try {
            boolean is_black = ui_parent.is_black;

            rel = new RelativeLayout(getContext(), null, 0);
            TextView textView = new TextView(getContext(), null, 0);
            // Id 10 anchors the rule's BELOW placement.
            textView.setId(10);
            textView.setTypeface(Loader.GetTypeface(), Typeface.NORMAL);
            textView.setText(Q.getStr(R.string.related_articles_title).toUpperCase() + ":");
            textView.setTextSize(20);
            textView.setPadding(UiArticleView.getOffset(), 0, UiArticleView.getOffset(), 0);
            rel.addView(textView);

            RelativeLayout line = new RelativeLayout(getContext());
            rel.addView(line);
            // The line must already be added, because addView gives it the default params copied
            // here; before that, getLayoutParams would be null.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(line.getLayoutParams());
            lp.addRule(RelativeLayout.BELOW, textView.getId());
            lp.height = (int) (2 * UiArticleView.den);
            // Side margins are added unless the device is a phone in portrait, where the rule runs
            // edge to edge.
            if (!Loader.IsPhone() || !Loader.IsPortrait()) {
                lp.leftMargin = UiArticleView.getOffset();
                lp.rightMargin = UiArticleView.getOffset();
            }
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            line.setLayoutParams(lp);

            rel.setPadding(0, UiArticleView.getOffsetV(), 0, UiArticleView.getOffsetV());

            if (is_black) {
                textView.setTextColor(Color.LTGRAY);
                line.setBackgroundColor(Color.LTGRAY);
            } else {
                textView.setTextColor(Color.BLACK);
                line.setBackgroundColor(Color.BLACK);
            }

            // Every link of the style chain must be present; a null from Style.GetColor leaves the
            // dark/light text colour. The rule keeps its dark/light colour either way.
            if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.article != null && feed.extra_data.style.article.related != null && feed.extra_data.style.article.related.color != null) {
                Integer c = Style.GetColor(feed.extra_data.style.article.related.color);
                if (c != null)
                    textView.setTextColor(c.intValue());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
