/*
 * Builds a header bar whose background depends on the display mode and on the current genre's
 * feed. The constructor stacks four children: a full-size background image, a 1 dp bottom line, a
 * decorative image and the back control. It then hides the line and the image unless the loader
 * reports black-screen mode. onLayout rebuilds the background only when the width changes, and
 * Refresh stores the article and zeroes the cached width to force a rebuild. In light mode the
 * background is stitched from asset pieces scaled to the bar height, and a feed style image or
 * color, when present, then replaces it.
 */
package ru.belrolia.reader3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rianvova.ProjectRelations;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;

public class UiBarContent extends RelativeLayout
{
	public UiBarContent(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// image_back and back are field initializers, which run right after super(), so both
		// already exist here; getContext() inside them already returns the context passed to
		// super.
		image_back.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image_back);
		image_back.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		v = new View(getContext());
		addView(v);
		// Height of 1 dp converted to pixels, e.g. 3 px at density 3.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * getResources().getDisplayMetrics().density));
		lp.addRule(ALIGN_PARENT_BOTTOM, 1);
		v.setBackgroundColor(getResources().getColor(R.color.main_genre_line));
		v.setLayoutParams(lp);
		
		
		
		im = new ImageView(getContext());
		im.setScaleType(ImageView.ScaleType.FIT_START);
		im.setImageResource(R.drawable.fullscr_egg);
		addView(im);
		im.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		{
			{
				// Leaves the 1 dp bottom line uncovered by the decorative image.
				bottomMargin = (int) (1 * getResources().getDisplayMetrics().density);
				
			}
		});
	
		
		// The line and the decorative image stay visible only when the loader exists and reports
		// black mode; otherwise both leave the layout, though later layout passes may change im's
		// visibility.
		if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
		{
			setBackgroundColor(getResources().getColor(R.color.bar_for_black));
		}
		else
		{
			v.setVisibility(View.GONE);
			im.setVisibility(View.GONE);
		}
		
		// Added last so the back control draws above all other children.
		addView(back);
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		try
		{
			// w caches the width of the last build, so the bitmap work runs only when the width
			// changes; Refresh sets w to 0 to force a rebuild.
			if (r - l != w)
			{
				// Clears any feed style image from the previous pass before a new background is
				// chosen.
				image_back.setImageBitmap(null);
				w = r - l;
				
				if (!ProjectRelations.isBlackScreen())
				{
					im.setVisibility(View.INVISIBLE);
					
					// Every piece is scaled to this height with its width kept in proportion, e.g.
					// a 40×20 piece at h = 60 becomes 120×60.
					int h = Math.round(getResources().getDimension(R.dimen.main_genreheight));
					Paint p = new Paint();
					
					boolean b_yourep = false;
					try
					{
						// Any failure here, such as a missing handshake or genre, leaves b_yourep
						// false and the ordinary three-piece background.
						b_yourep = Loader.Self().GetHandshake().IsYouReporterFeed(Vova.GenresData.GetCurrentGenre().GetId());
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
					
					// There are two layouts: the reporter feed uses a stretched center plus a
					// right piece, and any other feed uses left, center and right pieces.
					if (b_yourep)
					{
						Bitmap bb2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canv = new Canvas(bb2);
						
						Bitmap b1 = Loader.GetAssetsImage("rep_right.png"); // right
						b1 = Bitmap.createScaledBitmap(b1, b1.getWidth() * h / b1.getHeight(), h, true);
						// The center fills everything left of the right piece, e.g. w = 1080 with
						// a 240 px right piece gives an 840×h center; it is skipped when the right
						// piece is as wide as the bar.
						if (w - b1.getWidth() > 0)
						{
							Bitmap b3 = Loader.GetAssetsImage("rep_center.png");
							b3 = Bitmap.createScaledBitmap(b3, w - b1.getWidth(), h, true);
							canv.drawBitmap(b3, 0, 0, p);
						}
						canv.drawBitmap(b1, w - b1.getWidth(), 0, p);
						
						setBackgroundDrawable(new BitmapDrawable(bb2));
					}
					else // left without logo
					{
						Bitmap bb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canv = new Canvas(bb);
						
						Bitmap b1 = Loader.GetAssetsImage("left_without_logo.png"); // без логотипа
						b1 = Bitmap.createScaledBitmap(b1, b1.getWidth() * h / b1.getHeight(), h, true);
						Bitmap b3 = Loader.GetAssetsImage("right.png");
						b3 = Bitmap.createScaledBitmap(b3, b3.getWidth() * h / b3.getHeight(), h, true);
						
						canv.drawBitmap(b1, 0, 0, p);// рисуем левую часть
						canv.drawBitmap(b3, w - b3.getWidth(), 0, p);// рисуем правую часть
						
						// This is the space between the two end pieces; if they meet or overlap,
						// no center is drawn.
						int w2 = w - b1.getWidth() - b3.getWidth();
						
						if (w2 > 0)
						{
							Bitmap b2 = Loader.GetAssetsImage("center.png");
							b2 = Bitmap.createScaledBitmap(b2, w2, h, true);
							canv.drawBitmap(b2, b1.getWidth(), 0, p);
						}
						setBackgroundDrawable(new BitmapDrawable(bb));
					}
				}
				else
				{
					im.setVisibility(View.VISIBLE);
				}
				
				
				// the article's commercial feed, if any, overrides the genre feed style
				DataHandshake.DataFeed feed = null;
				try
				{
					// If the lookup fails, feed stays null and the styling below is skipped. The
					// article's feed replaces the genre feed only in light mode, only when the
					// genre feed is not itself commercial, and only when Refresh has set an
					// article.
					feed = Loader.Self().GetHandshake().GetFeed(Vova.GenresData.GetCurrentGenre().GetId());
				
					if(feed!=null&&Loader.Self() != null && !Loader.Self().GetIsBlackScreen() && !feed.isCommercial() && article!=null)
					{
						DataHandshake.DataFeed feed_commercial = Loader.Self().GetHandshake().GetCommercialFeed(article);
						if(feed_commercial!=null)
						{
							ThreadTransanction.BAssert.log("feed_commercial "+feed_commercial.title);
							feed = feed_commercial;
						}
					}
					
				}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				
				// Each level of the style chain is checked, so a feed without a navbar background
				// keeps the background chosen above.
				if(feed!=null&&
						feed.extra_data!=null&&
						feed.extra_data.style!=null&&feed.extra_data.style.article!=null&&feed.extra_data.style.article.navbar!=null&&feed.extra_data.style.article.navbar.background!=null)
				{
					// A color is read only when the image string is null, so an image that fails
					// to load leaves the background unchanged; either source that applies hides
					// the decorative image.
					String image = feed.extra_data.style.article.navbar.background.getImage();
					if (image != null)
					{
						Bitmap bitmap = Style.GetBitmap(image);
						if(bitmap != null){
							image_back.setImageBitmap(bitmap);
							im.setVisibility(View.INVISIBLE);
						}
					}
					else if(feed.extra_data.style.article.navbar.background.color!=null)
					{
						Integer c = Style.GetColor(feed.extra_data.style.article.navbar.background.color);
						if (c != null)
						{
							im.setVisibility(View.INVISIBLE);
							// Replaces the stitched bitmap background with a plain color.
							setBackgroundColor(c);
						}
					}
				}
				
					bool_first = false;
				}
				
			}
			catch (Exception e)
			{
				// A failure during the rebuild is only printed and keeps what was already set;
				// since w was updated first, the same width is not retried until Refresh.
				e.printStackTrace();
			}
	}
	
	/**
	 * Passes the title text to the back control.
	 */
	public void SetText(String txt)
	{
		if (back != null)
		{
			back.SetText(txt);
		}
	}
	
	public void SetOnClick(View.OnClickListener listener)
	{
		if (back != null)
		{
			back.setOnClickListener(listener);
		}
	}
	
	/**
	 * Call this after the article or display mode changes. It resets visibility for the mode,
	 * records the article for the commercial feed lookup and forces a background rebuild on the
	 * next layout.
	 */
	public void Refresh(DataArticle article)
	{
		this.article = article;
		if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
		{
			setBackgroundColor(getResources().getColor(R.color.bar_for_black));
			v.setVisibility(View.VISIBLE);
			im.setVisibility(View.VISIBLE);
		}
		else
		{
			im.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		
		w = 0;
		requestLayout();
	}
	
	ImageView im;
	ImageView image_back = new ImageView(getContext());
	View v;
	boolean bool_first = true;
	
	/**
	 * Replaces back's layout params with wrap-content width, full height and the given right
	 * margin in pixels.
	 */
	public void setBackRightPadding(final int r)
	{
	back.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
	{
		{
		rightMargin = r;
		}
	});
	}
	
	/**
	 * Width used for the last background build; 0 means a rebuild is pending.
	 */
	int w = 0;
	UiBack back = new UiBack(getContext());
	
	DataArticle article = null;
}
