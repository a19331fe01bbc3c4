/*
 * A title bar with an icon and a text label in Loader.GetTypeface(). Set fills both, and SetShadow
 * adds a 1-pixel black shadow offset down and right.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;

public class UiShellTitle extends RelativeLayout
{
	private TextView text;
	private ImageView image;
	
	public UiShellTitle(Context context)
	{
		super(context);
		
		inflate(context, R.layout.ui_shelltitle, this);
		
		text = (TextView)findViewById(R.id.text_shelltitle);
		image = (ImageView)findViewById(R.id.image_shelltitle);
		
		text.setTypeface(Loader.GetTypeface());
	}
	
	public void Set(Integer img, String txt)
	{
		// img is unboxed here, so a null Integer throws.
		image.setImageResource(img);
		text.setText(txt);
	}
	
	public void SetShadow()
	{
		float r = 1, dx = 1, dy = 1;
		text.setShadowLayer(r, dx, dy, Color.BLACK);
	}
}
