/*
 * Builds a LinkMovementMethod that, when a finger lifts, finds the URLSpan under the touch point,
 * hands its URL to the listener and consumes the event. Every other touch goes to the default
 * LinkMovementMethod handling.
 */
package ru.belrolia.reader4.common;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps in a text view go to a listener instead of the browser.
 */
public final class LinkHelper {
    private LinkHelper() {
    }

    public interface LinkClickListener {
        void onLinkClicked(String url);
    }

    public static MovementMethod createMovementMethod(final LinkClickListener listener) {
        return new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Moves the touch into layout coordinates by subtracting padding and adding
                    // scroll; a touch at x 120 with left padding 20 and no scroll gives 100.
                    int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                    int line = widget.getLayout().getLineForVertical(y);
                    int offset = widget.getLayout().getOffsetForHorizontal(line, x);
                    // Spans covering that character offset; when several overlap, only the first
                    // is reported.
                    URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                    if (links.length != 0) {
                        listener.onLinkClicked(links[0].getURL());
                        return true;
                    }
                }
                // Reached when the finger did not lift or no link lies under it.
                return super.onTouchEvent(widget, buffer, event);
            }
        };
    }
}
