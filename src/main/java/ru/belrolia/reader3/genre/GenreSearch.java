/*
 * Provides the article search feed, driven by the static SEARCH_QUERY that all code reads. The
 * constructor builds the base URL from the article categories of every feed in the handshake.
 * getUrl and GetAddUpdate append the query, a limit of 10 and, when paging, an offset.
 * GetUpdateArray parses the JSON reply into a Getter and updates is_error, last_search and
 * is_add_possible, which GetNoDataText, GetName and IsAddPossible then report. Sort cleans, orders
 * and trims the results, and nothing is kept between runs: GetDatas returns null, SaveDatas does
 * nothing and SetCorrect clears the cache list.
 */
package ru.belrolia.reader3.genre;

import android.content.Context;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import rianvova.AbstractGenre;
import rianvova.Q;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentArticle;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;

public class GenreSearch extends AbstractGenre<DataArticle>
{
	public static final String NAME = "Search";
	public static String SEARCH_QUERY = "";
	
	public GenreSearch()
	{
		super(NAME, "", "articles", null, true);
		
		// копируем все рубрики сюда
		DataHandshake.DataFeed data = new DataHandshake.DataFeed()
		{
			{
				// Any failure while reading the handshake is only printed, so the URL is then
				// built from whatever categories were gathered.
				try
				{
					title = "Search";
					article_categories = new ArrayList<DataHandshake.DataArticleCatigory>();
					
					DataHandshake data = Loader.Self().GetHandshake();
					if (data.feed_groups != null)
					{
						for (DataHandshake.DataFeedGroup i : data.feed_groups)
						{
							if (i.feeds != null)
							{
								for (DataHandshake.DataFeed j : i.feeds)
								{
									if (j.article_categories != null)
									{
										for (DataHandshake.DataArticleCatigory k : j.article_categories)
										{
											// Skips any category the list already contains, so a
											// category shared by several feeds is added once.
											if (!article_categories.contains(k))
												article_categories.add(k);
										}
									}
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		setUrl(Loader.Self().GetHandshake().feedurl() + "?" + data.getCategories());
		SetName(NAME);
		SetId(NAME);
		SetDBTableName(NAME);
	}
	
	@Override
	public View GetItem(Context aContext, View convertView, DataArticle aData)
	{
		return GenreArticle.GetArticleItem(null, aContext, convertView, aData);
	}
	
	@Override
	public View GetContent(Context aContext, DataArticle aData)
	{
		return new ContentArticle(aContext, this, aData, GetArray());
	}
	
	public int MAX = 100;
	
	// уточнить сортировку, лимита, и все такое
	@Override
	protected ArrayList<DataArticle> Sort(ArrayList<DataArticle> aResult)
	{
		int i, j;
		
		// убираем некорректные элементы
		int s = aResult.size();
		// Removing at i shifts the next item into slot i, so i and s step back to check that slot
		// again; with nulls at 0 and 1 of three items, both go and one item is left.
		for (i = 0; i < s; ++i)
		{
			try
			{
				if (aResult.get(i).pub_date == null)
				{
					aResult.remove(i);
					--i;
					--s;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// сортировка по дате публикации, новые первыми
		s = aResult.size() - 1;
		// Each pass compares neighbours and moves the older item one place later by removing it
		// and inserting at i+1, so [Jan, Mar] becomes [Mar, Jan], newest first.
		for (j = 0; j < s; ++j)
		{
			for (i = 0; i < s; ++i)
			{
				try
				{
					if (aResult.get(i).pubDate().before(aResult.get(i + 1).pubDate()))
					{
						DataArticle n = aResult.get(i);
						aResult.remove(i);
						aResult.add(i + 1, n);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// Keeps only the first MAX (100) items, which after sorting are the newest.
		while (aResult.size() > MAX)
		{
			aResult.remove(MAX);
		}
		
		return aResult;
	}
	
	@Override
	public CharSequence GetNoDataText()
	{
		// An error has priority; otherwise an empty query shows the start prompt and a non-empty
		// one shows the no-results text.
		return is_error ? Q.getStr(R.string.error_text) : (SEARCH_QUERY.equals("") ? Q.getStr(R.string.search_state_start) : Q.getStr(R.string.search_state_noresult));
	}
	
	@Override
	public Boolean IsUpdatable()
	{
		return true;
	}
	
	@Override
	public Boolean IsAddPossible()
	{
		return is_add_possible;
	}
	
	@Override
	public void SetCorrect(ArrayList<DataArticle> l_new, ArrayList<DataArticle> l_cache)
	{
		// Only empties the cache list; l_new is left unchanged.
		if (l_cache != null)
			l_cache.clear();
	}
	
	@Override
	public Date GetLastUpdate()
	{
		return null;
	}
	
	/**
	 * Target for the JSON parser, which fills the annotated fields.
	 */
	public static class Getter
	{
		@Vova.XMLExtension.DataList
		public ArrayList<DataArticle> articles;
		
		@Vova.XMLExtension.Data
		public String has_more_items;
	}
	
	String		last_search	= "";
	/**
	 * Set false once paging reaches MAX, and set true again after each parsed first-page fetch.
	 */
	boolean		is_add_possible	= true;
	boolean		is_error 	= false;
	
	@Override
	public String getUrl()
	{
		GetName();
		// First page only, with no offset; single-argument URLEncoder.encode uses the platform
		// default charset.
		return url + Loader.EXTRAPARAMS_STRING + "&mode=search&limit=10&q=" + URLEncoder.encode(SEARCH_QUERY);
	}
	
	@Override
	protected ArrayList<DataArticle> GetUpdateArray()
	{
		// An empty query returns null without a network request.
		if (SEARCH_QUERY.equals(""))
			return null;
		
		return GetUpdateArray(getUrl());
	}
	
	@Override
	protected ArrayList<DataArticle> GetAddUpdate(int start)
	{
		// With MAX 100, a request for start 100 stops paging instead of fetching offset 100.
		if (MAX <= start)
		{
			is_add_possible = false;
			return null;
		}
		
		String u = url + Loader.EXTRAPARAMS_STRING + "&mode=search&offset=" + start + "&limit=10&q=" + URLEncoder.encode(SEARCH_QUERY);
		
		Getter g = new Getter();
		if (Vova.XMLExtension.VovaJSONparser.Parse(g, u))
		{
			return g.articles;
		}
		
		return null;
	}
	
	@Override
	public ArrayList<DataArticle> GetUpdateArray(String str)
	{
		try
		{
			ThreadTransanction.BAssert.log(str);
			
			Getter g = new Getter();
			if (Vova.XMLExtension.VovaJSONparser.Parse(g, str))
			{
				// A parsed reply with neither field counts as an error, but last_search and
				// is_add_possible are still updated.
				if (g.has_more_items != null || g.articles != null)
				{
					is_error = false;
				}
				else if (g.has_more_items == null && g.articles == null)
				{
					is_error = true;
				}
				
				last_search = SEARCH_QUERY;
				is_add_possible = true;
				return g.articles;
			}
			else
			{
				is_error = true;
			}
			
			return null;
		}
		catch (Exception e)
		{
			is_error = true;
			ThreadTransanction.BAssert.log(e.getMessage() == null ? "error" : e.getMessage());
			return null;
		}
	}
	
	@Override
	public Boolean IsBannerViewer()
	{
		return false;
	}
	
	@Override
	public String GetName()
	{
		String n = Q.getStr(R.string.search_name) + ": " + last_search;
		// Names longer than 25 characters keep the first 25 and get an ellipsis.
		return n.length() > 25 ? (n.substring(0, 25) + "…") : n;
	}
	
	@Override
	public ArrayList<DataArticle> GetDatas()
	{
		return null;
	}
	
	@Override
	protected void SaveDatas(ArrayList<DataArticle> data)
	{
	}
	
	@Override
	public void ClearCache()
	{
		// Reset before the superclass clears, so the name no longer shows the old query.
		last_search = "";
		super.ClearCache();
	}
	
	@Override
	public Class getParameterClass()
	{
		return DataArticle.class;
	}
}
