/*
 * On finger lift over a URLSpan, its url goes to the handler and the event is consumed; any other
 * event, or a lift with no link or no handler, goes to the platform method.
 */
package ru.belrolia.reader3.activity;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link clicks in an article's text go to the given handler (which opens them in the app) instead of a browser. */
public class LinkMovementMethod extends android.text.method.LinkMovementMethod {
	public interface IUrlHandler {
		void post(String url);
	}

	final IUrlHandler handler;

	LinkMovementMethod(IUrlHandler aHandler) {
		handler = aHandler;
	}

	public static LinkMovementMethod getInstance(IUrlHandler aHandler) {
		return new LinkMovementMethod(aHandler);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && handler != null) {
			Layout layout = widget.getLayout();
			// Padding is removed and scroll added, so a scrolled view still maps the touch to the
			// right character.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
			// With overlapping links the first span returned wins.
			if (links.length != 0) {
				handler.post(links[0].getURL());
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
