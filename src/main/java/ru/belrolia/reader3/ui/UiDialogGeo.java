/*
 * Asks the user whether to show a regional feed, with the feed's title and yes and no buttons.
 * newInstance puts the feed into the arguments bundle and makes the dialog non-cancelable, so only
 * the buttons close it. onCreateView reads the feed back, so the dialog must be built through
 * newInstance. No only dismisses; yes dismisses and then hands the feed to Geo.SetVisibleFeed.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Geo;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataHandshake;

public class UiDialogGeo extends DialogFragment
{
	
	public static UiDialogGeo newInstance(DataHandshake.DataFeed feed)
	{
		UiDialogGeo ui = new UiDialogGeo();
		ui.setCancelable(false);
		Bundle bundle = new Bundle();
		// The feed travels as a Serializable in the arguments, which the fragment framework keeps
		// when it recreates the dialog.
		bundle.putSerializable(FEED, feed);
		ui.setArguments(bundle);
		
		return ui;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		
		feed = (DataHandshake.DataFeed) getArguments().getSerializable(FEED);
		
		View view = inflater.inflate(R.layout.ui_dialog_geo, container);
		
		TextView text_region = (TextView) view.findViewById(R.id.text_dialog_geo_region);
		text_region.setTypeface(Loader.GetTypeface());
		// The feed title must be non-null, since it is upper-cased here.
		text_region.setText(feed.title.toUpperCase());
		
		TextView text_no = (TextView) view.findViewById(R.id.text_dialog_geo_no);
		text_no.setTypeface(Loader.GetTypeface());
		text_no.setText(Q.getStr(R.string.no).toUpperCase());
		
		TextView text_yes = (TextView) view.findViewById(R.id.text_dialog_geo_yes);
		text_yes.setTypeface(Loader.GetTypeface());
		text_yes.setText(Q.getStr(R.string.yes).toUpperCase());
		
		text_no.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		text_yes.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Runs even if dismiss throws, because that exception is caught above.
				Geo.SetVisibleFeed(feed);
				
			}
		});
		
		// A transparent window background and no title leave only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return view;
	}
	
	
	static public String FEED = "feed";
	Context context;
	DataHandshake.DataFeed feed;
}
