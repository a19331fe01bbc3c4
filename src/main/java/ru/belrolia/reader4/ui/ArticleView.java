/*
 * Builds an article's views into a vertical LinearLayout inside this ScrollView. set first clears
 * the previous content through release, then reads night mode and font size from the stored
 * settings. It adds a bold title view directly, then wraps the lead and body in TextItem objects
 * that each build their own view. The items list keeps those TextItems so release can call onClose
 * on each before the layout is emptied; set needs a non-null article.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belrolia.reader4.activity.ArticleActivity;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.items.BaseItem;
import ru.belrolia.reader4.items.TextItem;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.DeviceUtils;

/**
 * Shows an older-version article: its title, lead and body text, in the day or night colours and
 * the chosen font size.
 */
public class ArticleView extends ScrollView {
    /** Gets an article image once it has loaded into its view. */
    public interface ImageLoadedCallback {
        void onImageLoaded(View view, Bitmap bitmap);
    }

    /** Body text size in sp, shared by all article views. */
    public static float textSize = 18;
    public boolean nightMode;
    public Feed feed;
    private final LinearLayout content;
    private final ArrayList<BaseItem> items = new ArrayList<>();

    public ArticleView(Context context) {
        super(context);
        // The feed is taken only when the view sits in an ArticleActivity; otherwise it stays
        // null.
        if (context instanceof ArticleActivity) {
            feed = ((ArticleActivity) context).feed;
        }
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    public static int getOffset() {
        // Horizontal padding of 16 dp, converted to pixels for the current screen; getOffsetV
        // gives the vertical 8 dp the same way.
        return DeviceUtils.dpToPx(16);
    }

    public static int getOffsetV() {
        return DeviceUtils.dpToPx(8);
    }

    public void set(Article article) {
        release();
        nightMode = TinyDbWrap.getInstance().isBlackScreen();
        // Written to the static field, so every ArticleView that reads textSize afterwards sees
        // the new value.
        textSize = TinyDbWrap.getInstance().getCurrentFontSizeValue();
        setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        TextView title = new TextView(getContext());
        // A non-empty spiegel text takes the place of the title.
        title.setText(TextUtils.isEmpty(article.getSpiegel()) ? article.getTitle() : article.getSpiegel());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // The title is 4 sp larger than the body, e.g. 22 sp at the default 18.
        title.setTextSize(textSize + 4);
        title.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        title.setPadding(getOffset(), getOffsetV(), getOffset(), getOffsetV());
        content.addView(title);
        if (!TextUtils.isEmpty(article.getLead())) {
            // The lead is wrapped in b tags and passed the byte 1; it is skipped when null or
            // empty.
            items.add(new TextItem(this, "<b>" + article.getLead() + "</b>", (byte) 1));
        }
        items.add(new TextItem(this, article.getBody()));
        // Each item builds its views before its view is created and added, keeping the lead above
        // the body.
        for (BaseItem item : items) {
            item.buildViews();
            content.addView(item.createView());
        }
    }

    public void release() {
        for (BaseItem item : items) {
            item.onClose();
        }
        items.clear();
        content.removeAllViews();
    }
}
