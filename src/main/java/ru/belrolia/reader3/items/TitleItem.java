/*
 * Builds the header block of an article view: a bold title, the publication date under it, the
 * author on the right of the date row when present, and an optional thin divider, all inside one
 * RelativeLayout. Prepare creates the views once from the DataArticle and from the parent view's
 * theme and layout state. GetItem hands that layout out, Refresh reapplies the current font sizes
 * to the views already made, and onClose drops the layout so GetItem falls back to GetNull.
 * Prepare must run before GetItem can return anything but GetNull, and is_need_line must be set
 * before Prepare to have an effect.
 */
package ru.belrolia.reader3.items;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.ui.UiArticleView;

public class TitleItem extends Item
{
    RelativeLayout rel;
    /**
     * Read only in Prepare: when true, a divider line is added under the date and the container
     * gets vertical padding. Changing it after Prepare does not alter a layout already built.
     */
    public boolean is_need_line = true;
    DataArticle data;
    TextView textView;
    TextView authorView;
    TextView dateView;
    Date date;

    public TitleItem(UiArticleView aIabHelper, DataArticle data)
    {
        super(aIabHelper);
        this.data = data;
    }

    @Override
    public void Prepare()
    {
        try
        {
            // Without article data or the loader singleton nothing is built, rel stays null and
            // GetItem returns GetNull.
            if (data != null && Loader.Self() != null)
            {
                boolean is_black = ui_parent.is_black;
                rel = new RelativeLayout(getContext(), null, 0);

                textView = new TextView(getContext(), null, 0);
                // The fixed ids 10 and 11 are the anchors for the RelativeLayout rules below: the
                // date sits below the title, and the author and divider are placed relative to the
                // date.
                textView.setId(10);
				textView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
                textView.setTextSize(UiArticleView.font_title);
                textView.setText(data.title);
                // When a top photo is shown, the title gets no top padding so it sits directly
                // under the photo; otherwise it gets getOffsetV on both top and bottom.
                if (ui_parent.IsTopPhoto())
                {
                	textView.setPadding(UiArticleView.getOffset(), 0, UiArticleView.getOffset(), UiArticleView.getOffsetV());
                }
                else
                {
                	textView.setPadding(UiArticleView.getOffset(), UiArticleView.getOffsetV(), UiArticleView.getOffset(), UiArticleView.getOffsetV());
                }
                rel.addView(textView);

                dateView = new TextView(getContext(), null, 0);
                dateView.setId(11);
				dateView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
                dateView.setTextSize(UiArticleView.font_date);
                dateView.setText(data.pubDateAdapterString());
                dateView.setPadding(UiArticleView.getOffset(), 0, UiArticleView.getOffset(), UiArticleView.getOffsetV());
                rel.addView(dateView);

                if (is_black)
                {
                    textView.setTextColor(0xFFCCCCCC);
                    dateView.setTextColor(0xFF81AEDB);
                }
                else
                {
                    textView.setTextColor(0xFF000000);
                    dateView.setTextColor(0xFF3B638C);
                }
                // A title colour from the feed style overrides the theme colour set just above,
                // but only when Style.GetColor turns it into a non-null value.
                if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.article != null && feed.extra_data.style.article.title != null && feed.extra_data.style.article.title.color != null)
                {
                    Integer color = Style.GetColor(feed.extra_data.style.article.title.color);
                    if (color != null)
                    {
                        textView.setTextColor(color);
                    }
                }

                // This copy works only after addView, which gave dateView default layout params;
                // before that, getLayoutParams would return null.
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(dateView.getLayoutParams());
                lay.addRule(RelativeLayout.BELOW, textView.getId());
                dateView.setLayoutParams(lay);

                if (data.author != null)
                {
                    authorView = new TextView(getContext(), null, 0);
    				authorView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
                    authorView.setTextSize(UiArticleView.font_date);
                    authorView.setTextColor(0xFFAAD541);
                    authorView.setText(data.author);
                    authorView.setPadding(UiArticleView.getOffset(), 0, UiArticleView.getOffset(), UiArticleView.getOffsetV());
                    rel.addView(authorView);

                    RelativeLayout.LayoutParams lay_a = new RelativeLayout.LayoutParams(authorView.getLayoutParams());
                    lay_a.addRule(RelativeLayout.ALIGN_BASELINE, dateView.getId());
                    // Any non-zero anchor switches on a boolean rule such as ALIGN_PARENT_RIGHT,
                    // so 1 pins the author to the right edge while it stays on the date's
                    // baseline.
                    lay_a.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    authorView.setLayoutParams(lay_a);
                }

                if (is_need_line)
                {
                    RelativeLayout line = new RelativeLayout(getContext());
                    rel.addView(line);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(line.getLayoutParams());
                    params.addRule(RelativeLayout.BELOW, dateView.getId());
                    // The line is one density-scaled unit tall; with den at 2.0 it is 2 pixels.
                    params.height = (int)(1.0f*UiArticleView.den);
                    params.leftMargin = UiArticleView.getOffset();
                    params.rightMargin = UiArticleView.getOffset();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    line.setLayoutParams(params);

                    rel.setPadding(0, UiArticleView.getOffsetV(), 0, UiArticleView.getOffsetV());

                    // These setTextColor calls run after the feed style colour was applied, so
                    // when a divider is shown the title ends up in the theme colour.
                    if (is_black)
                    {
                        textView.setTextColor(0xFFCCCCCC);
                        line.setBackgroundColor(0xFFCCCCCC);
                    }
                    else
                    {
                        textView.setTextColor(0xFF000000);
                        line.setBackgroundColor(0xFF000000);
                    }
                }

                // date and author are hidden when a top photo follows the title
                if (ui_parent.IsTopPhoto())
                {
                    // Index 1 is the item right after this one. If the list has fewer than two
                    // items this call throws, the catch below logs it, and rel is kept with the
                    // date still visible.
                    if (ui_parent.items.get(1) instanceof ImageItem || (ui_parent.items.get(1) instanceof GalleryItem))
                    {
                        dateView.setVisibility(RelativeLayout.GONE);
                        if (authorView != null)
                        {
                            authorView.setVisibility(RelativeLayout.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View GetItem(View cache)
    {
        // The cache view is ignored. The layout built by Prepare is returned each time, and it is
        // null again after onClose.
        return rel != null && data != null && Loader.Self() != null
                ? rel : GetNull();
    }

    /**
     * Only text sizes are updated; text, colours and visibility keep what Prepare set, and
     * requestLayout makes the container measure again with the new sizes.
     */
    @Override
    public void Refresh()
    {
        try
        {
            if (textView != null)
            {
                textView.setTextSize(UiArticleView.font_title);
            }
            if (dateView != null)
            {
                dateView.setTextSize(UiArticleView.font_date);
            }
            if (authorView != null)
            {
                authorView.setTextSize(UiArticleView.font_date);
            }
            if (rel != null)
            {
                rel.requestLayout();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose()
    {
        // Only rel is cleared and the text views stay referenced, so Refresh can still resize
        // them, but GetItem returns GetNull until Prepare builds a new layout.
        rel = null;
    }
}
