/*
 * Fills the list inside the home-screen widget. View points a widget's RemoteViews list at this
 * service through a per-widget intent. The system then asks a LoremViewsFactory for rows, and the
 * factory reads articles and thumbnails from WidgetProvider by widget id on every call, keeping no
 * data of its own. Each row shows a title, an optional image and a click fill-in that carries the
 * row position.
 */
package ru.belrolia.reader3.common;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import rianvova.ThreadTransanction;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.data.DataArticle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetService extends RemoteViewsService
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new LoremViewsFactory(this.getApplicationContext(), intent);
	}
	
	
	public static void View(Context context, RemoteViews view, int appWidgetId, ArrayList<DataArticle> articles, ArrayList<Bitmap> bitmaps)
	{
		Intent svcIntent = new Intent(context, WidgetService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Putting the intent's own URI into its data makes the intents differ per widget id.
		// Intent equality ignores extras, so without this the system could share one factory
		// across widgets.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        view.setViewVisibility(R.id.button_widget_refresh, View.VISIBLE);
		view.setImageViewBitmap(R.id.image_widget_genre, WidgetProvider.getBitmap(WidgetProvider.feed(appWidgetId)));

        view.setRemoteAdapter(appWidgetId, R.id.listview_widget, svcIntent);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class LoremViewsFactory implements RemoteViewsFactory
	{
		private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		private Context ctxt = null;
		
		public LoremViewsFactory(Context context, Intent intent)
		{
			ctxt = context;
			appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		@Override
		public void onCreate()
		{			
		}

		@Override
		public void onDestroy()
		{
		}

		@Override
		public int getCount()
		{
			// Returns 0 when WidgetProvider has no list for this widget and size() throws.
			int result = 0;
			try
			{
				result = WidgetProvider.getArticles(appWidgetId).size();
			}
			catch(Exception e)
			{
			}
			return result;
		}

		@Override
		public RemoteViews getViewAt(int position)
		{		
			RemoteViews row = new RemoteViews(ctxt.getPackageName(), R.layout.widget_item);
			ArrayList<DataArticle> articles = WidgetProvider.getArticles(appWidgetId);
			ArrayList<Bitmap> bitmaps = WidgetProvider.getBitmaps(appWidgetId);
			

			// A position past the end of the list yields a blank row and a log line instead of an
			// exception.
			DataArticle item = (articles != null && articles.size() > position ? articles.get(position) : null);

            if(item != null)
            {
                row.setTextViewText(R.id.text_widget_icon, item.title);

                if (item.enclosure != null && item.enclosure.size() > 0)
                {
                    row.setViewVisibility(R.id.image_widget_icon, View.VISIBLE);
                    // When the bitmap list is null or shorter than the article list, the row falls
                    // back to the placeholder. For example, with 5 articles and 3 bitmaps, rows 3
                    // and 4 show the placeholder.
                    try
                    {
                        row.setImageViewBitmap(R.id.image_widget_icon, bitmaps.get(position));
                    }
                    catch(Exception e)
                    {
                        row.setImageViewBitmap(R.id.image_widget_icon, BitmapFactory.decodeResource(ctxt.getResources(),
                                R.drawable.placeholder_inprocess));
                    }
                }
                else
                {
                    row.setViewVisibility(R.id.image_widget_icon, View.GONE);
                }

                Bundle b = new Bundle();
                b.putInt("position", position);

                // The system merges this fill-in into the list's pending intent template. The
                // position extra is what identifies the tapped article.
                Intent fillInIntent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                fillInIntent.putExtras(b);

                row.setOnClickFillInIntent(R.id.frame_widget_item, fillInIntent);
            }
            else ThreadTransanction.BAssert.log("Null data!");
			return(row);
		}

		@Override
		public RemoteViews getLoadingView()
		{
			// Null makes the system use its default loading row.
			return(null);
		}

		@Override
		public int getViewTypeCount()
		{
			return(1);
		}

		@Override
		public long getItemId(int position)
		{
			return(position);
		}

		@Override
		public boolean hasStableIds()
		{
			return(true);
		}

		@Override
		public void onDataSetChanged()
		{
		}		
	}
}
