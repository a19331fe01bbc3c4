/*
 * Shows the settings layout, or closes at once when the Loader singleton is unavailable, so
 * nothing runs without it.
 */
package ru.belrolia.reader3.activity;

import android.os.Bundle;

import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;

public class ActivitySettings extends VovaActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
        if (Loader.Self() == null)
        {
        	finish();
        	return;
        }		
		
		setContentView(R.layout.activity_settings);
	}
}
