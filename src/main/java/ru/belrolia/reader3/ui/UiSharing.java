/*
 * Builds the share form for the article held in ActivityShare.DATA. Cartoons and infographics get
 * the infographic layout and everything else the plain one; title, link, images and colours are
 * then filled in. The account row starts hidden. ClearUser shows the spinner and removes the row,
 * and callback.post or SetNoSocial reveal it again. isPrepareToSend reports true only after post
 * has received a non-null name, and getComment returns the typed text.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.ProjectRelations;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityShare;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.googleplus.ISocialUserCallback;

import ui.EllipsizingTextView;

public class UiSharing extends RelativeLayout
{
	TextView text_name, text_social, text_link;
	EllipsizingTextView text_title;
	RelativeLayout frame_account;
	ProgressBar progress;
	ImageView image_ico, image_article, image_article_back, image_triangle;
	EditText edit_text;
	DataArticle data;
	/**
	 * Set only by callback.post with a non-null name; cleared by ClearUser or by a post with no
	 * name.
	 */
	boolean is_prepare = false;
	
	public UiSharing(Context context)
	{
		super(context);
		boolean is_info = false;
		
		// ActivityShare.DATA must be set before this view is built, because the next line
		// dereferences it.
		data = ActivityShare.DATA;
		
		if (data.IsCartoon() || data.isInfogr())
			is_info = true;
		
		if (is_info)
			inflate(context, R.layout.ui_sharing_infogr, this);
		else
			inflate(context, R.layout.ui_sharing, this);
		text_name = (TextView)findViewById(R.id.text_share_name);
		text_social = (TextView)findViewById(R.id.text_share_socialnet);
		text_title = (EllipsizingTextView)findViewById(R.id.text_share_title);
		text_title.setMaxLines(4);
		text_link = (TextView)findViewById(R.id.text_share_link);
		frame_account = (RelativeLayout)findViewById(R.id.frame_share_account);
		image_ico = (ImageView)findViewById(R.id.image_share_ico);
		edit_text = (EditText)findViewById(R.id.edit_share_comment);
		progress = (ProgressBar)findViewById(R.id.progress_share);
		image_article = (ImageView)findViewById(R.id.image_share_article);
		image_triangle = (ImageView)findViewById(R.id.image_sharing_triangle);
		image_article_back = (ImageView)findViewById(R.id.image_share_article_back);
		
		text_title.setText(data.title);
		// For the id "photo" the link is placed in the editable comment box, where getComment will
		// return it, and the link label is blanked.
		if (data.id.equals("photo"))
		{
			text_link.setText("");
			edit_text.setText(data.link);
		}
		else
			text_link.setText(data.link);
		
		text_title.setTypeface(Loader.GetTypefaceText());
		text_link.setTypeface(Loader.GetTypefaceText());
		text_name.setTypeface(Loader.GetTypefaceText());
		text_social.setTypeface(Loader.GetTypefaceText());
		edit_text.setTypeface(Loader.GetTypefaceText());
		
		// Stays hidden until post or SetNoSocial shows it; INVISIBLE keeps its space in the
		// layout.
		frame_account.setVisibility(INVISIBLE);
		
		if (is_info)
		{
			if (data.enclosure != null && data.enclosure.size() > 0)
				Vova.ImageHelper.Load(image_article, data.get(ActivityShare.KEY), null, null, R.drawable.placeholder_inprocess);
			else
				image_article.setVisibility(GONE);
			
			// In the infographic layout the colours follow the black-screen setting, and the light
			// branch keeps the title colour from the layout.
			if (ProjectRelations.isBlackScreen())
			{
				text_name.setTextColor(Color.WHITE);
				text_title.setTextColor(Color.WHITE);
				edit_text.setBackgroundResource(R.drawable.xml_edittext_black);
				edit_text.setTextColor(Color.WHITE);	
				frame_account.setBackgroundResource(R.drawable.xml_button_black);
				image_triangle.setImageResource(R.drawable.triangle_black);
			}
			else
			{
				text_name.setTextColor(Color.BLACK);
				edit_text.setBackgroundResource(R.drawable.xml_edittext);
				edit_text.setTextColor(Color.BLACK);
				frame_account.setBackgroundResource(R.drawable.xml_button);
				image_triangle.setImageResource(R.drawable.triangle);
			}
		}
		else
		{
			// Without enclosures only the foreground image is removed, and image_article_back
			// keeps what the layout gave it. Otherwise the foreground gets the ActivityShare.KEY
			// entry and the background gets the DataArticle.getBigKey() entry.
			if (data.enclosure != null && data.enclosure.size() > 0)
			{
				Vova.ImageHelper.Load(image_article, data.get(ActivityShare.KEY), null, null, R.drawable.placeholder_inprocess);
				Vova.ImageHelper.Load(image_article_back, data.get(DataArticle.getBigKey()), null, null, null);
			}
			else
				image_article.setVisibility(GONE);
			
			// The plain layout always uses white text and black-styled backgrounds, whatever the
			// black-screen setting is.
			text_name.setTextColor(Color.WHITE);
			edit_text.setBackgroundResource(R.drawable.xml_edittext_share);
			edit_text.setTextColor(Color.WHITE);
			text_social.setTextColor(Color.WHITE);
			frame_account.setBackgroundResource(R.drawable.xml_button_black);
			image_triangle.setImageResource(R.drawable.triangle_black);
			text_link.setTextColor(Color.WHITE);
		}
	}
	
	public void setOnSelectClickListener(OnClickListener listener)
	{
		frame_account.setOnClickListener(listener);
	}
	
	public boolean isPrepareToSend()
	{
		return is_prepare;
	}
	
	/**
	 * Receives the chosen account: a non-null name marks the form ready, and null falls back to
	 * the select-account prompt. Either way the row appears and the spinner hides.
	 */
	public ISocialUserCallback callback = new ISocialUserCallback()
	{
		@Override
		public void post(String name, Bitmap bitmap)
		{
			if (name != null)
			{
    			text_name.setText(name);
    			is_prepare = true;
			}
			else
			{
				SetNoSocial();
				is_prepare = false;
			}
			
			frame_account.setVisibility(VISIBLE);
			progress.setVisibility(GONE);
			
			// A null bitmap leaves the icon's visibility as it was, which is hidden after
			// ClearUser or SetNoSocial.
			if (bitmap != null)
			{
				image_ico.setImageBitmap(bitmap);
				image_ico.setVisibility(VISIBLE);
			}
		}
	};
	
	/**
	 * Does not touch is_prepare; post clears that flag separately after calling this.
	 */
	public void SetNoSocial()
	{
		text_name.setText(R.string.sharing_select_account);
		text_social.setText("...");
		frame_account.setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		image_ico.setVisibility(GONE);
	}
	
	public void SetSocial(String view)
	{
		text_social.setText(view);
	}
	
	/**
	 * Returns to the loading state: not ready to send, spinner shown, account row removed from
	 * layout.
	 */
	public void ClearUser()
	{
		is_prepare = false;
		text_social.setText("...");
		progress.setVisibility(VISIBLE);
		frame_account.setVisibility(GONE);
		image_ico.setVisibility(GONE);
	}
	
	public String getComment()
	{
		return edit_text.getText().toString();
	}
}
