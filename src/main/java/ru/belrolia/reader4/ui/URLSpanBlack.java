/*
 * Link span that keeps URLSpan's click and draw behaviour but repaints the text in the given
 * colour. The constructor leaves underline true, so the link is drawn underlined.
 */
package ru.belrolia.reader4.ui;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanBlack extends URLSpan {

    Integer color;
    boolean underline;

    public URLSpanBlack(String url, Integer color) {
        super(url);
        this.underline = false;
        this.color = color;
        this.underline = true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        try {
            ds.setColor(color);
            if (!underline) {
                ds.setUnderlineText(false);
            } else {
                ds.setUnderlineText(true);

            }
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }
}
