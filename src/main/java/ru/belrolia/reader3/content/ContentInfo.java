/*
 * Builds the about screen. It inflates its layout, fills the title, text and version fields from
 * string resources, and appends the device's Android ID to the info text. It then applies black or
 * white colours and, on devices other than phones, a computed text size. Tapping the bar finishes
 * the hosting ActivityContent.
 */
package ru.belrolia.reader3.content;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.ActivityContent;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.ui.UiBarContent;

public class ContentInfo extends RelativeLayout
{
	private UiBarContent ui_barcontent;
	public ContentInfo(Context aContext)
	{
		super(aContext);
		
		inflate(aContext, R.layout.content_info, this);

		// Read once while the view is built; the value appears after a space at the end of the
		// info text.
		String android_id = Settings.Secure.getString(ReaderApplication.Self().getContentResolver(),
                Settings.Secure.ANDROID_ID);

		// The menu frame stays in the layout, set to GONE, whenever the loader reports that panels
		// are hidden.
		if(Loader.Self().IsHidePanel())
			findViewById(R.id.frame_contentmenu).setVisibility(GONE);

		TextView textView_infotitle = (TextView)findViewById(R.id.textView_infotitle);
		
		TextView textView_infoversion = (TextView)findViewById(R.id.textView_infoversion);
		TextView textView_infotext = (TextView)findViewById(R.id.textView_infotext);
		
		textView_infotitle.setText(Html.fromHtml(Q.getStr(R.string.infotitle)));
		// Html.fromHtml renders the markup in the resource string, and the ID is joined on before
		// parsing, so it is parsed as part of the same HTML.
		textView_infotext.setText(Html.fromHtml(Q.getStr(R.string.infotext)+" "+android_id));
		textView_infoversion.setText(Q.getStr(R.string.infoversion)+" "+Loader.GetApplicationVersion());
		
		if(Loader.Self()!=null&&Loader.Self().GetIsBlackScreen())
		{
			setBackgroundColor(Color.BLACK);
			textView_infotitle.setTextColor(getResources().getColor(R.color.texttitle_for_black));
			textView_infotext.setTextColor(getResources().getColor(R.color.text_for_black));
			textView_infoversion.setTextColor(getResources().getColor(R.color.text_for_black));
		}
		else setBackgroundColor(Color.WHITE);
		
		if(!Vova.Utils.IsPhone())
		{
			// The size is Q.getRealSize(18) divided by Q.getScale() and truncated to int. Phones
			// keep the sizes set in the layout.
			int int_size	= (int)(Q.getRealSize(18)/Q.getScale());
			textView_infotitle.setTextSize(int_size);
			textView_infotext.setTextSize(int_size);
			textView_infoversion.setTextSize(int_size);
		}
		
		ui_barcontent = (UiBarContent)findViewById(R.id.ui_barcontent);
		// The click closes the whole ActivityContent, not just this view.
		ui_barcontent.SetOnClick(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				ActivityContent.Self().finish();
			}
		});
		
		ui_barcontent.SetText(GenreSettings.GROUP_ABOUT.toUpperCase());
		
	}

}
