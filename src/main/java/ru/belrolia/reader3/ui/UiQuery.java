/*
 * A row view for one saved query. Set shows the string and makes the clear image remove that exact
 * string from S.QUERIES.Get() and then call S.QUERIES.Save().
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.Q;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.S;

public class UiQuery extends RelativeLayout {

	TextView text;
	ImageView image;
	
	public UiQuery(Context context) {
		super(context);
		inflate(context, R.layout.ui_item_query, this);
		text=(TextView)findViewById(R.id.text_query_name);
		image=(ImageView)findViewById(R.id.image_query_clear);
		
		setBackgroundColor(Q.getColor(R.color.query_gray));
	}

	public void Set(final String str) {
		text.setText(str);
		// The listener captures str, so each call to Set replaces both the text and the string
		// that a tap removes.
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				S.QUERIES.Get().remove(str);
				S.QUERIES.Save();
			}
		});
	}
}
