/*
 * Draws one left-menu entry with an icon, a background image or colour and an uppercased title,
 * and switches it between an active look and a normal look. SetValues clears every cached style
 * field, reads the menu style's normal branch into the fields ending in 2 and its active branch
 * into those ending in 1, then applies the normal look. SetSelected and SetUnselected each apply
 * one set, fall back to built-in colours and the Loader typeface for anything left null, and
 * record the flag that isSelected reports.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.ProjectRelations;
import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataHandshake;

public class UiItemLeftmenu extends RelativeLayout{

	/**
	 * Fields ending in 1 hold the active look and fields ending in 2 the normal look; null means
	 * the style gave no usable value.
	 */
	Bitmap b_icon1, b_icon2;
	Integer ico1, ico2,ico3, ico4;
	
	
	
	public String id;
	
	Bitmap back1 = null, back2 = null;
	Integer int_back1 = null, int_back2 = null;
	
	Typeface type1 = null, type2 = null;
	Integer int_textcolor1 = null, int_textcolor2 = null;
	Integer int_highlight1 = null, int_highlight2 = null;

	ImageView imageView;
	TextView textView;
	/**
	 * Shadow blur radius of 5 dp converted to pixels, e.g. 10 px at density 2.0.
	 */
	int shadow_r = (int)(5*getResources().getDisplayMetrics().density);
	ImageView imageView_back;
	
	int color = Q.getColor(R.color.foreground_light);
	
	public UiItemLeftmenu(Context context) {
		super(context);
		
	    inflate(context, R.layout.ui_item_leftmenu_title, this);   
	    imageView = (ImageView) findViewById(R.id.image_item_leftmenu_title);
	    textView = (TextView) findViewById(R.id.text_item_leftmenu_title);
	    imageView_back = (ImageView) findViewById(R.id.image_item_leftmenu_title_background);
	    
	   // The row background follows the dark-theme flag once, at construction; SetValues does not
	   // change it.
	   if (ProjectRelations.isBlackScreen())
		   setBackgroundColor(getResources().getColor(R.color.bar_for_black));
	   else
		   setBackgroundColor(getResources().getColor(R.color.main_genre_back));
	   
	}
	
	boolean is_selected = false;
	
	/**
	 * Reports this view's own flag, set by SetSelected and SetUnselected, rather than the
	 * framework's selected state.
	 */
	@Override
	public boolean isSelected() {
		return is_selected;
	}

	public void SetValues(String title, DataHandshake.DataFeedGroup item, DataHandshake.Data_Style style) {
		

		// id is the group's title, not the display title passed in.
		id = item.title;
		
		// Every style field is reset first so a reused row keeps no icon, background or colour
		// from the previous group.
		ico1 = null;
		ico2 = null;
		b_icon1 = null;
		b_icon2 = null;
		back1 = null;
		back2 = null;
		type1 = null;
		type2 = null;
		
		int_back1 = null;
		int_back2 = null;
		
		int_highlight1 = null;
		int_highlight2 = null;
		
		int_textcolor1 = null;
		int_textcolor2 = null;

        // Html.fromHtml strips markup and decodes entities before uppercasing, so "News &amp;
        // <b>Sport</b>" shows as "NEWS & SPORT".
        textView.setText(Html.fromHtml(title).toString().toUpperCase());

		if (style!=null && style.menu!=null) {
			if (style.menu.normal!=null) {
				if (style.menu.normal.icon!=null) {
					b_icon2 = Style.GetBitmap(style.menu.normal.icon);
				}
				// A background image takes precedence; the colour is read only when getImage
				// returns null, and a colour that does not parse leaves the field null.
				if (style.menu.normal.background!=null) {
					String im = style.menu.normal.background.getImage();
					if (im!=null)
						back2 = Style.GetBitmap(im);
					else if (style.menu.normal.background.color!=null){
						Integer c = Style.GetColor(style.menu.normal.background.color);
						if (c!=null) {
							int_back2  = c;
							}
						}
					}

				if (style.menu.normal.font!=null) {
					if (style.menu.normal.font.family!=null)
						type2 = Style.GetTypeface(style.menu.normal.font.family);
					if (style.menu.normal.font.color!=null) {
						Integer c = Style.GetColor(style.menu.normal.font.color);
						if (c!=null) {
							int_textcolor2  = c;
							}
						}
					if (style.menu.normal.font.highlight!=null) {
						Integer c = Style.GetColor(style.menu.normal.font.highlight);
						if (c!=null) {
							int_highlight2 = c;
						}	
					}
				}
			}
			
			if (style.menu.active!=null) {
				if (style.menu.active.icon!=null) {
					b_icon1 = Style.GetBitmap(style.menu.active.icon);
				}
				if (style.menu.active.background!=null){
					String im = style.menu.active.background.getImage();
					if (im!=null)
						back1 = Style.GetBitmap(im);
					else if (style.menu.active.background.color!=null) {
						Integer c = Style.GetColor(style.menu.active.background.color);
						if (c!=null) {
							int_back1 = c;
							}
						}
					}
				if (style.menu.active.font!=null) {
					if (style.menu.active.font.family!=null)
						type1 = Style.GetTypeface(style.menu.active.font.family);
					if (style.menu.active.font.color!=null) {
						Integer c = Style.GetColor(style.menu.active.font.color);
						if (c!=null) {
							int_textcolor1 = c;
							}
						}
					if (style.menu.active.font.highlight!=null) {
						Integer c = Style.GetColor(style.menu.active.font.highlight);
						if (c!=null) 
							int_highlight1 = c;
						}
					}
				}
			}
		
		// Every row starts in the normal look; SetSelected must be called to show the active one.
		SetUnselected();
	}
	
	public void SetSelected() {
		Resources res = getResources();
		is_selected = true;
		
		//Цвета и шрифт
		

		int orangecolor = res.getColor(R.color.foreground_light);
		textView.setTextColor(orangecolor);
		
		// The icon falls back from the style bitmap to the resource id and then to no image.
		if (b_icon1!=null)
			imageView.setImageBitmap(b_icon1);
		else if (ico1!=null)
			imageView.setImageResource(ico1);
		else
			imageView.setImageBitmap(null);
		
		if (back1!=null)
			imageView_back.setImageBitmap(back1);
		else {
			// The bitmap is cleared before the colour is set; 0xffffff has a zero alpha byte, so
			// the default colour leaves the background transparent.
			imageView_back.setImageBitmap(null);
			if (int_back1!=null)
				imageView_back.setBackgroundColor(int_back1);
			else
				imageView_back.setBackgroundColor(0xffffff);
		}
		
		if (type1!=null) 
			textView.setTypeface(type1);
		else
			textView.setTypeface(Loader.GetTypeface());
		
		if (int_textcolor1!=null)
			textView.setTextColor(int_textcolor1);
		else
			textView.setTextColor(orangecolor);
		
		// The active title always gets a glow of radius shadow_r, in a fixed blue when the style
		// sets no highlight.
		if (int_highlight1!=null)
			textView.setShadowLayer(shadow_r, 0, 0, int_highlight1);
		else
			textView.setShadowLayer(shadow_r, 0, 0, 0xff0075af);
		
	}
	
	
	
	
	public void SetUnselected() {
		Resources res = getResources();
		is_selected = false;
		
		int greencolor = res.getColor(R.color.text_menu_genre);
		textView.setTextColor(greencolor);
		if (b_icon2!=null)
			imageView.setImageBitmap(b_icon2);
		else if (ico2!=null)
			imageView.setImageResource(ico2);
		else
			imageView.setImageBitmap(null);
		
		
			
		if (back2!=null)
			imageView_back.setImageBitmap(back2);
		else {
			imageView_back.setImageBitmap(null);
			if (int_back2!=null)
				imageView_back.setBackgroundColor(int_back2);
			else
				imageView_back.setBackgroundColor(0xffffff);
		}

		if (type2!=null) 
			textView.setTypeface(type2);
		else
			textView.setTypeface(Loader.GetTypeface());
		
		if (int_textcolor2!=null)
			textView.setTextColor(int_textcolor2);
		else
			textView.setTextColor(greencolor);
		
		// The normal title glows only when the style sets a highlight; radius 0 removes any shadow
		// left over from the selected look.
		if (int_highlight2!=null)
			textView.setShadowLayer(shadow_r, 0, 0, int_highlight2);
		else
			textView.setShadowLayer(0, 0, 0, 0xffffffff);
		
	}
	
	/**
	 * Returns the displayed uppercased title, not the id.
	 */
	public String getText(){
		return textView.getText().toString();
	}
	
}
