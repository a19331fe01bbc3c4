/*
 * Wraps a ListView inflated from a layout and wired to the caller's adapter and click listener, on
 * a black background in black-screen mode and a white one otherwise.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import rianvova.ProjectRelations;

import ru.belrolia.reader.R;

public class UiDialogList extends RelativeLayout
{
	
	public UiDialogList(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener listener)
	{
		super(context);
		inflate(context, R.layout.ui_dialog_list, this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		
		if (ProjectRelations.isBlackScreen())
		{
			setBackgroundColor(Color.BLACK);
		}
		else
		{
			setBackgroundColor(Color.WHITE);
		}
	}
	
	
	ListView listView;
}
