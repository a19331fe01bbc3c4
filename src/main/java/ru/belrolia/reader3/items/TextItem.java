/*
 * Paragraph row built from HTML text. Prepare converts the text to spans, trims trailing
 * whitespace, swaps each link span for URLSpanBlack, and wraps a TextView in a RelativeLayout.
 * GetItem installs a movement method so a tapped link opens ActivityOneArticle with the url as the
 * "link" extra, and returns the layout only when the text is non-empty. Refresh reapplies the
 * current article font size, and onClose clears the text.
 */
package ru.belrolia.reader3.items;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.HtmlToSpannedConverter;
import rianvova.Q;
import rianvova.ThreadTransanction;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.LinkMovementMethod;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.ui.UiArticleView;

public class TextItem extends Item {

	public TextItem(UiArticleView context, String text) {
		super(context);
		this.text = text;
	}
	TextView textView;
	public String text;
	public boolean wrap = false;
	/**
	 * wrap changes only the vertical padding set in Prepare.
	 */
	public TextItem(UiArticleView context,String text, boolean wrap) {
		super(context);
		this.text = text;
		this.wrap = wrap;
	}

	RelativeLayout rel;

	@Override
	public View GetItem(View cache) {
		try {
			// Text that is empty after trimming yields the placeholder, so whitespace-only
			// paragraphs add no row.
			if(textView!=null && text!=null && Loader.Self() != null  && spanned !=null && spanned.length()!=0 )
			{
				final LinkMovementMethod.IUrlHandler handler = new LinkMovementMethod.IUrlHandler() {

					@Override
					public void post(String url) {
						ThreadTransanction.BAssert.log("link " + url);
						Intent intent = new Intent(getContext(), ActivityOneArticle.class);
						intent.putExtra("link", url);
						getContext().startActivity(intent);
					}
				};
				textView.setMovementMethod(LinkMovementMethod.getInstance(handler));
				setFocusFalse(textView);
				return rel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetNull();
	}

	Spanned spanned;
	@Override
	public void Refresh() {
		try {


			if(textView!=null)	textView.setTextSize(UiArticleView.font);
			if(rel!=null)	rel.requestLayout();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void Prepare() {
		try {

			spanned = HtmlToSpannedConverter.Convert(text);
			// The Spannable casts below assume the trimmed converter result is still mutable;
			// otherwise the exception is caught and no views are built.
			spanned=(Spanned)trimTrailingWhitespace(spanned);


			URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
			// Each link span is removed and replaced by one over the same range with the same url
			// and flags 0.
			for (URLSpan sp: spans) {
				int start = spanned.getSpanStart(sp);
				int end = spanned.getSpanEnd(sp);
				((Spannable)spanned).removeSpan(sp);
				URLSpan sp1 = new URLSpanBlack(sp.getURL());
				((Spannable)spanned).setSpan(sp1, start, end, 0);
			}





			rel = new RelativeLayout(getContext(), null, 0);
			textView = new TextView(getContext(), null, 0);
			textView.setTypeface(Loader.GetTypefaceText());
			textView.setTextSize(UiArticleView.font);
			textView.setText(spanned);

			if(ui_parent.is_black)
				textView.setTextColor(Color.LTGRAY);
			else
				textView.setTextColor(Color.BLACK);


			// With offsetV = 10, wrap gives 0 padding on top and 40 on the bottom; otherwise both
			// are 10. Both sides always get getOffset.
			textView.setPadding(UiArticleView.getOffset(), (wrap)?0: UiArticleView.getOffsetV(), UiArticleView.getOffset(), ((wrap)?4:1)* UiArticleView.getOffsetV());
			rel.addView(textView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null becomes an empty string. For "abc \n" (length 5), i stops at index 2, and
	 * subSequence(0, 3) gives "abc"; all-whitespace input ends with i = -1 and returns an empty
	 * sequence.
	 */
	public CharSequence trimTrailingWhitespace(CharSequence source) {


		if (source == null)
			source="";
		else
		{
			try {

				int i = source.length();

				// loop back to the first non-whitespace character
				while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
				}

				source =source.subSequence(0, i+1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return  source;
	}	@Override
	public void onClose() {
		// Clearing text and spanned makes later GetItem calls return the placeholder.
		try {
			spanned=null;
			text = null;
			if(textView!=null)	textView.setText("");
			textView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Link span whose colour follows the parent's dark mode; it is underlined only when the url
	 * contains "rme-rian".
	 */
	private class URLSpanBlack extends URLSpan {
		public URLSpanBlack(String url) {
			super(url);
			if(url.contains("rme-rian"))
				is_article =true;


		}
		boolean is_article =false;

		@Override
		public void updateDrawState(TextPaint ds) {
			// The superclass runs first, so the colour and underline set here override its
			// defaults.
			super.updateDrawState(ds);
			try {
				if(ui_parent.is_black)
					ds.setColor(0xff81aedb);
				else
					ds.setColor(Q.getColor(R.color.date_color));

				if(!is_article)
				ds.setUnderlineText(false);
				else
					ds.setUnderlineText(true);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	
	
}
