/*
 * Renders one article cell in one of two modes, chosen by whether the article has a main image.
 * With an image it shows an image frame with a white title, date and author; without one it shows
 * a text frame with a themed title, a lead and pressed-state colours. Set binds the article,
 * clears the reused views and picks the mode, then runs the title, text and background style
 * passes in that order. The title pass needs the view's measured width, so it is posted to this
 * thread's Handler queue when the view has not been measured yet. The is_image and current_article
 * fields carry the bind state into those passes.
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
import android.text.StaticLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.HtmlToSpannedConverter;
import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;

import ui.EllipsizingTextView;

public class UiItemArticleRight extends RelativeLayout{
	

	ImageView image,flash;
	TextView lead;
	EllipsizingTextView text, text2;
	TextView  date, author;
	RelativeLayout frame_image, frame_text;
	/**
	 * True when the bound article has a main image; set in Set and read by every style pass to
	 * choose plain white text or themed colour lists.
	 */
	boolean is_image = false;
	
	/**
	 * Read when the title pass runs rather than when it is posted, so a second Set before a posted
	 * pass runs makes it lay out the newer article.
	 */
	DataArticle current_article;
	
	public UiItemArticleRight(Context context) {
		super(context);
		
	        // Inflates the layout with this view as parent, so the findViewById calls below search
	        // its children.
	        inflate(context, R.layout.ui_item_article_right, this);   
	        
	        text = (EllipsizingTextView) findViewById(R.id.text_article_text);
	        // The image-mode title is capped at 2 lines while the text-mode title and the lead get
	        // 7; setStyleTitle_ later lowers the lead cap by the title's line count.
	        text.setMaxLines(2);
	        text.setTypeface(Loader.GetTypefaceText());
	        text2 = (EllipsizingTextView) findViewById(R.id.text_article_text2);
	        text2.setMaxLines(7);
	        text2.setTypeface(Loader.GetTypefaceText());
	        lead = (TextView) findViewById(R.id.text_article_lead);
	        lead.setMaxLines(7);
	        lead.setTypeface(Loader.GetTypefaceText());
	        image = (ImageView) findViewById(R.id.image_article_date);
	        flash = (ImageView) findViewById(R.id.image_article_flash);
	       
	        date = (TextView) findViewById(R.id.text_article_date);
	        date.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
	        author = (TextView) findViewById(R.id.text_article_author);
	        author.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
	        
	        frame_image = (RelativeLayout) findViewById(R.id.frame_article_image);
	        frame_text = (RelativeLayout) findViewById(R.id.frame_article_text);
	    
	}

	/**
	 * Binds an article and its feed, both captured by the image callback; feed may be null, in
	 * which case every style pass keeps its built-in defaults.
	 */
	public void Set(final DataArticle data, final DataHandshake.DataFeed feed) {
		
		current_article = data;
		
		image.setTag((int)(1000*Math.random()));
		
		if (data.author!=null)
			author.setText(data.author);
		else
			author.setText("");
		
		date.setText(data.pubDateAdapterString());
		
		// Priority is parsed as an integer and values below 2 show the flash marker, so "1" or "0"
		// shows it and "2" hides it; null or a non-numeric value such as "high" hides it through
		// the catch.
		if (data.priority!=null){
			try {
			if (Integer.parseInt(data.priority)<2)
				flash.setVisibility(View.VISIBLE);
			else
				flash.setVisibility(View.GONE);
			} catch (Exception e) { flash.setVisibility(View.GONE); }
		}
		else flash.setVisibility(View.GONE);
	
		image.clearAnimation();
		image.setClickable(false);
		Integer pos = image.getVisibility();
		image.setVisibility(View.GONE);
		


		// Cleared before the mode is chosen so a reused cell shows no text from its previous
		// article; the lead stays empty if the title pass never sets it.
		text.setText("");
		lead.setText("");
		text2.setText("");
		
		//БЕЗ КАРТИНКИ
		if (data.getMain()==null) {
			// The frames swap with INVISIBLE rather than GONE, so the hidden frame still keeps its
			// place in the layout.
			frame_image.setVisibility(View.INVISIBLE);
			frame_text.setVisibility(View.VISIBLE);
			is_image = false;
		}
		//С КАРТИНКОЙ
		else {
			//если есть, то показываем
			
			
			frame_image.setVisibility(View.VISIBLE);
			frame_text.setVisibility(View.INVISIBLE);
			is_image = true;
			
			
			final DataArticle.DataImageKey key = new DataArticle.DataImageKey(350, 250, 1);
			Bitmap b_big = null;
			
			// CENTER_CROP scales the bitmap to cover the whole view and trims the overflow instead
			// of leaving bars.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (b_big!=null) {
				image.setImageBitmap(b_big);
				image.setVisibility(View.VISIBLE);
			}
			else {
				final String url_title = data.url_title;
				Vova.ImageHelper.Load(image, 
			data.get(key),
			 new Vova.ImageHelper.OnBitmapLoaded(){

						@Override
						public Bitmap post(ImageView image, Bitmap b, boolean is_cache) {
							// Stores each delivered bitmap in the memory cache under the main
							// image's id, then returns it unchanged to the loader.
							Vova.ImageHelper.addBitmapToMemoryCache(data.getMain().id, b);
							return b;
						}

						@Override
						public void onTry() {
							
						}

						@Override
						public void onError() {
							
						}}, 
			 null, 
			 R.drawable.placeholder_inprocess);
			
			}
		}
		setStyleTitle(feed);	
		setStyleText(feed);
		setStyleBack(feed);
		
	}

	/**
	 * The title layout wraps text at the view's measured width, which is 0 before the first
	 * measure pass; in that case the work is posted to run later on this thread's looper instead
	 * of running at once.
	 */
	void setStyleTitle(final DataHandshake.DataFeed feed) {
		if (text.getMeasuredWidth()>0)
			setStyleTitle_(feed);
		else {
			Handler handler = new Handler();
			 handler.post(new Runnable() {
	            public void run() {
	            	setStyleTitle_(feed);
	            }
	        });
			
		}
		
	}

	void setStyleTitle_(DataHandshake.DataFeed feed) {
		//цвет
		
		boolean is_black = ProjectRelations.isBlackScreen();
		
		// Defaults depend on the dark-theme flag: light grey title and mid grey lead on black,
		// black title and darker grey lead otherwise, with pressed and normal starting equal.
		Integer color_title_on = is_black?0xffdddddd:0xff000000, color_title_off = is_black?0xffdddddd:0xff000000; 
		Integer color_lead_on = is_black?0xffaaaaaa:0xff666666, color_lead_off = is_black?0xffaaaaaa:0xff666666;
		
		
		// A feed colour is applied only when Style.GetColor returns non-null; a normal colour sets
		// both states and a highlight colour then overrides only the pressed one, so the normal
		// block must run first.
		if (feed!=null && feed.extra_data!=null && feed.extra_data.style!=null && feed.extra_data.style.cell!=null) {
			if (feed.extra_data.style.cell.normal!=null && feed.extra_data.style.cell.normal.title!=null && feed.extra_data.style.cell.normal.title.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.normal.title.color);
				if (c!=null) {
					color_title_off = c;
					color_title_on = c;
				}
			}
			if (feed.extra_data.style.cell.highlight!=null && feed.extra_data.style.cell.highlight.title!=null && feed.extra_data.style.cell.highlight.title.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.highlight.title.color);
				if (c!=null) 
					color_title_on = c;
			}
			
			if (feed.extra_data.style.cell.normal!=null && feed.extra_data.style.cell.normal.lead!=null && feed.extra_data.style.cell.normal.lead.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.normal.lead.color);
				if (c!=null) {
					color_lead_off = c;
					color_lead_on = c;
				}
			}
			if (feed.extra_data.style.cell.highlight!=null && feed.extra_data.style.cell.highlight.lead!=null && feed.extra_data.style.cell.highlight.lead.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.highlight.lead.color);
				if (c!=null) 
					color_lead_on = c;
			}
		}
		
		
		// ColorStateList returns the colour of the first state set that matches; the empty set
		// matches any state, so the pressed entry must come first or it would never be used.
		ColorStateList myColorStateList = new ColorStateList(new int[][] 
		         {
					  new int[]{android.R.attr.state_pressed}
		              , new int[] {}
		              }, 
		         new int[] 
		         {
		        		color_title_on,
		        		color_title_off
		                }
		         );
		
		ColorStateList myColorStateList2 = new ColorStateList(new int[][] 
		         {
					  new int[]{android.R.attr.state_pressed}
		              , new int[] {}
		              }, 
		         new int[] 
		         {
		        		color_lead_on,
		        		color_lead_off
		                }
		         );
		
		// Image mode ignores the themed colours and draws the title in opaque white over the
		// picture.
		if (is_image) {
			//пересчитываем число строк
			StaticLayout layout = new StaticLayout(current_article.title, text.getPaint(), 
					text.getMeasuredWidth()-text.getPaddingLeft()-text.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			Integer lines = layout.getLineCount();
			text.setTextColor(0xffffffff);
			text.setText(current_article.title);
		}
		else {

			//пересчитываем число строк
			StaticLayout layout = new StaticLayout(current_article.title, text2.getPaint(), 
					text2.getMeasuredWidth()-text2.getPaddingLeft()-text2.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			// Line count of the title wrapped at the text width minus padding, e.g. a 300 px view
			// with 10 px padding on each side wraps at 280 px.
			Integer lines = layout.getLineCount();				
			
			text2.setTextColor(myColorStateList);
			text2.setText(current_article.title);
			
			// The lead fills what is left of 7 lines, so a 3-line title leaves 4 lines for it,
			// while a title of 7 or more lines leaves the lead empty as cleared in Set; a null
			// description is converted as an empty string.
			if (lines<7){
				lead.setMaxLines(7-lines);
				lead.setText(HtmlToSpannedConverter.Convert((current_article.description!=null)?current_article.description:""));
				lead.setTextColor(myColorStateList2);
			}
			
		}
		
	}

	/**
	 * Lightens a colour by adding each RGB byte of step, clamping every channel at 0xff and
	 * keeping the alpha of color. With step 0x00222222, 0xff336699 becomes 0xff5588bb, and a red
	 * byte of 0xf0 gives 0x112, which clamps to 0xff.
	 */
	static int stepColor(int color, int step) {
		int r = Math.min(0xff, ((color >> 16) & 0xff) + ((step >> 16) & 0xff));
		int g = Math.min(0xff, ((color >> 8) & 0xff) + ((step >> 8) & 0xff));
		int b = Math.min(0xff, (color & 0xff) + (step & 0xff));
		return (color & 0xff000000) | (r << 16) | (g << 8) | b;
	}

	void setStyleText(DataHandshake.DataFeed feed) {
		//цвет
		Integer color_pub_on = Q.getColor(R.color.date_color);
		// Date and author start from resource colours; only the date switches to a dark variant on
		// black screens.
		Integer color_pub_off = Q.getColor(R.color.date_color);
		Integer color_author_on = Q.getColor(R.color.color_for_author_name);
		Integer color_author_off = Q.getColor(R.color.color_for_author_name); 
		
		// When the feed gives a normal pubdate colour, the author colours are derived from it by
		// lightening each channel by 0x22, and each catch falls back to the unlightened date
		// colour.
		Integer int_step = 0x00222222; 
		// The dark-theme flag here comes from the Loader instance and is false when Loader.Self()
		// returns null.
		boolean is_black = (Loader.Self()!=null && Loader.Self().GetIsBlackScreen())?true:false;
		if (is_black) {
			color_pub_on = Q.getColor(R.color.date_color_black);
			color_pub_off = Q.getColor(R.color.date_color_black);
		}
		if (feed!=null && feed.extra_data!=null && feed.extra_data.style!=null && feed.extra_data.style.cell!=null) {
			if (feed.extra_data.style.cell.normal!=null && feed.extra_data.style.cell.normal.pubdate!=null && feed.extra_data.style.cell.normal.pubdate.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.normal.pubdate.color);
				if (c!=null) {
					color_pub_off = c;
					
					color_pub_on = c;
					try {
					color_author_off = stepColor(color_pub_off, int_step);
					} catch (Exception e) {
						color_author_off = color_pub_off;
						
					}
					try {				
					color_author_on = stepColor(color_pub_on, int_step);
					} catch  (Exception e) {
						color_author_on = color_pub_on;
						
					}
				}
			}
			// A highlight pubdate colour replaces only the pressed date colour and its lightened
			// author colour, so the normal colours set above stay in place.
			if (feed.extra_data.style.cell.highlight!=null && feed.extra_data.style.cell.highlight.pubdate!=null && feed.extra_data.style.cell.highlight.pubdate.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.highlight.pubdate.color);
				if (c!=null) {
					color_pub_on = c;
					try {
					color_author_on = stepColor(color_pub_on, int_step);
					} catch  (Exception e) {
						color_author_on = color_pub_on;
					}
				}
			}
			
		}	
		
		ColorStateList myColorStateList = new ColorStateList(new int[][] 
		         {
					  new int[]{android.R.attr.state_pressed}
		              , new int[] {}
		              }, 
		         new int[] 
		         {
		        		color_pub_on,
		        		color_pub_off
		                }
		         );
		
		ColorStateList myColorStateList2 = new ColorStateList(new int[][] 
		         {
					  new int[]{android.R.attr.state_pressed}
		              , new int[] {}
		              }, 
		         new int[] 
		         {
		        		color_author_on,
		        		color_author_off
		                }
		         );
		
		
		// Over an image the date and author are plain white whatever the press state or feed
		// style.
		if (is_image) {
			date.setTextColor(0xffffffff);
			author.setTextColor(0xffffffff);
		} else {
			date.setTextColor(myColorStateList);
			author.setTextColor(myColorStateList2);
		}
	}

	void setStyleBack(DataHandshake.DataFeed feed) {

	
		// The normal background defaults to white with alpha 0, which is fully transparent; the
		// pressed default is translucent white on black screens and an opaque colour otherwise.
		Integer color1 = 0x00ffffff, color2 = ProjectRelations.isBlackScreen()?0x55ffffff:0xffcadef0;
		
		// The image frame backdrop is white unless the screen is black and the feed sets no
		// background colour, in which case it is black.
		if (ProjectRelations.isBlackScreen()) {
			if ((feed!=null && feed.extra_data!=null && feed.extra_data.style!=null && feed.extra_data.style.background!=null && feed.extra_data.style.background.color!=null)) {
				frame_image.setBackgroundColor(0xffffffff);
			}
			else {
				frame_image.setBackgroundColor(0xff000000);
			}
		}
		else {
			frame_image.setBackgroundColor(0xffffffff);
		}
		
		

		// Feed cell background colours override the defaults, the normal colour feeding color1 and
		// the highlight colour the pressed color2.
		if (feed!=null && feed.extra_data!=null && feed.extra_data.style!=null && feed.extra_data.style.cell!=null) {
			if (feed.extra_data.style.cell.normal!=null && feed.extra_data.style.cell.normal.background!=null && feed.extra_data.style.cell.normal.background.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.normal.background.color);
				if (c!=null) 
					color1 = c;
			}
			if (feed.extra_data.style.cell.highlight!=null && feed.extra_data.style.cell.highlight.background!=null && feed.extra_data.style.cell.highlight.background.color!=null) {
				Integer c = Style.GetColor(feed.extra_data.style.cell.highlight.background.color);
				if (c!=null) 
					color2 = c;
			}
		}
		
		StateListDrawable drawable = new StateListDrawable();
		
	    ColorDrawable cd1 = new ColorDrawable(color1);
	    ColorDrawable cd2 = new ColorDrawable(color2);
	  
	    // StateListDrawable also takes the first matching state, so the pressed entry is added
	    // before the catch-all empty state.
	    drawable.addState(new int[] {android.R.attr.state_pressed}, cd2); 
	    drawable.addState(new int[] {}, cd1);
	    frame_text.setBackgroundDrawable(drawable);
	    
	
	}

}
