/*
 * A back-button row that inflates ui_back, sets its minimum height from the genre-row dimension
 * and a highlight background, and gives its label Loader's typeface. SetText changes the label,
 * and SetShadow adds a one-pixel black shadow.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;

public class UiBack extends RelativeLayout {

	private TextView text;
	private ImageView image;
	
	public UiBack(Context context) {
		super(context);
		inflate(context, R.layout.ui_back, this);
		text = (TextView) findViewById(R.id.text_name);
		image = (ImageView) findViewById(R.id.image_back);

		setMinimumHeight((int) Q.getDim(R.dimen.main_genreheight));
		setBackgroundResource(R.drawable.button_highlight);

		text.setTypeface(Loader.GetTypeface());
	}
	
	public void SetText(String txt)
	{
		text.setText(txt);
	}

	public void SetShadow() {
		text.setShadowLayer(1,1,1, Color.BLACK);
	}

}
