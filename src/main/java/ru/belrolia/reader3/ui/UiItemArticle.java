/*
 * Renders one article row in a list. The constructor inflates a phone or tablet layout and caches
 * the child views. Set binds a DataArticle: it picks the style feed, shows the priority marker,
 * loads the picture from the memory cache or asynchronously, then runs the style passes for lines,
 * title, read bar, date and author, and background. Each colour comes from the feed's cell style
 * (normal for the default state, highlight for the pressed state), with light or black-screen
 * defaults. Title styling needs the measured text width, so it is posted for later when the width
 * is zero or the picture visibility has just changed.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.HtmlToSpannedConverter;
import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;

import ui.EllipsizingTextView;
import ui.VovaImageView;

public class UiItemArticle extends RelativeLayout
{
	/**
	 * The title and lead share four lines; setStyleTitle_ gives the lead whatever the title
	 * leaves.
	 */
	EllipsizingTextView	text;
	TextView			lead;
	VovaImageView		image;
	ImageView			ico, flash;
	TextView			date;
	RelativeLayout		read;
	TextView			author;
	View				line1, line2;

	/**
	 * Stored by Set and read later by setStyleTitle_, which may run after Set returns, and by
	 * setStyleRead.
	 */
	DataArticle			current_article;

	public UiItemArticle(Context context)
	{
		super(context);
		// Both layouts must define every id looked up below, or findViewById returns null and the
		// setters that follow throw.
		if (Loader.IsPhone()) {
			inflate(context, R.layout.ui_item_article, this);
		} else {
			inflate(context, R.layout.ui_item_article_big, this);
		}

		text = (EllipsizingTextView) findViewById(R.id.text_article_text);
		text.setMaxLines(4);
		text.setTypeface(Loader.GetTypefaceText());

		lead = (TextView) findViewById(R.id.text_article_lead);
		lead.setMaxLines(4);
		lead.setTypeface(Loader.GetTypefaceText());

		image = (VovaImageView) findViewById(R.id.image_article_date);
		ico = (ImageView) findViewById(R.id.image_article_icon);

		flash = (ImageView) findViewById(R.id.image_article_flash);

		date = (TextView) findViewById(R.id.text_article_date);
		date.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);

		read = (RelativeLayout) findViewById(R.id.frame_article_readon);
		author = (TextView) findViewById(R.id.text_article_author);
		author.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
		line1 = findViewById(R.id.view_article_line1);
		line2 = findViewById(R.id.view_article_line2);

		// This selector lasts only until setStyleBack replaces the background at the end of each
		// Set.
		this.setBackgroundResource(R.drawable.article_list_selector);

	}

	/**
	 * True only inside Set when the picture switches between shown and not shown. The text width
	 * from the last layout is then stale, so setStyleTitle defers. It is reset at the end of Set.
	 */
	boolean	is_change_image_visibility	= false;

	public void Set(final DataArticle data)
	{
		current_article = data;

		// The current feed is used unless the black screen is off, the current feed is not
		// commercial, and a commercial feed matches this article; that commercial feed then
		// supplies the styles.
		DataHandshake.DataFeed feed = null;
		try {
			feed = Loader.Self().GetHandshake().GetCurrentFeed();
			if (feed != null && Loader.Self() != null && !Loader.Self().GetIsBlackScreen() && !feed.isCommercial()) {
				DataHandshake.DataFeed feed_commercial = Loader.Self().GetHandshake().GetCommercialFeed(data);
				if (feed_commercial != null) {
					ThreadTransanction.BAssert.log("feed_commercial " + feed_commercial.title);
					feed = feed_commercial;
				}
			}
		} catch (Exception e) {
			// On any failure, feed keeps whatever was assigned before the exception, possibly
			// null, and every style pass then falls back to its defaults.
			e.printStackTrace();
		}

		image.setTag((int) (Math.random() * 1000));

		if (data.author != null) {
			author.setText(data.author);
		} else {
			author.setText("");
		}

		date.setText(data.pubDateAdapterString());

		// A numeric priority below 2 shows the flash marker. For example, "1" shows it, "2" hides
		// it, and "abc" hides it via the catch.
		if ((data.priority != null)) {
			try {
				int p = Integer.parseInt(data.priority);
				if (p < 2)
					flash.setVisibility(View.VISIBLE);
				else
					flash.setVisibility(View.GONE);
			} catch (Exception ex) {
				flash.setVisibility(View.GONE);
			}
		} else {
			flash.setVisibility(View.GONE);
		}

		image.clearAnimation();
		image.setClickable(false);
		// The visibility is captured before hiding so the branches below can tell whether it
		// flips.
		Integer visibility = image.getVisibility();
		image.setVisibility(View.GONE);
		ico.setVisibility(View.GONE);

		// Clearing the texts stops a reused row from showing the previous article while title
		// styling is deferred.
		text.setText("");
		lead.setText("");
		is_change_image_visibility = false;

		// A picture is shown only for articles with a main image that are not search results;
		// search results carry titleexcerpts.
		boolean is_image = data.getMain() != null && data.titleexcerpts == null;
		if (is_image) {
			if (visibility != View.VISIBLE) {
				is_change_image_visibility = true;
			}

			// Next to a picture the texts need no padding; without one they get the 5dp left
			// padding set below.
			text.setPadding(0, 0, 0, 0);
			lead.setPadding(0, 0, 0, 0);
			date.setPadding(0, 0, 0, 0);

			final String url_title = data.url_title;

			DataArticle.DataImageKey k;
			// Phones request a square h×h image. Tablets request a 1.5:1 one, so h = 100 gives a
			// 150×100 key.
			if (Loader.IsPhone()) {
				int h = (int) getResources().getDimension(R.dimen.main_margin_article_imgheight);
				k = new DataArticle.DataImageKey(h, h, 1);
			} else {
				int h = (int) getResources().getDimension(R.dimen.main_margin_article_height);
				k = new DataArticle.DataImageKey((int) (1.5 * h), h, 1);
			}

			// Overlays an attachment icon chosen by the article type; any other type hides the
			// icon.
			final Runnable run_ico = new Runnable() {
				@Override
				public void run()
				{
					ico.setVisibility(View.VISIBLE);
					if (data.type.equals("audio")) {
						ico.setImageResource(R.drawable.music_att);
					} else if (data.type.equals("photo")) {
						ico.setImageResource(R.drawable.photo_att);
					} else if (data.type.equals("infographics")) {
						ico.setImageResource(R.drawable.infogr_att);
					} else if (data.type.equals("video")) {
						ico.setImageResource(R.drawable.video_att);
					} else if (data.type.equals("cartoon")) {
						ico.setImageResource(R.drawable.karik_att);
					} else {
						ico.setVisibility(View.GONE);
					}
				}
			};

				final DataArticle.DataImageKey key = k;
				// A bitmap cached under the main image id is shown at once, together with its
				// icon.
				Bitmap cashe = Vova.ImageHelper.getBitmapFromMemCache(data.getMain().id);
				if (cashe != null) {
					image.Set(cashe,true);
					image.setVisibility(View.VISIBLE);
					run_ico.run();
				} else {
					// On a cache miss the image loads asynchronously with an in-progress
					// placeholder. The callback stores the bitmap under the same id, so the next
					// Set of this article hits the cache. The icon is added only when the bitmap
					// did not come from memory. The error and retry hooks do nothing.
					Vova.ImageHelper.Load(image, data.get(key), new Vova.ImageHelper.OnVovaBitmapLoaded() {
						@Override
						public Bitmap post(VovaImageView imageView, Bitmap bitmap, boolean isLoadedFromMem) {
							Vova.ImageHelper.addBitmapToMemoryCache(data.getMain().id,bitmap);
							if (!isLoadedFromMem){
								run_ico.run();
							}
							return bitmap;
						}

						@Override
						public void onTry() {

						}

						@Override
						public void onError() {

						}
					}, null, R.drawable.placeholder_inprocess);
				}
		} else {
			// Without a picture, the flag is raised only if the picture was visible before this
			// call.
			if (visibility == View.VISIBLE) {
				is_change_image_visibility = true;
			}
			// 5dp is converted to pixels, so a density of 2 gives 10px.
			Integer pad = (int) (5f * Q.getDensity());
			text.setPadding(pad, 0, 0, 0);
			lead.setPadding(pad, 0, 0, 0);
			date.setPadding(pad, 0, 0, 0);
		}

		// setStyleTitle must run while is_change_image_visibility still holds its value for this
		// call; a posted run happens after the reset below.
		setStyleLine(feed);
		setStyleTitle(feed);
		setStyleRead(feed);
		setStyleText(feed);
		setStyleBack(feed);
		is_change_image_visibility = false;
	}

	/**
	 * Colours the two divider views from the normal bottombar's top and bottom entries. A missing
	 * entry or an unparsable colour (GetColor returning null) keeps the default.
	 */
	void setStyleLine(DataHandshake.DataFeed feed)
	{
		final boolean is_black = ProjectRelations.isBlackScreen();
		Integer color_line2 = is_black ? 0xFFDDDDDD : 0xFFD9DADC;
		Integer color_line1 = is_black ? 0xFF191919 : 0xFFFFFFFF;

		if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.cell != null
				&& feed.extra_data.style.cell.normal != null) {
			if (feed.extra_data.style.cell.normal.bottombar != null && feed.extra_data.style.cell.normal.bottombar.top != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.bottombar.top.color);
				if (t != null)
					color_line1 = t;
			}
			if (feed.extra_data.style.cell.normal.bottombar != null && feed.extra_data.style.cell.normal.bottombar.bottom != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.bottombar.bottom.color);
				if (t != null)
					color_line2 = t;
			}
		}

		line1.setBackgroundColor(color_line1);
		line2.setBackgroundColor(color_line2);
	}

	/**
	 * Sets the title and lead text and colours. It relies on text already being measured, because
	 * the title's line count sets the lead's line budget.
	 */
	void setStyleTitle_(DataHandshake.DataFeed feed)
	{
		final boolean is_black = ProjectRelations.isBlackScreen();
		Integer color_title_on = is_black ? 0xffdddddd : 0xff000000;
		Integer color_title_off = is_black ? 0xffdddddd : 0xff000000;
		Integer color_lead_on = is_black ? 0xffaaaaaa : 0xff666666;
		Integer color_lead_off = is_black ? 0xffaaaaaa : 0xff666666;
		if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.cell != null) {
			if (feed.extra_data.style.cell.normal != null && feed.extra_data.style.cell.normal.title != null
					&& feed.extra_data.style.cell.normal.title.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.title.color);
				if (t != null) {
					color_title_off = t;
					color_title_on = t;
				}
			}
			if (feed.extra_data.style.cell.highlight != null && feed.extra_data.style.cell.highlight.title != null
					&& feed.extra_data.style.cell.highlight.title.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.highlight.title.color);
				if (t != null)
					color_title_on = t;
			}
			if (feed.extra_data.style.cell.normal != null && feed.extra_data.style.cell.normal.lead != null
					&& feed.extra_data.style.cell.normal.lead.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.lead.color);
				if (t != null) {
					color_lead_off = t;
					color_lead_on = t;
				}
			}
			if (feed.extra_data.style.cell.highlight != null && feed.extra_data.style.cell.highlight.lead != null
					&& feed.extra_data.style.cell.highlight.lead.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.highlight.lead.color);
				if (t != null)
					color_lead_on = t;
			}

		}

		// The pressed spec is listed first because ColorStateList uses the first matching spec;
		// the empty spec matches every state.
		ColorStateList myColorStateList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { color_title_on, color_title_off });

		ColorStateList myColorStateList2 = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { color_lead_on, color_lead_off });

		String str_title = current_article.title;
		String str_lead = current_article.description;

		// Search results show highlighted excerpts in place of the title and description,
		// converted from HTML and passed through setRedSpan.
		boolean is_search = false;
		if (current_article.titleexcerpts != null) {
			str_title = current_article.titleexcerpts;
			is_search = true;
		}
		if (current_article.leadexcerpts != null) {
			str_lead = current_article.leadexcerpts;
			is_search = true;
		}
		if (str_lead == null) {
			str_lead = "";
		}
		// Lines taken by the title decide how many lines are left for the lead
		StaticLayout staticLayoutvova = new StaticLayout(str_title, text.getPaint(), text.getMeasuredWidth() - text.getPaddingLeft()
				- text.getPaddingRight() - flash.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		Integer c = staticLayoutvova.getLineCount();
		text.setTextColor(myColorStateList);
		if (!is_search) {
			text.setText(str_title);
		} else {
			Spannable s = (Spannable) HtmlToSpannedConverter.Convert(str_title);
			setRedSpan(s);
			text.setText(s);
		}

		// The lead gets 4 minus the title lines, so a one-line title leaves three lines for the
		// lead. A title of four or more lines leaves the lead at the empty text set in Set.
		if (c < 4) {
			lead.setMaxLines(4 - c);
			if (!is_search) {
				lead.setText(HtmlToSpannedConverter.Convert(str_lead));
				lead.setTextColor(myColorStateList2);
			} else {

				Spannable s = (Spannable) HtmlToSpannedConverter.Convert(str_lead);
				setRedSpan(s);
				lead.setText(s);

				lead.setTextColor(myColorStateList2);
			}
		}
	}

	// Pairs of non-breaking spaces mark the ranges to highlight
	public static void setRedSpan(Spannable s)
	{
		// Collects the indices of every non-breaking space (char 160) in order.
		ArrayList<Integer> al = new ArrayList<Integer>();
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			if (s.charAt(i) == 160) {
				al.add(i);
			}
		}
		i = 0;
		// Consecutive indices pair up as start and end. The end is exclusive, so the closing
		// marker stays uncoloured, and an odd trailing marker is ignored. For example, indices 3,
		// 9 and 15 give one span over [3, 9).
		while (al.size() > i + 1) {
			s.setSpan(new RedSpan(""), al.get(i), al.get(i + 1), 0);
			i += 2;
		}
	}

	/**
	 * A span drawn red without an underline, built on URLSpan with an empty URL.
	 */
	static public class RedSpan extends URLSpan
	{
		public RedSpan(String url)
		{
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setColor(0xFFFF0000);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Styles now if the text is measured and the picture visibility did not just change. Otherwise
	 * it posts to the Handler of the calling thread's looper, so styling runs after the current
	 * message, when a layout pass may have measured the view.
	 */
	void setStyleTitle(final DataHandshake.DataFeed feed)
	{
		if ((text.getMeasuredWidth() > 0) && (!is_change_image_visibility)) {
			setStyleTitle_(feed);
		} else {
			Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run()
				{
					setStyleTitle_(feed);
				}
			});
		}
	}

	/**
	 * Colours the date and author for the normal and pressed states. The author colour is derived
	 * from the feed's pubdate colour, and a normal pubdate entry sets both states. A highlight
	 * entry changes only the pressed date and author colours.
	 */
	void setStyleText(DataHandshake.DataFeed feed)
	{
		Integer color_pub_on = Q.getColor(R.color.date_color);
		Integer color_pub_off = Q.getColor(R.color.date_color);
		Integer color_author_on = Q.getColor(R.color.color_for_author_name);
		Integer color_author_off = Q.getColor(R.color.color_for_author_name);
		Integer int_step = 0x222222;

		// In black-screen mode only the date switches to its dark resource colour; the author
		// keeps its resource colour unless the feed overrides it.
		boolean is_black = (Loader.Self() != null && Loader.Self().GetIsBlackScreen());
		if (is_black) {
			color_pub_on = Q.getColor(R.color.date_color_black);
			color_pub_off = Q.getColor(R.color.date_color_black);
		}

		if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.cell != null) {
			if (feed.extra_data.style.cell.normal != null && feed.extra_data.style.cell.normal.pubdate != null
					&& feed.extra_data.style.cell.normal.pubdate.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.pubdate.color);
				if (t != null) {
					color_pub_off = t;
					color_pub_on = t;
					try {
						// Each channel is lightened by 0x22 and capped at 0xFF, keeping alpha; for
						// example, 0xFF333333 becomes 0xFF555555.
						int r = UiItemArticleRight.stepColor(t, int_step);
						color_author_on = r;
					} catch (Exception ex) {
						color_author_on = t;
					}
					try {
						int r = UiItemArticleRight.stepColor(t, int_step);
						color_author_off = r;
					} catch (Exception ex) {
						color_author_off = t;
					}
				}
			}
			if (feed.extra_data.style.cell.highlight != null && feed.extra_data.style.cell.highlight.pubdate != null
					&& feed.extra_data.style.cell.highlight.pubdate.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.highlight.pubdate.color);
				if (t != null) {
					color_pub_on = t;
					try {
						int r = UiItemArticleRight.stepColor(t, int_step);
						color_author_on = r;
					} catch (Exception ex) {
						color_author_on = t;
					}
				}
			}

		}

		ColorStateList myColorStateList = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { color_pub_on, color_pub_off });

		ColorStateList myColorStateList2 = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { color_author_on, color_author_off });

		date.setTextColor(myColorStateList);
		author.setTextColor(myColorStateList2);
	}

	/**
	 * Colours the read bar: read articles (read equal to "1") get the activity's read colour, and
	 * all others get the unread colour or the feed's normal unreadbar colour.
	 */
	void setStyleRead(DataHandshake.DataFeed feed)
	{
		Integer color_read_on = ActivityMain.Self().getNoReadColor();
		Integer color_read_off = ActivityMain.Self().getReadColor();
		if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.cell != null) {
			if (feed.extra_data.style.cell.normal != null && feed.extra_data.style.cell.normal.unreadbar != null
					&& feed.extra_data.style.cell.normal.unreadbar.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.unreadbar.color);
				if (t != null) {
					color_read_on = t;
				}

			}
			if (feed.extra_data.style.cell.highlight != null && feed.extra_data.style.cell.highlight.unreadbar != null
					&& feed.extra_data.style.cell.highlight.unreadbar.color != null) {
				Style.GetColor(feed.extra_data.style.cell.highlight.unreadbar.color);
			}
		}
		if ((current_article != null) && (current_article.read.equals("1")))
			read.setBackgroundColor(color_read_off);
		else
			read.setBackgroundColor(color_read_on);
	}

	/**
	 * Builds a pressed/default background. The default 0xffffff has zero alpha, so the row is
	 * transparent unless the feed sets a normal background colour. The pressed colour is light
	 * blue, translucent white on black screen, or the highlight colour.
	 */
	void setStyleBack(DataHandshake.DataFeed feed)
	{
		boolean is_black = ProjectRelations.isBlackScreen();
		Integer color_back_on = 0xffffff;
		Integer color_back_off = is_black ? 0x55ffffff : 0xffcadef0;
		if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.cell != null) {
			if (feed.extra_data.style.cell.normal != null && feed.extra_data.style.cell.normal.background != null
					&& feed.extra_data.style.cell.normal.background.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.normal.background.color);
				if (t != null) {
					color_back_on = t;

				}
			}
			if (feed.extra_data.style.cell.highlight != null && feed.extra_data.style.cell.highlight.background != null
					&& feed.extra_data.style.cell.highlight.background.color != null) {
				Integer t = Style.GetColor(feed.extra_data.style.cell.highlight.background.color);
				if (t != null)
					color_back_off = t;
			}

		}
		StateListDrawable states = new StateListDrawable();
		ColorDrawable def = new ColorDrawable(color_back_on);
		ColorDrawable sel = new ColorDrawable(color_back_off);
		// The pressed state is added before the empty catch-all because StateListDrawable uses the
		// first matching state.
		states.addState(new int[] { android.R.attr.state_pressed }, sel);
		states.addState(new int[] {}, def);
		// Replaces the selector set in the constructor, so every bound row uses the feed-derived
		// states.
		setBackgroundDrawable(states);
	}
}
