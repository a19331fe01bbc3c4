/*
 * Shows the terms text in a WebView, loaded from an asset chosen by the device locale, with a bar
 * that closes the activity. The layout is inflated only on the first attach, guarded by first, so
 * a later re-attach keeps the existing views. In black mode the HTML body tag is rewritten with
 * inline light-on-black styling.
 */
package ru.belrolia.reader3.content;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.IOException;

import rianvova.ActivityContent;
import rianvova.HttpJob;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.ui.UiBarContent;

public class ContentUser extends RelativeLayout
{
	private UiBarContent ui_barcontent;
	private boolean first	= true;
	public ContentUser(Context aContext)
	{
		super(aContext);
		
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// Later attaches return here, so the WebView is not inflated or loaded a second time.
		if(!first)
			return;
		first	= false;
		
		inflate(getContext(), R.layout.content_user, this);
		
		// The menu frame is hidden when panels are hidden, and off phones.
		if(Loader.Self().IsHidePanel()||!Loader.IsPhone())
			findViewById(R.id.frame_contentmenu).setVisibility(GONE);
		
		WebView web	= (WebView)findViewById(R.id.webview_user);
		
		ui_barcontent = (UiBarContent)findViewById(R.id.ui_barcontent);
		ui_barcontent.SetOnClick(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				ActivityContent.Self().finish();
			}
		});
		ui_barcontent.SetText(GenreSettings.GROUP_USER.toUpperCase());
		
		WebSettings webSettings	= web.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// Default font size is 14 on phones and 18 elsewhere.
		webSettings.setDefaultFontSize(Vova.Utils.IsPhone()?14:18);
		
		try
		{
			// Locales other than the four listed use terms.html. For example, "de" gives
			// terms_de.html and "ru" gives terms.html.
			String file	= "terms.html";
			String lang	= this.getResources().getConfiguration().locale.getLanguage();
			if(lang.equals("en"))
				file	= "terms_en.html";
			else if(lang.equals("fr"))
				file	= "terms_fr.html";
			else if(lang.equals("es"))
				file	= "terms_es.html";
			else if(lang.equals("de"))
				file	= "terms_de.html";
			String eulaTEXT	= HttpJob.StringUtils.inputStreamToString(ActivityContent.Self().getAssets().open(file));
			if(Loader.Self()!=null&&Loader.Self().GetIsBlackScreen())
			{
				this.setBackgroundColor(Color.BLACK);
				web.setBackgroundColor(Color.BLACK);
				// Only an exact "<body>" tag is replaced, so a body tag that has attributes keeps
				// its original colours.
				eulaTEXT	= eulaTEXT.replace("<body>", "<style type=\"text/css\">h1 {color:#eeeeee}</style><body style='color:#dddddd;background-color:black;'>");
			}
			else this.setBackgroundColor(Color.WHITE);
			// A null base URL is passed, so the page has no base for resolving relative links.
			web.loadDataWithBaseURL(null, eulaTEXT, "text/html", "UTF-8",null);
		}
		catch(IOException ex)
		{
			
		}
	}
}
