/*
 * Provides the quiz genre: a feed of DataQuiz items downloaded from the handshake feed URL with
 * the feed's categories and tags. Items sort newest first, and items with an empty or placeholder
 * title are dropped. Opening an item marks it read, and leaving it saves the current data. On
 * refresh, read flags are carried from cached items onto newly downloaded ones with the same id.
 * Paging adds limit and offset to the URL, and rows reuse the article row builder.
 */
package ru.belrolia.reader3.genre;

import android.content.Context;
import android.content.res.Resources;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.AbstractGenre;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentQuiz;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataQuiz;

public class GenreQuiz extends AbstractGenre<DataQuiz> {

	public Boolean IsBannerViewer() {
		return false;
	}

	private int size;
	private int read_size;
	private float den;
	private String name;
	private Resources res;
	private String link;

	private TextAppearanceSpan mDateSpan;

	@Override
	public CharSequence GetNoDataText() {
		String str = Q.getStr(R.string.feedempty);
		return str;
	}
	
	@Override
	public void OnExitContent() {
		try {
			// If the current data is not a DataQuiz or saving fails, the exception is swallowed,
			// so leaving the content never throws.
			DataQuiz data = (DataQuiz) Vova.GenresData.GetCurrentData();
			SaveData(data);
		} catch (Exception e) {

		}
	}

	@Override
	protected ArrayList<DataQuiz> Sort(ArrayList<DataQuiz> aResult) {
		
		int i, j;
		// Bubble sort on publication date that moves newer quizzes to the front, with size-1
		// passes over the list.
		for (j = 0; j < aResult.size() - 1; j++) {
			for (i = 0; i < aResult.size() - 1; i++) {
				
					if (aResult.get(i).pubDate().before(aResult.get(i+1).pubDate())) {
						DataQuiz cache  = aResult.get(i);
						aResult.remove(i);
						aResult.add(i + 1, cache);
					}
				
			}
		}

		for (j = 0; j < aResult.size(); j++) {
			DataQuiz cache  = aResult.get(j);
			if (cache.title.equals("")||cache.title.equals("\u0e32\u0e25\u0e31\u0e32")){
				// The index steps back after a removal so the next item, now shifted into this
				// slot, is checked too.
				j--;
				aResult.remove(cache);
			}
		}

		return aResult;
	}
	
	@Override
	protected View GetContent(Context context, DataQuiz data) {
		// The item is flagged read as soon as its content view is built.
		data.read = "1";
		
		return new ContentQuiz(context);
	}
	
	@Override
	public void SetCorrect(ArrayList<DataQuiz> l_new,ArrayList<DataQuiz> l_cache) {		
		if (l_new != null && l_cache != null) {
			// Only the read flag is copied, matched by id, and new items with no cached match keep
			// their own flag.
			for (DataArticle d : l_new) {
				DataArticle d2 = Vova.GenresData.GetDataFromArray(l_cache, d.getId());
				if (d2 != null) { 
					d.read = d2.read;
				}
			}
			
			Vova.GenresData.GetMinusArrays(l_cache, l_new);
		}
	}
	
	@Override
	public Boolean IsUpdatable() {
		return true;
	}
	
    public GenreQuiz(DataHandshake.DataFeed data) {
        // The list URL asks for 50 items in the feed's categories, while link points at the feed's
        // section id.
        super("quiz", Loader.Self().GetHandshake().feedurl() + "?limit=50&" + data.getCategories(), "articles", data.getTags(), false);

        this.name = data.title;
        this.SetName(data.title);
        this.SetId(data.getId());
		this.link = Loader.Self().GetHandshake().feedurl() + "?sectionid=" + data.getId();
		
		res = ReaderApplication.Self().getResources();
		den = res.getDisplayMetrics().density;
		read_size = (int) res.getDimension(R.dimen.main_margin_article_readon);
		size = (int) res.getDimension(R.dimen.main_margin_article_height);
		
		mDateSpan 	= new TextAppearanceSpan(ReaderApplication.Self(), 
				R.style.ArticleListDateTextAppearance);
	}
    
    @Override
	public Boolean IsAddPossible() {
		return false;
	}
	
	protected ArrayList<DataQuiz> GetAddUpdate(int count) {
		// For paging, a count of 20 with 10 articles per update gives getUrl() +
		// "&limit=10&offset=20".
		String header =  getUrl() + "&limit=" + Loader.Self().getNumberUpdatedArticles()
				+ "&offset=" + count;
		return GetUpdateArray(header);
	}

    public View GetItem(Context context, View gone,DataQuiz data) {
    	return GenreArticle.GetArticleItem( null, context, gone, data);
	}
        
    
    static class ViewHolder2 {
		TextView text;
		TextView date;
		TextView info;
		RelativeLayout rect;
		RelativeLayout read;
		ImageView image;
		int id;
	}
    
    // Builds a string from the bytes up to the first zero byte
    static String GetString(byte[] image) {
		// The first loop counts the bytes before the first zero, and the second copies exactly
		// those bytes. For example, an array holding two non-zero bytes, then a zero, then another
		// byte gives a two-byte string. The result is decoded with the platform's default charset.
		int len = 0 ;
		
		for (byte b : image)
			if (b != 0) {
				len++;
			} else break;
		byte[] image2 = new byte[len];
		
		int i = 0;
		for (byte b : image) 
			if (b != 0) {
				image2[i] = b;
				i++;
			} else break;
		
		
		return new String(image2);
	}
    
    public Class getParameterClass() { return DataQuiz.class; };
}
