/*
 * Replaces the stock link click handling. On a finger lift it finds the URLSpan under the touch,
 * clears the selection and offers the URL to the listener. If the listener is absent or returns
 * false, the span's own onClick runs. Touches that miss a link, and every other action, go to
 * LinkMovementMethod as usual.
 */
package com;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement of a text whose links go to a LinkClickListener instead of straight to the
 * system; a link that the listener does not handle opens as usual.
 */
public class LinkMovement extends LinkMovementMethod {

    public interface LinkClickListener {
        boolean onLinkClicked(String url);
    }

    private final LinkClickListener listener;

    public LinkMovement(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch to layout coordinates by removing the padding and adding the
            // scroll; x 120 with padding 16 and scroll 0 gives 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                Selection.removeSelection(buffer);
                // A true answer means the listener handled the link, so the span's default open is
                // skipped.
                if (listener != null && listener.onLinkClicked(links[0].getURL())) {
                    return true;
                }
                // When several spans cover the offset, only the first is used.
                links[0].onClick(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
