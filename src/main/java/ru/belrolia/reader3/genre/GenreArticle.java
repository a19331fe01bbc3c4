/*
 * Keeps the article list of one DataFeed. Each instance asks the server for articles in the feed's
 * categories and parses the JSON reply into a Getter. It holds its paging state (update stamp,
 * head, tail, has_more) in fields and in one row of update_table, so GetDatas can restore that
 * state before the first load. SetCorrect filters incoming articles by category and shares them
 * with every other GenreArticle on the UI thread, and Sort orders them newest first and trims
 * them. Static state runs a full update: UpdateAll refreshes the chosen feeds one at a time on the
 * main looper, then background threads drain a shared queue of articles to download their images,
 * and the last thread to finish stores the date of the full update.
 */
package ru.belrolia.reader3.genre;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rianvova.AbstractGenre;
import rianvova.AbstractLoader.DBValue;
import rianvova.AdapterGenre;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.ThreadTransanction.BAssert;
import rianvova.Vova;
import rianvova.Vova.DB;
import rianvova.Vova.DateUtil;
import rianvova.Vova.ImageHelper;
import rianvova.Vova.ImageHelper.OnBitmapLoaded;
import rianvova.Vova.XMLExtension.VovaJSONparser;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentArticle;
import ru.belrolia.reader3.content.ContentQuiz;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataArticle.DataImageKey;
import ru.belrolia.reader3.data.DataHandshake.DataArticleCatigory;
import ru.belrolia.reader3.data.DataHandshake.DataFeed;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.data.DataSettingGroup.DataSetting;
import ru.belrolia.reader3.ui.UiItemArticle;
import ru.belrolia.reader3.ui.UiItemArticleRight;

public class GenreArticle extends AbstractGenre<DataArticle> implements Vova.IClosable {
	/**
	 * Upper bound on list length enforced by Sort; IsAddPossible checks the same limit as the
	 * literal 200.
	 */
	static final int MAX = 200;
	/**
	 * pub_date of the first article in the last reply that carried articles; sent back as the head
	 * parameter of an incremental request.
	 */
	String head;
	/**
	 * pub_date of the oldest article kept. Set on a full load, by GetAddUpdate and by Sort's
	 * trimming; sent as the tail parameter.
	 */
	String tail;
	/**
	 * updated_ut of the newest article from the last reply; while it is non-null, getUrl asks only
	 * for what changed since then, and ClearCache resets it to null to force a full load.
	 */
	String update;
	/**
	 * Server flag kept as the text "true" or "false"; IsAddPossible allows paging only on "true".
	 */
	String has_more = "false";
	public static ArrayList<String> loaded_article = new ArrayList<String>();
	public static ArrayList<String> loaded_relative_articles = new ArrayList<String>();
	private DataFeed feed;
	/**
	 * Time the paging state was last saved; null means it has not yet been read back from
	 * update_table, which GetDatas then does.
	 */
	Date date;
	String name;
	private Resources res;
	/**
	 * Articles marked read since the last OnExitContent; shared by all feeds, created lazily and
	 * set back to null once saved.
	 */
	static ArrayList<DataArticle> readed_a = null;

	public void SaveCurrent() {
	}

	/**
	 * Adds the article to readed_a at most once, as judged by contains and so by equals. It then
	 * copies its read flag onto every copy with the same id in any article feed's cache. Errors
	 * are printed and swallowed, so the caller never sees them.
	 */
	public static void UpdateReadonArticle(DataArticle data) {
		try {
			if (readed_a == null)
				readed_a = new ArrayList<DataArticle>();
			if (!readed_a.contains(data))
				readed_a.add(data);
			// propagate the read flag to the same article in every article feed
			for (AbstractGenre g : Vova.GenresData.List()) {
				if (g instanceof GenreArticle) {
					DataArticle dub = Vova.GenresData.GetDataFromArray(((GenreArticle) g).listCashe, data.getId());
					if (dub != null)
						dub.read = data.read;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnExitContent() {
		// Saves every pending read flag in one batch, then drops the list so the next article view
		// starts a new one.
		if (readed_a != null) {
			SaveDatas(readed_a);
			readed_a = null;
		}
	}

	/**
	 * Runs a refresh, full or incremental depending on whether update is set. It returns null on a
	 * parse failure or on any error, an empty list when the server sent a has_more flag but no
	 * articles, and the parsed articles otherwise.
	 */
	@Override
	public ArrayList<DataArticle> GetUpdateArray(String uri) {
		try {
			BAssert.log(uri);
			Getter g = new Getter();
			boolean is_success = VovaJSONparser.Parse(g, uri);

			if (is_success == false)
				return null;
			// A reply with articles but no flag counts as having nothing more to page.
			if (g.has_more_items == null && g.articles != null)
				g.has_more_items = "false";
			if (g.has_more_items != null) {
				try {
					// An incremental reply that still has more items cannot be joined to the
					// cache, so the cache is dropped; ClearCache sets update to null, so the lines
					// below then treat this reply as a full load.
					if (update != null && (g.has_more_items).equals("true")) {
						ClearCache();
					}
					if (update == null)
						has_more = (g.has_more_items);
					// real_tail is what gets stored, which can differ from the tail field kept in
					// memory.
					String real_tail = tail;
					if (g.articles == null || g.articles.size() == 0)
						;
					else {

						if (update == null)
							tail = g.articles.get(g.articles.size() - 1).pub_date;
						real_tail = tail;
						// Example: an incremental update with IsDeleteOld on and 80 cached
						// articles stores the pub_date of cached index 49 as the tail, while the
						// tail field keeps its old value.
						int max = 50;
						if (update != null && IsDeleteOld() && listCashe.size() > max)
							real_tail = listCashe.get(max - 1).pub_date;
						update = (g.articles.get(0).updated_ut);
						head = g.articles.get(0).pub_date;

					}
					date = new Date();
					HashMap<String, DBValue> map = new HashMap<String, DBValue>();
					map.put("id", new DBValue("varchar(50)", GetDBTableName() + GetId() + "update"));
					map.put("updated", new DBValue("varchar(20)", update));
					map.put("has_more", new DBValue("varchar(20)", has_more));
					map.put("real_date", new DBValue("varchar(20)", DateUtil.GetString(date)));
					map.put("tail", new DBValue("varchar(20)", real_tail));
					map.put("head", new DBValue("varchar(20)", head));
					SaveData(map, "update_table");
				} catch (Exception e) {
					e.printStackTrace();
					// one retry with a cleared update state
					if (is_trying) {
						is_trying = false;
						return null;
					} else {
						DB.DeleteData(GetDBTableName() + GetId() + "update", "update_table");
						ClearCache();
						is_trying = true;
						return GetUpdateArray(uri);
					}
				}
			}
			is_trying = false;
			if (g.has_more_items != null && g.articles == null)
				return new ArrayList<DataArticle>();
			else
				return g.articles;
		} catch (Exception e) {
			BAssert.log(((e.getMessage() == null)) ? ("error") : (e.getMessage()));
			is_trying = false;
			return null;
		}
	}

	/**
	 * Not used in the rest of this class.
	 */
	static class ViewHolder {
		TextView text;
		TextView date;
		TextView time;
	}

	/**
	 * Row holder for the tablet list item inflated in GetArticleItem2; it is stored as the row
	 * view's tag and reused when the row is recycled.
	 */
	static class ViewHolder2 {
		int id;
		TextView text;
		ImageView image;
		ImageView ico;
		ImageView flash;
		TextView date;
		TextView author;
		RelativeLayout read;
		RelativeLayout rect;
	}

	/**
	 * Set only while GetUpdateArray is retrying itself after a failed save, so that it retries at
	 * most once.
	 */
	boolean is_trying = false;

	/**
	 * Target object for VovaJSONparser; the annotated fields receive the reply's has_more_items
	 * text and the list of articles.
	 */
	public static class Getter {
		public @Vova.XMLExtension.Data
		String has_more_items;
		public @Vova.XMLExtension.DataList
		ArrayList<DataArticle> articles;
	}

	/**
	 * The request URL is the handshake feed URL plus the feed's category query. The static date
	 * span is rebuilt by every constructor call and shared by all rows.
	 */
	public GenreArticle(DataFeed aF) {
		super("articles",  Loader.Self().GetHandshake().feedurl() + "?" +aF.getCategories(), "articles", aF.getTags(),
				!aF.isMain());
		feed = aF;
		name = aF.title;
		SetName(aF.title);
		SetId(aF.getId());
		res = ReaderApplication.Self().getResources();
		mDateSpan = new TextAppearanceSpan(ReaderApplication.Self(), R.style.ArticleListDateTextAppearance);
	}

	@Override
	public Date GetLastUpdate() {
		return date;
	}

	@Override
	public ArrayList<DataArticle> GetDatas() {
		// Runs when state has not been loaded yet, and also after ClearCache, which nulls date; a
		// missing row leaves the fields untouched.
		if (date == null) {
			HashMap<String, DBValue> map = GetDataMap(GetDBTableName() + GetId() + "update", "update_table");
			if (map != null) {
				update = map.get("updated").value;
				head = map.get("head").value;
				tail = map.get("tail").value;
				has_more = map.get("has_more").value;
				date = DateUtil.GetDate(map.get("real_date").value);
				BAssert.log("last update " + update);
			}
		}
		return super.GetDatas();
	}
	
	public boolean IsGenresData(DataArticle d)
	{
		return true;
	}

	@Override
	public void SetCorrect(ArrayList<DataArticle> l_new, ArrayList<DataArticle> l_cache) {
		try {
			if (l_new == null || l_cache == null)
				return;
			int count = l_new.size();
			ArrayList<DataArticle> old = new ArrayList<DataArticle>();
			ArrayList<DataArticle> new_full = new ArrayList<DataArticle>();
			// articles outside the feed's categories are moved out of this feed
			for (int i = 0; i < count; i++) {
				DataArticle n = l_new.get(i);
				new_full.add(n);
				boolean exist = false;
				if (n.categories != null) {
					for (String s : n.categories) {
						if (feed != null)
							for (DataArticleCatigory cat : feed.article_categories) {
								if (cat.id.equals(s)) {
									exist = true;
									break;
								}
							}
						if (exist)
							break;
					}
					if (!exist) {
						// Decrementing i and count keeps the index on the element that slid into
						// this slot after the removal.
						l_new.remove(i);
						i--;
						count--;
						old.add(n);
						BAssert.log("Лишена категории " + n.getId());
					}
				} else {
					l_new.remove(i);
					i--;
					count--;
					old.add(n);
					BAssert.log("Лишена категории " + n.getId());
				}
			}
			if (old.size() != 0) {
				DeleteDataList(old);
				SaveDatas(old);
			}
			// Title images are preloaded only when article images are shown, the device is on
			// Wi-Fi and the OS version is above 8.
			if (Loader.Self() != null && Loader.Self().IsArticleImgVisible() && Loader.IsWifi()
					&& Loader.getOsVersion() > 8)
				Download_all_titles(l_new);
			
			// Carries each article's read flag over from the cached copy with the same id, so a
			// refresh does not mark read articles as unread again.
			for(DataArticle d1 : new_full)
			{
				DataArticle d2 = Vova.GenresData.GetDataFromArray(l_cache, d1.getId());
				if (d2!=null)
				{
					d1.read = d2.read;
				}
			}
			// share the new articles with the other article feeds, on the main thread that shows
			// and sorts their lists
			ThreadTransanction.execute_ui("sync new articles", new ThreadTransanction.ThreadRunnable<Object>() {

				@Override
				public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {

				}

				@Override
				public Object run() {
					ArrayList<GenreArticle> genres_refresh = new ArrayList<GenreArticle>();
					for (DataArticle d : new_full) {
						for (AbstractGenre g : Vova.GenresData.List()) {
							// Skips this feed itself. A copy found by id is replaced at the same
							// index, so the other list keeps its order and needs no new sort.
							if (g instanceof GenreArticle && g != GenreArticle.this) {

									DataArticle dub = Vova.GenresData.GetDataFromArray(((GenreArticle) g).listCashe,
											d.getId());
									if (dub != null) {
										int index = ((GenreArticle) g).listCashe.indexOf(dub);
										BAssert.log("Замена в " + g.GetName() + ": " + d.title);
										((GenreArticle) g).listCashe.remove(index);
										((GenreArticle) g).listCashe.add(index, d);
									} else if (((GenreArticle) g).listCashe != null && d.categories != null) {
										DataFeed f =((GenreArticle) g).feed;
										for (DataArticleCatigory cat : f.article_categories) {
											for (String cat2 : d.categories) {
												if (cat.id.equals(cat2)) {
													if (!genres_refresh.contains(g))
														genres_refresh.add((GenreArticle) g);
													BAssert.log("Добавлено в " + g.GetName() + ": " + d.title);

													((GenreArticle) g).listCashe.add(d);
													break;
												}
											}
										}
									}
								
							}
						}
					}
					// Appended articles sit at the end of the list, so each changed feed is sorted
					// again and its cached adapter dropped.
					for (GenreArticle g : genres_refresh) {
						{
							g.listCashe = g.Sort(g.listCashe);
							g.cashe_adapter = null;
						}
					}
					return null;
				}
			});
			Vova.GenresData.GetMinusArrays(l_cache, l_new);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public View GetContent(Context context, DataArticle aParameter) {
		RelativeLayout e = null;
		// Opening a quiz marks the currently selected data as read and restarts readed_a with just
		// that item, so OnExitContent saves it.
		if (aParameter.IsQuiz()) {
			((DataArticle) Vova.GenresData.GetCurrentData()).read = "1";
			readed_a = new ArrayList<DataArticle>();
			readed_a.add((DataArticle) Vova.GenresData.GetCurrentData());
			e = new ContentQuiz(context);
		} else
			e = new ContentArticle(context, this, aParameter, GetArray());
		return e;
	}

	public boolean isMain() {
		return feed != null && feed.isMain();
	}

	@Override
	public void ClearCache() {
		// Resets all paging state, so the next getUrl builds a full request and has_more again
		// blocks paging.
		date = null;
		update = null;
		head = null;
		tail = null;
		has_more = "false";
		super.ClearCache();
	}

	@Override
	public View GetItem(Context context, View convertView, DataArticle aParameter) {
		return GetArticleItem(feed, context, convertView, aParameter);
	}

	/**
	 * Right-aligned feeds use UiItemArticleRight. A recycled view of another type returns null
	 * instead of being reused; every other feed casts the recycled view to UiItemArticle.
	 */
	public static View GetArticleItem(DataFeed feed, Context context, View convertView, DataArticle aParameter) {

		if (feed != null && feed.isRight()) {
			UiItemArticleRight e;
			if (convertView == null)
				convertView = e = new UiItemArticleRight(context);
			else if (convertView instanceof UiItemArticleRight)
				e = (UiItemArticleRight) convertView;
			else
				return null;
			e.Set(aParameter, feed);
		} else {
			UiItemArticle e;
			if (convertView == null)
				convertView = e = new UiItemArticle(context);
			else
				e = (UiItemArticle) convertView;
			e.Set(aParameter);
		}
		return convertView;
	}

	/**
	 * Phones get the compact UiItemArticle. Other devices get the inflated article_article row,
	 * whose holder is stored as the view's tag; its layout is reset on every bind and its title
	 * image is loaded asynchronously.
	 */
	public static View GetArticleItem2(Context context, View convertView, DataArticle aParameter) {

		if (Loader.IsPhone()) {
			UiItemArticle e;
			if (convertView == null)
				convertView = e = new UiItemArticle(context);
			else
				e = (UiItemArticle) convertView;
			e.Set(aParameter);
		}
		else {
			ViewHolder2 holder;
			if (convertView == null) {
				convertView = GetInflater(context).inflate(R.layout.article_article, null);
				holder = new ViewHolder2();
				holder.text = (TextView) convertView.findViewById(R.id.text_article_text);
				holder.text.setTypeface(Loader.GetTypefaceText());
				holder.image = (ImageView) convertView.findViewById(R.id.image_article_date);
				holder.ico = (ImageView) convertView.findViewById(R.id.image_article_icon);
				holder.flash = (ImageView) convertView.findViewById(R.id.image_article_flash);
				holder.date = (TextView) convertView.findViewById(R.id.text_article_date);
				holder.date.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
				holder.read = (RelativeLayout) convertView.findViewById(R.id.frame_article_readon);
				holder.author = (TextView) convertView.findViewById(R.id.text_article_author);
				holder.author.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
				holder.rect = (RelativeLayout) convertView.findViewById(R.id.frame_article_date_text);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder2) convertView.getTag();

			float den = context.getResources().getDisplayMetrics().density;
			int read_size = (int) context.getResources().getDimension(R.dimen.main_margin_article_readon);
			int size = (int) context.getResources().getDimension(R.dimen.main_margin_article_height);
			holder.id = (int) (Math.random() * 1000);
			holder.image.setTag(Integer.valueOf((int) (Math.random() * 1000)));
			if (aParameter.author != null) {
				String author = aParameter.author;
				holder.author.setText(author);
			} else

				holder.author.setText("");

			if (!Loader.IsPhone()) {
				TextView text_date = new TextView(context);
				try {
					holder.rect.removeViewAt(5);
				} catch (Exception e) {
				}
				SpannableStringBuilder str = new SpannableStringBuilder();

				holder.date.setVisibility(View.GONE);
				str.append(aParameter.pubDateAdapterString());
				int end = str.length();
				str.setSpan(mDateSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				text_date.setText(new SpannedString(str));

				double k;
				// Width is size / k = 1.5 × size; for example a 100 px row height gives a 150 ×
				// 100 px image.
				k = 2.0 / 3.0;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.image.getLayoutParams());
				params.width = (int) (size / k);
				params.height = size;
				holder.image.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(holder.rect.getLayoutParams());
				params.height = size;
				params.leftMargin = read_size;
				holder.rect.setLayoutParams(params);

				holder.text.setMaxLines(4);
				holder.rect.addView(text_date);

				holder.text.setPadding(0, 0, 0, 10);

				params = new RelativeLayout.LayoutParams(holder.text.getLayoutParams());
				params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.image_article_date);
				params.leftMargin = (int) (10 * den);
				params.rightMargin = (int) (15 * den);
				holder.text.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(text_date.getLayoutParams());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.text_article_text);
				params.bottomMargin = (int) (5 * den);
				text_date.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(holder.author.getLayoutParams());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				holder.author.setLayoutParams(params);
				holder.author.setPadding(0, 0, (int) (5 * den), (int) (5 * den));
				params = new RelativeLayout.LayoutParams(holder.ico.getLayoutParams());
				// center the type icon over the title image
				int w = (int) (context.getResources().getDimension(R.dimen.main_margin_article_height));
				// h is the image width and w its height. With w = 100 and an icon of 30,
				// leftMargin = (150 - 30) / 2 = 60 and topMargin = (100 - 30) / 2 = 35.
				int h = (int) (w * 3.0 / 2.0);
				int ico = (int) (context.getResources().getDimension(R.dimen.main_margin_article_icoheight));
				params.leftMargin = (h - ico) / 2;
				params.topMargin = (w - ico) / 2;
				holder.ico.setLayoutParams(params);

			}
			holder.date.setText(aParameter.pubDateAdapterString());
			boolean is_black = Loader.Self() != null && Loader.Self().GetIsBlackScreen();
			if (is_black)
				holder.date.setTextColor(ReaderApplication.Self().getResources().getColor(R.color.date_color_black));
			else
				holder.date.setTextColor(ReaderApplication.Self().getResources().getColor(R.color.date_color));

			// read holds the text "1" for a read article; any other value gets the unread color.
			if (aParameter.read.equals("1"))
				holder.read.setBackgroundColor(ActivityMain.Self().getReadColor());
			else
				holder.read.setBackgroundColor(ActivityMain.Self().getNoReadColor());
			// Priorities 0 and 1, and any negative value, show the flash marker; a missing or
			// unparsable priority hides it.
			if (aParameter.priority != null) {
				try {
					int pr = Integer.parseInt(aParameter.priority);
					if (pr < 2)
						holder.flash.setVisibility(View.VISIBLE);
					else
						holder.flash.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					holder.flash.setVisibility(View.INVISIBLE);
				}
			} else
				holder.flash.setVisibility(View.INVISIBLE);

			// Hides the picture and icon first, so a recycled row shows neither from the previous
			// article until this article's image arrives.
			holder.image.clearAnimation();
			holder.image.setClickable(false);
			holder.image.setVisibility(View.GONE);
			holder.ico.setVisibility(View.GONE);
			// Above OS version 8 the prepared spanned title is used; otherwise the plain title is
			// colored by hand for the dark or light theme.
			if (Loader.getOsVersion() > 8)
				holder.text.setText(aParameter.getSpannedString());
			else {
				holder.text.setText(aParameter.title);
				if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
					holder.text.setTextColor(context.getResources().getColor(R.color.texttitle_for_black));
				else
					holder.text.setTextColor(Color.BLACK);
			}

			if (aParameter.getMain() != null) {
				DataImageKey x;
				if (Loader.IsPhone()) {
					// The image key size must match what the row displays: square on phones, 1.5 ×
					// height by height elsewhere.
					int size2 = (int) context.getResources().getDimension(R.dimen.main_margin_article_imgheight);
					x = new DataImageKey(size2, size2, 1);
				} else {
					size = (int) context.getResources().getDimension(R.dimen.main_margin_article_height);
					x = new DataImageKey((int) (size * 3.0 / 2.0), size, 1);
				}
				final ViewHolder2 holder1 = holder;
				// shows the icon for the article's media type
				final Runnable run_ico = new Runnable() {

					@Override
					public void run() {
						holder1.ico.setVisibility(View.VISIBLE);
						if (aParameter.type.equals("audio"))
							holder1.ico.setImageResource(R.drawable.music_att);
						else if (aParameter.type.equals("photo"))
							holder1.ico.setImageResource(R.drawable.photo_att);
						else if (aParameter.type.equals("infographics"))
							holder1.ico.setImageResource(R.drawable.infogr_att);
						else if (aParameter.type.equals("video"))
							holder1.ico.setImageResource(R.drawable.video_att);
						else if (aParameter.type.equals("cartoon"))
							holder1.ico.setImageResource(R.drawable.karik_att);
						else
							holder1.ico.setVisibility(View.GONE);
					}
				};
				// The memory cache is keyed by the main image id, the same key Download_all_titles
				// fills, so preloaded titles show at once without a request.
				Bitmap cashe = ImageHelper.getBitmapFromMemCache(aParameter.getMain().id);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (cashe != null) {
					holder.image.setImageBitmap(cashe);
					holder.image.setVisibility(View.VISIBLE);
					run_ico.run();
				} else {
					String url_title = aParameter.url_title;
					ImageHelper.Load(holder.image, aParameter.get(x), new OnBitmapLoaded() {

						@Override
						public void onTry() {

						}

						@Override
						public Bitmap post(ImageView aImageView, Bitmap aBitmap, boolean aIsFromCache) {
							// Every loaded bitmap goes into the memory cache. The type icon is
							// shown here only for a bitmap that did not come from the cache.
							ImageHelper.addBitmapToMemoryCache(aParameter.getMain().id, aBitmap);
							if (!aIsFromCache)
								run_ico.run();
							return aBitmap;
						}

						@Override
						public void onError() {
						}
					}, null, R.drawable.placeholder_inprocess);
				}
			}
		}
		return convertView;
	}

	/**
	 * Shared date style for tablet rows, reassigned by each GenreArticle constructor.
	 */
	static TextAppearanceSpan mDateSpan;
	@Override
	protected ArrayList<DataArticle> Sort(ArrayList<DataArticle> aResult) {
		{
			// Locks on the list itself, because feed updates sort their lists off the main thread.
			synchronized (aResult) {
				final int max = MAX;
				int size = aResult.size();
				for (int i = 0; i < size; i++) {
					try {
						DataArticle o = aResult.get(i);
						if (o.pub_date == null) {
							aResult.remove(i);
							i--;
							size--;
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// newest first
				for (int i = 0; i < size - 1; i++)
					for (int j = 0; j < size - 1; j++)
						try {
							DataArticle o = aResult.get(j);
							DataArticle o2 = aResult.get(j + 1);
							if (o.pubDate().before(o2.pubDate())) {
								aResult.remove(j);
								aResult.add(j + 1, o);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				while (aResult.size() > max)
					aResult.remove(max);
				size = aResult.size();
				try {
					Date tail;
					// drop articles older than the stored tail
					if (this.tail != null) {
						tail = DateUtil.GetDate(this.tail);
						if (tail != null) {
							for (int i = 0; i < size; i++) {
								DataArticle o = aResult.get(i);
								if (o.pubDate().before(tail)) {
									aResult.remove(i);
									i--;
									size--;
								}
							}
							// The tail moves to the oldest article that survived. If the trim
							// empties the list, get(-1) throws into the catch below and the tail
							// keeps its old value.
							DataArticle o = aResult.get(size - 1);
							this.tail = o.pub_date;
						}
					}
					// the main feed keeps only the last week
					if (isMain()) {
						tail = DateUtil.MinusDays(7);
						for (int i = 0; i < size; i++) {
							DataArticle o = aResult.get(i);
							if (o.pubDate().before(tail)) {
								aResult.remove(i);
								i--;
								size--;
							}
						}
						DataArticle o = aResult.get(size - 1);
						this.tail = o.pub_date;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return aResult;
		}
	}

	@Override
	public String getUrl() {
		String extraparams = "";
		// An incremental state with an empty cache has nothing to join new items to, so it falls
		// back to a full request.
		if (update != null && listCashe != null && listCashe.size() == 0)
			ClearCache();
		if (update != null)
			try {

				// If encoding fails, extraparams stays empty because it is assigned only after the
				// whole string is built, so a full request is sent.
				extraparams = "&mode=gethead&since=" + URLEncoder.encode(update, "utf-8") + "&head="
						+ URLEncoder.encode(head, "utf-8") + "&tail=" + URLEncoder.encode(tail, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}

		return super.getUrl() + Loader.EXTRAPARAMS_STRING + extraparams;
	}

	@Override
	public Class getParameterClass() {
		return DataArticle.class;
	}

	@Override
	public CharSequence GetNoDataText() {
		return Q.getStr(R.string.feedempty);
	}

	@Override
	public Boolean IsAddPossible() {
		// The main feed never pages once it has articles. Other feeds page only while the server
		// reported more and the list is below 200.
		if (listCashe != null && listCashe.size() != 0 && isMain())
			return false;
		if (has_more.equals("true") == false)
			return false;
		if (listCashe != null && listCashe.size() == 200)
			return false;
		return true;
	}

	@Override
	protected ArrayList<DataArticle> GetAddUpdate(int count) {
		try {
			String uri = super.getUrl() + "&mode=gettail&limit="
					+ (!Loader.Self().getNumberUpdatedArticles().equals(GenreSettings.AUTO) ? Loader.Self()
							.getNumberUpdatedArticles() : "10") + "&tail=" + URLEncoder.encode(tail, "utf-8")
					+ (update != null ? "&till=" + update : "");

			BAssert.log(uri);
			Getter g = new Getter();
			boolean is_success = VovaJSONparser.Parse(g, uri);

			if (is_success == false)
				return null;
			if (g.has_more_items != null) {
				has_more = (g.has_more_items);

				if (g.articles == null || g.articles.size() == 0)
					;
				else {
					tail = g.articles.get(g.articles.size() - 1).pub_date;
				}
			}
			if (g.has_more_items != null && g.articles == null)
				return new ArrayList<DataArticle>();
			else
				return g.articles;

		} catch (Exception e) {
			BAssert.log(((e.getMessage() == null)) ? ("error") : (e.getMessage()));
			return null;
		}
	}

	@Override
	protected Long GetUpdateTimeInterval() {
		// Five minutes, that is 300000 ms.
		return 5 * 60 * 1000l;
	}

	@Override
	public Boolean IsUpdatable() {
		return true;
	}

	@Override
	public boolean IsOversave() {
		return false;
	}

	@Override
	public Boolean IsBannerViewer() {
		return true;
	}

	/**
	 * Start time of the current download batch, used only for the timing log.
	 */
	static long current_time;
	/**
	 * Index into the list of feeds of the next feed UpdateAll refreshes.
	 */
	static int num_updateall_current = 0;
	static int num_updateall_genrecount = 0;
	/**
	 * When true, full-size images of each enclosure are downloaded as well.
	 */
	static boolean bool_updateall_dowloadbigimage = false;
	/**
	 * Self-reposting step of UpdateAll; set to null once every feed has been handled.
	 */
	static Runnable update_all_run;
	/**
	 * True while a full update runs. It blocks a second UpdateAll, and clearing it makes the image
	 * threads empty their queue and stop.
	 */
	public static boolean IsFullupdating = false;

	/**
	 * Reads three settings from the download group by label and returns if any is missing. Both
	 * numbers are parsed without a guard, so a bad value throws to the caller. It then builds the
	 * list of feed tags, resets the counters and posts the first step to the main looper.
	 */
	public static void UpdateAll() {
		if (Loader.Self() == null || (IsFullupdating))
			return;
		final ArrayList<String> genrelist = new ArrayList<String>();
		final DataSetting d = Loader.Self().GetSettings()
				.GetValue(GenreSettings.ID_DOWNLOAD, "Задать скачиваемые рубрики");
		if (d == null)
			return;
		final DataSetting d2 = Loader.Self().GetSettings()
				.GetValue(GenreSettings.ID_DOWNLOAD, "Количество статей в рубрике");
		if (d2 == null)
			return;
		final DataSetting d3 = Loader.Self().GetSettings()
				.GetValue(GenreSettings.ID_DOWNLOAD, "Полноэкранные изображения");
		if (d3 == null)
			return;
		bool_updateall_dowloadbigimage = Boolean.parseBoolean(d3.value.toString());
		num_downloadimages_downloadcount = Integer.parseInt(d2.value.toString());
		boolean[] b_genre = (boolean[]) Vova.Utils.StringToObject(d.value.toString());
		// Feed names in the setting's type text are offset by one from the flags: with type
		// "x|A|B" and flags [true, false], only A is a candidate.
		String[] list = d.type.split("\\|");
		int i = 0;
		// collect the selected feeds that are not switched off in the news settings
		for (boolean b : b_genre) {
			try {
				if (b) {
					DataSettingGroup g = Loader.Self().GetSettings().GetGroup(GenreSettings.ID_NEWS);
					boolean find = false;
					for (DataSetting s : g.settings) {
						// A feed is dropped only when a news setting with the same name is
						// switched off; an error while checking keeps the feed.
						if (s.nam.equals(list[i + 1]) && !Boolean.parseBoolean(s.GetValue().toString())) {
							find = true;
							break;
						}
					}
					if (!(find))
						genrelist.add(list[i + 1]);
				}
			} catch (Exception e) {
				genrelist.add(list[i + 1]);
				e.printStackTrace();
			}
			i++;
		}
		num_updateall_genrecount = genrelist.size();
		if (num_updateall_genrecount == 0)
			return;
		num_updateall_current = 0;
		num_downloadimages_datacount = 0;
		IsFullupdating = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		// updates the collected feeds one after another on the main thread
		update_all_run = new Runnable() {

			@Override
			public void run() {
				if (Loader.Self() != null && IsFullupdating) {
					// After the last feed, the size of the queue becomes the base for progress.
					// Completion happens here only when no images are queued and no download
					// thread is running; otherwise the last download thread completes the update.
					if (num_updateall_current >= num_updateall_genrecount) {
						synchronized (GenreArticle.class) {
							num_downloadimages_datacount = list_downloadimages_data.size();
							update_all_run = null;
							if (num_downloadimages_datacount == 0) {
								if (num_downloadimages_threadcount == 0)
									CompleteFullUpdate();

							}
						}
						return;
					} else {
						String tag = genrelist.get(num_updateall_current);
						final AbstractGenre g = Vova.GenresData.GetGenre(tag);
						if (g == null || !g.IsUpdatable() || !(g instanceof GenreArticle)) {
							// Skipped feeds advance the index and repost, so each feed is updated
							// only after the previous one finished.
							num_updateall_current++;
							handler.post(update_all_run);
						} else {
							g.GetUpdateAdapter(ReaderApplication.Self(), new AbstractGenre.IGetBaseAdapter() {

								@Override
								public void Post(BaseAdapter aAdapter) {
									if (aAdapter == null || (aAdapter instanceof AdapterGenre.AdapterNull))
										Toast.makeText(ReaderApplication.Self(),
												Q.getStr(R.string.article_updated_error) + " " + g.GetName(), 1000)
												.show();
									else {
										((GenreArticle) g).Download_all_images();
										// The feed on screen gets its list refreshed; other feeds
										// drop their in-memory data once their images are queued.
										if (Vova.GenresData.GetCurrentGenre() == g) {
											if (ActivityMain.Self() != null)
												ActivityMain.Self().RefreshList();
										} else
											g.ClearCache();

									}
									num_updateall_current++;
									handler.post(update_all_run);
								}

								@Override
								public void ToUpdate() {
								}
							});
						}
					}
				} else {
					IsFullupdating = false;
				}

			}
		};
		handler.post(update_all_run);

	}

	public static float GetUpdateAllProgress() {
		// The feed phase fills 0–20 % and the image phase 20–100 %. Example: 3 of 5 feeds gives 12
		// %, and 10 of 40 images left gives 20 + 0.75 × 80 = 80 %; the feed phase shows at least 1
		// %.
		if (num_updateall_current >= num_updateall_genrecount) {
			if (num_downloadimages_datacount == 0)
				return 100f;
			return Math.min(20f + (1f - ((float) list_downloadimages_data.size() / (float) num_downloadimages_datacount)) * 80f, 100f);
			
		} else
			return Math.max(((float) num_updateall_current / (float) num_updateall_genrecount) * 20f, 1f);
	}

	static void CompleteFullUpdate() {
		// Ends the full update and stores the current time.
		IsFullupdating = false;
		SaveDateOfFullupdate(new Date());
	}

	/**
	 * Overwrites a single row with id "update" in fullupdate_table.
	 */
	public static void SaveDateOfFullupdate(Date date) {
		HashMap<String, DBValue> map = new HashMap<String, DBValue>();
		map.put("id", new DBValue("varchar(50)", "update"));
		map.put("date", new DBValue("varchar(20)", DateUtil.GetString(date)));
		DB.SaveData(ReaderApplication.Self(), map, "fullupdate_table");
	}

	/**
	 * Returns null when no full update has ever been saved.
	 */
	public static Date GetDateOfFullupdate() {
		HashMap<String, DBValue> map = DB.GetDataMap(ReaderApplication.Self(), "update", "fullupdate_table");
		if (map != null)
			return DateUtil.GetDate(map.get("date").value);
		else
			return null;
	}

	/**
	 * Number of image download threads running; changed only under the class lock.
	 */
	static int num_downloadimages_threadcount = 0;
	static int num_downloadimages_datacount = 0;
	/**
	 * Articles per feed whose images are downloaded, from the download setting.
	 */
	static int num_downloadimages_downloadcount = 0;

	static int num_downloadtitles_threadcount = 0;

	/**
	 * Queues at most num_downloadimages_downloadcount of this feed's newest articles, then starts
	 * another worker while fewer than 15 have counted themselves in. Workers share the static
	 * queue and take one article at a time under the class lock.
	 */
	final void Download_all_images() {
		synchronized (GenreArticle.class) {
			if (GetArray() != null && GetArray().size() > num_downloadimages_downloadcount)
				list_downloadimages_data.addAll(GetArray().subList(0, num_downloadimages_downloadcount));
			else
				list_downloadimages_data.addAll(GetArray());
		}

		if (num_downloadimages_threadcount < 15)
			ThreadTransanction.execute(new Runnable() {

				@Override
				public void run() {

					if (Loader.Self() != null && IsFullupdating) {
						synchronized (GenreArticle.class) {
							if (num_downloadimages_threadcount == 0)
								current_time = System.currentTimeMillis();
							num_downloadimages_threadcount++;
						}
						while (list_downloadimages_data.size() != 0) {
							DataArticle article;
							synchronized (GenreArticle.class) {
								// Once the full update is cancelled or the app's Loader is gone,
								// every thread stops and the counters are reset.
								if (Loader.Self() == null || !IsFullupdating) {
									IsFullupdating = false;
									num_downloadimages_threadcount = 0;
									list_downloadimages_data = new ArrayList<DataArticle>();
									break;

								}
								if (list_downloadimages_data.size() == 0)
									break;
								article = list_downloadimages_data.remove(0);
							}
							try {
								if (article.isTitleImg())
									ImageHelper.LoadImageIfNeed(article.getTitleImg());
								for (DataArticle.Data_Enclosure e : article.enclosure) {
									ImageHelper.LoadImageIfNeed(article.getBodyImg(e));
								}
								if (bool_updateall_dowloadbigimage)
									for (DataArticle.Data_Enclosure e : article.enclosure) {
										ImageHelper.LoadImageIfNeed(article.getBigImg(e));
									}
							} catch (Exception e) {
								e.printStackTrace();
							}
							BAssert.log(list_downloadimages_data.size() + "");
						}
						synchronized (GenreArticle.class) {
							num_downloadimages_threadcount--;
							// The last worker to leave, after all feeds are done, completes the
							// full update.
							if (num_downloadimages_threadcount == 0 && num_updateall_current >= num_updateall_genrecount) {
								BAssert.log("Download stop ("+((System.currentTimeMillis() - current_time) / 1000.0)+"sec)");
								CompleteFullUpdate();

							}
						}
						return;
					}
					synchronized (GenreArticle.class) {
						// A worker that starts after the full update has ended only clears the
						// shared queue and counter.
						IsFullupdating = false;
						list_downloadimages_data = new ArrayList<DataArticle>();
						num_downloadimages_threadcount = 0;
					}

				}
			});
	}

	@Override
	public void Close() {
	}

	@Override
	protected boolean IsCasheSaving() {
		return true;
	}

	static ArrayList<DataArticle> list_downloadimages_data = new ArrayList<DataArticle>();
	static ArrayList<DataArticle> list_downloadtitles_data = new ArrayList<DataArticle>();

	/**
	 * Preloads title bitmaps into the memory cache with up to five worker threads. During a full
	 * update it empties the title queue and returns, because the full update's image threads load
	 * the titles.
	 */
	public void Download_all_titles(ArrayList<DataArticle> list) {
		synchronized (GenreArticle.class) {
			if (IsFullupdating) {
				list_downloadtitles_data = new ArrayList<DataArticle>();
				num_downloadtitles_threadcount = 0;
				return;
			}

			list_downloadtitles_data.addAll(list);
		}
		if (num_downloadtitles_threadcount < 5)
			ThreadTransanction.execute(new Runnable() {

				@Override
				public void run() {

					if (Loader.Self() != null) {
						synchronized (GenreArticle.class) {
							if (num_downloadtitles_threadcount == 0)
								current_time = System.currentTimeMillis();
							num_downloadtitles_threadcount++;
						}
						while (list_downloadtitles_data != null && list_downloadtitles_data.size() != 0) {
							DataArticle article;
							synchronized (GenreArticle.class) {
								if (Loader.Self() == null) {
									list_downloadtitles_data = new ArrayList<DataArticle>();
									num_downloadtitles_threadcount = 0;
									break;

								}
								if (list_downloadtitles_data.size() == 0)
									break;
								article = list_downloadtitles_data.remove(0);
							}

							// Only articles with a title image are fetched, and only when the
							// memory cache lacks them; a failed load leaves the cache unchanged.
							if (article.isTitleImg()) {
								Bitmap b = ImageHelper.getBitmapFromMemCache(article.getMain().id);
								if (b == null) {
									b = ImageHelper.LoadImage(article.getTitleImg());
									if (b != null)
										ImageHelper.addBitmapToMemoryCache(article.getMain().id, b);
								}
							}
							BAssert.log(list_downloadtitles_data.size() + "");
						}
						boolean last;
						synchronized (GenreArticle.class) {
							num_downloadtitles_threadcount--;
							last = num_downloadtitles_threadcount == 0;
						}
						if (last) {
							BAssert.log("Download stop ("+((System.currentTimeMillis() - current_time) / 1000.0)+"sec)");

						}
						return;
					}

					synchronized (GenreArticle.class) {
						list_downloadtitles_data = new ArrayList<DataArticle>();
						num_downloadtitles_threadcount = 0;
					}

				}
			});
	}

	public DataFeed getFeed() {
		return feed;
	}
}
