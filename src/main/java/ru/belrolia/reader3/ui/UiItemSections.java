/*
 * Inflates the sections item layout into this LinearLayout and keeps a reference to its dots frame
 * for use within the package.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.belrolia.reader.R;

public class UiItemSections extends LinearLayout{
	RelativeLayout frame_dots;
	public UiItemSections(Context context) {
		super(context);
	        inflate(context, R.layout.ui_sections_item, this);   
	        frame_dots = (RelativeLayout) findViewById(R.id.frame_mainmenu_dots);
	       
	    
	}	
}
