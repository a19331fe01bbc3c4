/*
 * Shows one HTML text block of an article as a TextView nested in a RelativeLayout. buildViews
 * must run first: it parses and trims the HTML, swaps each URLSpan for a recolored URLSpanBlack
 * and builds the views. createView then wires link clicks to ArticleActivity and returns the
 * container, or the fallback view if the build did not complete. refresh reapplies the shared text
 * size, and onClose drops every reference.
 */
package ru.belrolia.reader4.items;

import android.content.Intent;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader4.activity.ArticleActivity;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.common.LinkHelper;
import ru.belrolia.reader4.ui.ArticleView;
import ru.belrolia.reader4.util.HtmlUtils;
import ru.belrolia.reader4.util.LogUtils;
import com.TypefaceProvider;

/**
 * Class represent simple text block on article page
 */
public final class TextItem extends BaseItem {
    /**
     * When true, buildViews drops the top padding and quadruples the bottom padding.
     */
    public boolean compact = false;
    public String text;
    Spanned spannedText;
    TextView textView;
    RelativeLayout container;

    public TextItem(ArticleView articleView, String text) {
        super(articleView);
        this.text = text;
    }

    /**
     * Creates a compact item without top padding and with a larger bottom padding.
     */
    public TextItem(ArticleView articleView, String text, byte compact) {
        super(articleView);
        this.text = text;
        // Choosing this overload makes the item compact whatever the byte value.
        this.compact = true;
    }

    /**
     * Cuts trailing whitespace only. The loop leaves length at the last non-whitespace index: for
     * "ab  " it stops at 1, and subSequence(0, 2) gives "ab". Input that is all whitespace ends at
     * -1 and yields an empty sequence. Null becomes an empty string.
     */
    private static CharSequence trimTrailing(CharSequence string) {
        if(string == null) { string = "";
        } else {
            try {
                int length = string.length();
                while (--length >= 0 && Character.isWhitespace(string.charAt(length))) {
                }
                string = string.subSequence(0, length + 1);
            } catch(Exception e) {
                // On an exception the input is returned unchanged.
                e.printStackTrace();
            }
        }
        return string;
    }

    @Override
    public final View createView() {
        try {
            // Requires a completed buildViews with no onClose since then; empty parsed text also
            // falls back.
            if (textView != null && text != null && AppContext.getInstance() != null && spannedText != null && spannedText.length() != 0) {
                textView.setMovementMethod(LinkHelper.createMovementMethod(new LinkHelper.LinkClickListener() {
                        @Override
                        public final void onLinkClicked(String url) {
                            LogUtils.trace(
                                    this);
                            // Each clicked URL goes to ArticleActivity as the "link" extra, with
                            // the feed id added only when a feed is set.
                            Intent intent = new Intent(context, ArticleActivity.class);
                            intent.putExtra("link", url);
                            if (feed != null) {
                                intent.putExtra("feed_id", feed.getId());
                            }
                            context.startActivity(intent);
                        }
                    }
                ));
                prepareTextView(textView);
                return container;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Reached when the guard fails or any step throws.
        return createFallbackView();
    }

    @Override
    public final void refresh() {
        try {
            // ArticleView.textSize is static, so one change reaches every item; colors and padding
            // are not reapplied here.
            if (textView != null) textView.setTextSize(ArticleView.textSize);
            if (container != null) container.requestLayout();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void buildViews() {
        try {
            spannedText =  HtmlUtils.fromHtml(text);

            // The cast needs subSequence to return a Spanned, and the loop below needs the text
            // mutable. Any failure is caught at the end, which skips the remaining steps.
            spannedText = (Spanned) trimTrailing(spannedText);

            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration; each link keeps its range and URL.
            for (URLSpan span : spannedText.getSpans(0, spannedText.length(), URLSpan.class)) {
                int start = spannedText.getSpanStart(span);
                int end = spannedText.getSpanEnd(span);
                ((Spannable) spannedText).removeSpan(span);
                URLSpanBlack borderSpan = new URLSpanBlack(span.getURL());
                ((Spannable) spannedText).setSpan(borderSpan, start, end, 0);
            }

            container = new RelativeLayout(context, null, 0);

            textView = new TextView(context, null, 0);
            textView.setTypeface(TypefaceProvider.getInstance().getTextTypeface());
            textView.setTextSize(ArticleView.textSize);
            textView.setText(spannedText);

            if(articleView.nightMode) textView.setTextColor(0xffcccccc);
            else textView.setTextColor(0xff000000);

            // With a vertical offset of 10, a normal item gets 10 top and 10 bottom, and a compact
            // one gets 0 top and 40 bottom.
            textView.setPadding(ArticleView.getOffset(), compact ? 0 : ArticleView.getOffsetV(), ArticleView.getOffset(), ArticleView.getOffsetV()* (compact ? 4 : 1));

            container.addView(textView);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClose() {
        try {
            // Nulling text and textView makes later createView calls return the fallback.
            spannedText = null;
            text = null;
            if (textView != null) {
                textView.setText(null);
                textView = null;
            }
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Link span colored for the article's night mode; isInternal is fixed once, from a substring
     * test on the URL.
     */
    private class URLSpanBlack extends URLSpan {
        boolean isInternal =  false;

        public URLSpanBlack(String s) {
            super(s);
            if(s.contains("rme-rian")) isInternal = true;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass sets the default link color and underline first; the lines below
            // override both.
            super.updateDrawState(ds);
            try {
                if (articleView.nightMode) ds.setColor(0xff77ace2);
                else ds.setColor(0xff81aedb);

                // only internal links are underlined
                if (!isInternal) ds.setUnderlineText(false);
                else ds.setUnderlineText(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
