/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): HTML text to a spannable.
 */
package rianvova;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class HtmlToSpannedConverter {
	/** Always a SpannableStringBuilder (callers cast it to Spannable), trailing blank lines trimmed. */
	public static Spanned Convert(String aHtml) {
		SpannableStringBuilder s = new SpannableStringBuilder(Html.fromHtml(aHtml == null ? "" : aHtml, Html.FROM_HTML_MODE_LEGACY));
		while (s.length() > 0 && Character.isWhitespace(s.charAt(s.length() - 1)))
			s.delete(s.length() - 1, s.length());
		return s;
	}
}
