/*
 * Inflates the favourite-delete layout and picks the white cancel icon in black-screen mode and
 * the regular icon otherwise.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rianvova.ProjectRelations;

import ru.belrolia.reader.R;

public class UiFavRemover extends RelativeLayout
{
	
	public UiFavRemover(Context context)
	{
		super(context);
		inflate(context, R.layout.ui_favdelete, this);
		image = (ImageView) findViewById(R.id.image_close);
		
		if (ProjectRelations.isBlackScreen())
		{
			image.setImageResource(R.drawable.pull_refresh_cancel_white);
		}
		else
		{
			image.setImageResource(R.drawable.pull_refresh_cancel);
		}
	}
	ImageView image;
}
