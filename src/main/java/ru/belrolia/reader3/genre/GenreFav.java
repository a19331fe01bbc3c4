/*
 * Provides the favorites genre, which lists saved articles from the Loader instead of downloading
 * them. Its constructor fills a feed description shared by every instance and names the table
 * "favorites". Items sort newest first, updating and adding are switched off, and each list row is
 * the usual article view wrapped with a remove button. That button asks for confirmation, then
 * deletes the article and refreshes the main list. An empty list shows a styled title and
 * description.
 */
package ru.belrolia.reader3.genre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import rianvova.Q;
import rianvova.ReaderApplication;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.ui.UiFavRemover;

public class GenreFav extends GenreArticle {
	
	public static String NAME = Q.getStr(R.string.favorites);
	
	public String GetName() {
		return NAME;
	}
	
	public SpannedString getSpannedString() {		
		TextAppearanceSpan mTitleSpan = new TextAppearanceSpan(
				ReaderApplication.Self(), R.style.Style_Text_Nodata_Title);
		TextAppearanceSpan mDescriptioSpan = new TextAppearanceSpan(
				ReaderApplication.Self(), R.style.Style_Text_Nodata_Desc);

		// Each span covers only its own text, so the newline between the title and the description
		// carries neither style.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int endBoundary;
		int startBoundary;
		
		builder.clear();

		builder.append(Q.getStr(R.string.favorites_empty));
		endBoundary = builder.length();
		builder.setSpan(mTitleSpan, 0, endBoundary, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append('\n');
		
		startBoundary = builder.length();
		builder.append(Q.getStr(R.string.favorites_empty_desc));
		endBoundary = builder.length();
		builder.setSpan(mDescriptioSpan, startBoundary, endBoundary, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return new SpannedString(builder);		
	}
	
	@Override
	public CharSequence GetNoDataText() {
		return getSpannedString();
	}
	
	/**
	 * Without a name it creates an in-memory database. With mounted external storage it creates
	 * the folder and opens mExternalPath + mName, joined with no separator, so the path must end
	 * with one. Otherwise it opens a private app database.
	 */
	public SQLiteDatabase getWritableDatabase(String mExternalPath, String mName) {
		SQLiteDatabase db = null;
		boolean is_exacute_ok = true;

		try {
			// First open the database : open database then get version
			if (null == mName) {
				db = SQLiteDatabase.create(null);
			} else {
				final String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					final File fj = new File(mExternalPath);

					fj.mkdirs();

					db = SQLiteDatabase.openDatabase(mExternalPath + mName,
							null,
							SQLiteDatabase.OPEN_READWRITE
									| SQLiteDatabase.CREATE_IF_NECESSARY);
				} else {
					db = ReaderApplication.Self().openOrCreateDatabase(mName,
							Context.MODE_PRIVATE, null);
				}
			}

			// Reading the version checks that the database really opened, and any failure closes
			// the database and then rethrows the error.
			db.getVersion();
		} catch (Throwable e) {
			is_exacute_ok = false;
			throw e;
		} finally {
			if (!is_exacute_ok) {
				if (null != db) {
					db.close();
				}
				db = null;
			}
		}
		return db;
	}
	
	@Override
	public ArrayList<DataArticle> GetDatas() {		
		return Loader.Self()!=null ? Loader.Self().GetFavorites() : new ArrayList<DataArticle>();
	}
	
	@Override
	public Class getParameterClass() {
		return DataArticle.class;
	}
	
	@Override
	protected boolean IsCasheSaving() {
		return false;
	}
	
	/**
	 * These static objects are shared by all instances, and each constructor call overwrites the
	 * title and categories of df.
	 */
	static DataHandshake.Data_HArticle da = new DataHandshake.Data_HArticle();
	
	static DataHandshake.DataFeed df = new DataHandshake.DataFeed() {
		public String getId() { return "favorites"; };
	};
	
	public GenreFav() {
		super(GenreFav.df);
		
		GenreFav.df.title = NAME;
		
		GenreFav.df.article_categories = new ArrayList<DataHandshake.DataArticleCatigory>() ;
		GenreFav.df.article_categories.add(new DataHandshake.DataArticleCatigory() {{
			id = "12345678";
		}});
		
		SetDBTableName("favorites");
		setTag(null);
	}
	
	@Override
	protected ArrayList<DataArticle> Sort(ArrayList<DataArticle> aResult) {		
		
		int i, j;
		// This is a bubble sort on publication date: a pair swaps when the earlier item is older,
		// so newer articles move to the front. It runs size-1 passes, and an empty list skips both
		// loops.
		for (j = 0; j < aResult.size()-1; j++) {
			for (i = 0; i < aResult.size()-1; i++) {
				
				
					if (aResult.get(i).pubDate().before(aResult.get(i+1).pubDate())) {
						DataArticle cache  = aResult.get(i);
						aResult.remove(i);
						aResult.add(i+1, cache);
					}
				
			}
		}
		
		return aResult;
	}
	
	@Override
	public Boolean IsAddPossible() {
		return false;
	}
	
	@Override
	public ArrayList<DataArticle> GetUpdateArray() {
		return Loader.Self() != null ? Loader.Self().GetFavorites() : new ArrayList<DataArticle>();
	}
		
	@Override
	public Boolean IsUpdatable() {
		return false;
	}
	
	@Override
	public boolean IsUpdateAfterExitContent() {
		return true;
	}
	
	static class ViewHolder {
		ImageView close;
		TextView text;
		TextView date;
		TextView time;
	}
	
	@Override
	public View GetItem(Context context,View convert, DataArticle data) {
		RelativeLayout rl = new RelativeLayout(context);
		
		// The convert view is ignored, so every call inflates a new row and hides the read-on
		// frame.
		View vw = super.GetItem(context, null,data);
		View cl = vw.findViewById(R.id.frame_article_readon);
		cl.setVisibility(View.INVISIBLE);
		rl.addView(vw);
		RelativeLayout.LayoutParams lay2 = new RelativeLayout.LayoutParams(vw.getLayoutParams());
		// This is 10 dp turned into pixels; for example, a density of 2.0 gives a 20-pixel right
		// margin.
		lay2.rightMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
		vw.setLayoutParams(lay2);
		
		UiFavRemover fav_r = new UiFavRemover(context);
		rl.addView(fav_r);
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(fav_r.getLayoutParams());
		lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		fav_r.setLayoutParams(lay);		
		
		fav_r.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ActivityMain.Self())
			     .setIcon(android.R.drawable.ic_dialog_alert)
			     .setTitle(Q.getStr(R.string.favorites_delete_title))
			     .setMessage(Q.getStr(R.string.favorites_delete_question))
			     .setPositiveButton(Q.getStr(R.string.yes), new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			        	 // The row's data is captured from GetItem, so the article deleted is the
			        	 // one this row shows, and ViewList(false) then redraws the list.
			        	 Loader.Self().DeleteFromFavorites(v.getContext(), data);
			        	 ActivityMain.Self().ViewList(false);
			         }

			     })
			     .setNegativeButton(Q.getStr(R.string.no), null)
			     .show();
			}
						
		});
		
		return rl;
	}
	
	
}
