/*
 * Shows one article as a scrolling list. It turns the article's HTML text, enclosures and related
 * articles into Item objects, prepares them through ThreadTransanction, and hands them to
 * HisAdapter for the MyGridView. Set only stores the data until onLayout has sized the grid and
 * set is_layout; after that, onLayout or Set itself starts the build in set. Static helpers work
 * out offsets, image sizes and per-row counts from screen metrics, and the items share these
 * values. GetSaveInstance and SetSaveInstance carry the scroll position across a rebuild, and
 * Close drops items and the adapter.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentArticle;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.items.ArticleItem;
import ru.belrolia.reader3.items.GalleryItem;
import ru.belrolia.reader3.items.IframeItem;
import ru.belrolia.reader3.items.ImageItem;
import ru.belrolia.reader3.items.Item;
import ru.belrolia.reader3.items.NullItem;
import ru.belrolia.reader3.items.RelatedTitleItem;
import ru.belrolia.reader3.items.TextItem;
import ru.belrolia.reader3.items.TitleItem;
import ru.belrolia.reader3.tagmanager.TagM;

public class UiArticleView extends RelativeLayout implements Vova.IClosable, ContentArticle.ISaveInstance {

	/**
	 * Screen density, written by every constructor. getOffset and getOffsetV cache their first
	 * result from it, so calling them before any view is built caches zero.
	 */
	public static float den;
	public DataArticle cur_data;

	/**
	 * Set on each build from Loader's article font size: the title is 6 above it and the date
	 * equals it.
	 */
	public static float font;
	public static float font_title;
	public static float font_date;

	/**
	 * Put in place of each matched inject tag, so that splitting the text on it gives pieces where
	 * piece i comes just before inject i.
	 */
	final static String MY_PATTERN = "###";
	/**
	 * Group 1 captures the numeric media_id; the alternation accepts the four closing forms of the
	 * tag.
	 */
	final static String INJECT_PATTERN = "<rme:inject media_id=\"(\\d+)\"( />| >|/>|>)";

	/**
	 * Last measured size. It starts at WRAP_CONTENT so the first real nonzero size counts as a
	 * change in onLayout.
	 */
	int h = ViewGroup.LayoutParams.WRAP_CONTENT, w = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * is_layout turns true once the grid has been sized; is_showed turns true once set has run for
	 * cur_data.
	 */
	boolean is_layout = false;
	boolean is_showed = false;

	public static Integer offset;
	static Integer offset_mini, offsetv;
	static Integer _w,width;
	static RelativeLayout.LayoutParams imageLP;
	public Boolean is_black;

	MyGridView grid;

	/**
	 * True only on phones in portrait, with Loader.IS_TOP_PHOTO set and a non-cartoon article; the
	 * main image is then moved above the title.
	 */
	public boolean IsTopPhoto()
	{
		return Loader.IS_TOP_PHOTO && Loader.IsPhone() && Loader.IsPortrait() && cur_data != null && !cur_data.IsCartoon();
	}

	/**
	 * Closes each item and the grid's adapter, then clears references; exceptions are printed, not
	 * thrown.
	 */
	@Override
	public void Close()
	{
		try {
			if(items != null)
				for(Item i :items)
				{
					Vova.Close(i);
				}
			if(grid != null)
			{
				Vova.Close(grid.getAdapter());
				grid.setAdapter(null);
				grid = null;
			}

			items = null;
			cur_data = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static interface IArticleLoaded {
		public void run(DataArticle data);
	}

	public ArrayList<Item> items;

	/**
	 * The background is black or white according to Loader, but a current feed whose article style
	 * defines a title or related block forces white.
	 */
	public UiArticleView(Context context) {
		super(context);

		inflate(context, R.layout.content_articleview, this);
		grid = (MyGridView) findViewById(R.id.grid_articleview);

		if (grid != null) {

			grid.setScrollingCacheEnabled(false);
			grid.setSelector(new ColorDrawable(0));
			den = ReaderApplication.Self().getResources().getDisplayMetrics().density;

			if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
			{
				setBackgroundColor(Color.BLACK);
				grid.setCacheColorHint(Color.BLACK);
				is_black = true;
			}
			else
			{
				setBackgroundColor(Color.WHITE);
				grid.setCacheColorHint(Color.WHITE);
				is_black = false;
			}

			if (Loader.Self()!= null && Loader.Self().GetHandshake() != null) {
				DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetCurrentFeed();

				// a feed with its own article style always uses the light background
				if (feed != null && feed.extra_data != null && feed.extra_data.style != null &&
						feed.extra_data.style.article != null
						&& (feed.extra_data.style.article.title != null || feed.extra_data.style.article.related != null))
				{
					setBackgroundColor(Color.WHITE);
					grid.setCacheColorHint(Color.WHITE);
					is_black = false;
				}
			}

			// Reports the article end once per view, when the last row becomes visible and there
			// is more than one row. is_first is never reset, so a later article shown in the same
			// view is not reported.
			grid.setOnScrollListener(new AbsListView.OnScrollListener() {
				boolean is_first = true;
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) { }

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if(is_first && cur_data != null && totalItemCount > 1 && firstVisibleItem + visibleItemCount == totalItemCount)
					{
						TagM.EventArticleEnd(cur_data.id);
						is_first = false;
					}
				}
			});
		}
	}

	/**
	 * Acts only when height or width changes to a nonzero value. The static width feeds getLP.
	 */
	@Override
	protected void onLayout(boolean changed, final int l, final int t, final int r, final int b)
	{
		if ((h != b - t && b - t != 0 ||
				w != r - l && r - l != 0) && grid != null) {
			final boolean is_w = w != r - l && r - l != 0;
			this.h = b - t;
			this.w = r - l;
			
			width = r-l;

			// Posted so that the grid's layout params change after the current layout pass.
			grid.post(new Runnable() {

				@Override
				public void run() {
					try {
						android.view.ViewGroup.LayoutParams lp = grid
								.getLayoutParams();
						((android.view.ViewGroup.LayoutParams) lp).width = r - l;
						((android.view.ViewGroup.LayoutParams) lp).height = b - t;
						grid.setLayoutParams(lp);

						is_layout = true;

						// A build waiting for layout starts here; if the article is already shown
						// and only the width changed, each cached row view is laid out again.
						if (!is_showed && cur_data != null) {
							set(cur_data);
						} else if (is_w) {
							try {
								View[] vs = ((HisAdapter) grid.getAdapter()).views;
								for (View v : vs) {
									v.requestLayout();
								}
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
					}
				}
			});

		}
		
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Splits every multi-line TextItem into one TextItem per line, keeping "\n" on all but the
	 * last. For "a\nb" at index i: "a\n" goes in at i+1 and "b" at i+2, the original is removed so
	 * they move to i and i+1, and i advances past them.
	 */
	protected void AdditionalEditing() {
		try {
			int n = items.size();
			for (int i = 0; i < n; i++) {
				Item item = items.get(i);
				if (item instanceof TextItem) {
					String itext = ((TextItem) item).text;
					String[] splited = itext.split("\n");
					int n2 = splited.length;
					if (n2 == 1)
						continue;
					for (int j = 0; j < n2; j++) {
						items.add(
								i + 1 + j,
								new TextItem(this, splited[j]
										+ (j != n2 - 1 ? "\n" : "")));
						n++;
					}
					items.remove(i);
					n--;
					i += n2 - 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry point: stores the data and builds now only if layout has already happened.
	 */
	public void Set(DataArticle data) {
		this.cur_data = data;
		this.is_showed = false;
		if (is_layout)
			set(data);
	}

	/**
	 * Position restored after the adapter is attached, clamped to the last item.
	 */
	Integer prev_item_num;
	
	/**
	 * Builds the item list in this order: title, then leading images, text interleaved with inject
	 * images and iframes, trailing audio and video, then related articles. Items are prepared
	 * inside the transaction, and the adapter is attached in result.
	 */
	void set(final DataArticle data) {
		this.is_showed = true;
		if (grid != null) {
			grid.setAdapter(null);
			items = new ArrayList<Item>();

			font = Loader.Self().getFontSizeArticles();
			font_title = font + 6;
			font_date = font;


			cur_data = data;

			if (Loader.Self() != null && data != null)
				ThreadTransanction.execute_ui(
						"articleview prepare",
						new ThreadTransanction.ThreadRunnable<Object>() {

							@Override
							public Object run() {

								items.add(new TitleItem(UiArticleView.this,data));

								String text;

								if(data.fulltext!=null)
								{
									// Bare inject tags without a media_id are dropped.
									text = data.fulltext.replaceAll("<rme:inject/>", "");
								}
								else
									text = "";

								if (!data.type.equals("photo")) {
									Pattern p = Pattern.compile(INJECT_PATTERN);
									Matcher m = p.matcher(text);
									ArrayList<DataArticle.Data_Enclosure> list_enc_inject = new ArrayList<>();
									ArrayList<DataArticle.Data_Enclosure> list_enc_main = new ArrayList<>();
									ArrayList<DataArticle.Data_Enclosure> list_enc_media = new ArrayList<>();

									data.SortEnclosures();

									// Each inject tag is paired with the first enclosure whose
									// media_id matches. The tag is replaced and the matcher is
									// reset onto the new text, so the next find searches the
									// edited string.
									while (m.find()) {
										String name = m.group(1);
										if (data.enclosure != null)
											for (DataArticle.Data_Enclosure enc : data.enclosure) {
												if (enc.media_id != null
														&& enc.media_id
																.equals(name)) {
													list_enc_inject.add(enc);
													int i = 1;
													try {
														i = m.start();
													} catch (Exception e) {
														e.printStackTrace();
													}
													try {
														// an inject at the very start is marked with "@#$" so no text item is made before it
														text = (i == 0 ? m
																.replaceFirst(Matcher.quoteReplacement("@#$"
																		+ MY_PATTERN))
																: m.replaceFirst(MY_PATTERN));
														m.reset(text);
														break;
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
									}

									// String.split drops trailing empty pieces, so an inject at
									// the very end leaves no empty text item.
									String[] texts = text.split(MY_PATTERN);
									if (data.enclosure != null
											&& data.enclosure.size() != 0) {
										boolean media = false;
										// Leftover enclosures are sorted: non-main audio and video
										// go to the end of the article, main audio or video
										// becomes a leading image unless the top-photo layout
										// applies, and all others become gallery candidates.
										for (DataArticle.Data_Enclosure enc : data.enclosure) {
											if (!list_enc_inject.contains(enc)) {
												if (enc.IsVideo()
														|| enc.IsAudio()) {
													if (!enc.IsMain()) {
														list_enc_media.add(enc);
													} else {
														media = true;
														if(!IsTopPhoto())
															items.add(new ImageItem(UiArticleView.this, data, enc,false));
													}
												} else {
													list_enc_main.add(enc);
												}
											}
										}

										// Two or more candidates give a gallery. Otherwise the
										// main enclosure is shown alone if no main media was found
										// and it was not injected.
										if (list_enc_main.size() > 1) {
											items.add(new GalleryItem(UiArticleView.this, data, list_enc_main));
											if(media && IsTopPhoto())
												items.add(new ImageItem(UiArticleView.this, data, data.getMain(),false));
										} else if (!media && data.getMain() != null && !list_enc_inject.contains(data.getMain())) {
											items.add(new ImageItem(UiArticleView.this, data, data.getMain(),false));
										}
										else
										{
											if(media && IsTopPhoto())
												items.add(new ImageItem(UiArticleView.this, data, data.getMain(),false));
										}
									}

									if (texts != null)
										for (int i = 0; i < texts.length; i++) {
											// A piece holding "@#$" is the empty head before a
											// leading inject; it gets no text item but still gets
											// its inject image at 376.
											if (!texts[i].contains("@#$")) {


											// Iframes and ria-tweet divs are pulled out, and the
											// text around them is split so that piece j is
											// followed by match j.
											Pattern p2 = Pattern
													.compile("<iframe\\s+[^>]*src=\"([^\"]*)\"[^>]*>((.|\n)*?)<\\/iframe>|<div class=\"ria-tweet\">(.|\n)*?</div>");
											Matcher m2 = p2.matcher(texts[i]);
											ArrayList<String> list_iframes = new ArrayList<String>();
											while (m2.find()) {
												list_iframes.add(m2.group(0));
											}

											if (list_iframes.size() == 0) {
												items.add(new TextItem(
														UiArticleView.this,
														texts[i]));
											} else {
												String[] txt2 = p2
														.split(texts[i]);
												for (int j = 0; j < txt2.length; j++) {
													items.add(new TextItem(
															UiArticleView.this,
															txt2[j]));
													if (j < list_iframes.size())
														items.add(new IframeItem(
																UiArticleView.this,
																list_iframes
																		.get(j)));
												}
											}
										}
											if(i < list_enc_inject.size())
												items.add(new ImageItem(UiArticleView.this,data,list_enc_inject.get(i),true));
									}
									
									if(list_enc_media.size() > 0)
									{
										for(DataArticle.Data_Enclosure enc : list_enc_media)
											items.add(new ImageItem(UiArticleView.this, data, enc,false));
									}
									
								}
								else {
									// Photo articles list each enclosure, each followed by its
									// description if it has one.
									if (data.enclosure != null)
										for (DataArticle.Data_Enclosure enc : data.enclosure) {
											items.add(new ImageItem(
													UiArticleView.this, data,
													enc,false));
											if (enc.description != null)
												items.add(new TextItem(
														UiArticleView.this,
														enc.description,
														true));
										}
								}

								// Each ArticleItem row covers getCountMini articles. For example,
								// 5 related with 2 per row loop at c = 0, 2, 4, giving rows l = 0,
								// 1, 2.
								if (data.related_articles != null && data.related_articles.size() != 0) {
									items.add(new RelatedTitleItem(UiArticleView.this));

									int l = 0;
									int c = 0;
									while (data.related_articles.size() > c) {
										items.add(new ArticleItem(UiArticleView.this, data, l));
										l++;
										c+=getCountMini();
									}
									
								}

								AdditionalEditing();

								// The title's line is hidden when the next item is not text. In
								// the top-photo layout, a leading image or gallery moves to the
								// front behind a NullItem. An item list with fewer than two
								// entries throws here, and the exception is swallowed.
								try {
									if(!(items.get(1) instanceof TextItem))
										((TitleItem)items.get(0)).is_need_line = false;

									if(IsTopPhoto())
									{
										if(items.get(1) instanceof ImageItem || items.get(1) instanceof GalleryItem)
										{
											Item t = items.get(1);
											items.remove(1);
											items.add(0,t);
											items.add(0,new NullItem(UiArticleView.this));
										}
									}
								} catch (Exception e) {
								}


								for (Item item : items) {
									item.Prepare();
								}

								return null;
							}

							// The adapter is attached only if the transaction was not cancelled.
							@Override
							public void result(ThreadTransanction.ThreadStatus aStatus,
									Object aResult) {
								if (grid != null) {
									if (aStatus != ThreadTransanction.ThreadStatus.CANCEL) {
										grid.setAdapter(new HisAdapter(
												getContext(), cur_data, 0,
												items));
									}

									if (prev_item_num != null) {
										if (prev_item_num >= items.size()) {
											prev_item_num = items.size() - 1;
										}

										grid.setSelection(prev_item_num);
									}
								}
							}
						});
		}
	}

	/**
	 * 30 dp on tablets and 10 dp on phones, cached on first call, so later device-type changes are
	 * not picked up.
	 */
	public static int getOffset() {
		 if (offset == null)
		 {
		 if(!Vova.Utils.IsPhone())
			offset = (int) (30 * den);
		 else
		 offset = (int) (10 * den);
		 }
		return offset;
	}
	
	public static int getOffsetV()
	{
		if(offsetv == null)
			offsetv = (int)(5 * den);
		
		return offsetv;
	}
	
	/**
	 * Phones and portrait screens use the shorter side; landscape tablets use two thirds of the
	 * width, for example 1280 of 1920.
	 */
	public static int getImgW() {
		int width = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
		int height = ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
		
		int res;
		
		if(Loader.IsPhone() || Loader.IsPortrait())
		{
			res = width;
			if(height < res)
				res = height;
		}
		else
			res = width*2/3;

			return res;
	}

	public static LayoutParams getRelativeImageLP() {
		return new LayoutParams(getImgW(), DataArticle.getH(getImgW()));
	}
	
	public static int getOffsetMini() 
	{
		if (offset_mini == null)
			offset_mini = (int) (5 * ReaderApplication.Self()
				.getResources().getDisplayMetrics().density);

		return offset_mini;
	}

	/**
	 * Width from the last onLayout, or the screen width, minus the side offsets. For example, a
	 * phone at 1080 px with density 3 gets offset 30 and width 1020.
	 */
	public static android.widget.LinearLayout.LayoutParams getLP() {
		Integer w = width;
		if(w == null)
			w = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
		
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				w - getOffset() * 2, LayoutParams.WRAP_CONTENT);
		
			lp.leftMargin = getOffset();
			lp.rightMargin = getOffset();
		return lp;
	}
	
	/**
	 * Phones show 1 per row in portrait and 2 in landscape; both tablet kinds show 3 in landscape
	 * and 2 in portrait.
	 */
	public static int getCountMini()
	{
		if(Loader.IsPhone())
		{
			if(Loader.IsPortrait())
				return 1;
			return 2;
		}
		else
		{
			if(Loader.IsMiniTablet())
			{
				if(!Loader.IsPortrait())
					return 3;
				return 2;
			}
			else
			{
				if(!Loader.IsPortrait())
					return 3;
				return 2;
			}
		}
		
	}
	
	/**
	 * Cartoons keep their aspect ratio: 800x600 at width 1080 gives height 810. A non-numeric or
	 * zero width throws, is caught, and falls back to the default size.
	 */
	public static LayoutParams getRelativeImageLP(DataArticle.Data_Enclosure enc) {
		try {
			if (enc.IsCartoon() && enc.iwidth != null && enc.iheight != null) {
				int w = Integer.parseInt(enc.iwidth);
				int h = Integer.parseInt(enc.iheight);

				return new LayoutParams(getImgW(), getImgW() * h / w);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return getRelativeImageLP();
	}

	/**
	 * First visible row, or 0 if the grid is gone.
	 */
	@Override
	public int GetSaveInstance() {
		int i = 0;
		try {
			i = grid.getFirstVisiblePosition();
		} catch (Exception e) {}
		return i;
	}

	@Override
	public void SetSaveInstance(Integer id) {
		prev_item_num = id;
	}
	
	public void setSelection(int n)
	{
		try {
            if (grid != null)
                grid.setSelection(n);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Caches one view per position, created lazily by the item's GetItem(null). Since each
	 * position is its own view type, convertView is never reused. The views array is sized when
	 * the adapter is built, so the item list must not grow afterwards.
	 */
	public static class HisAdapter extends ArrayAdapter<Item> implements Vova.IClosable {

		DataArticle data;
		View[] views;

		List<Item> objects;

		public HisAdapter(Context context, DataArticle data, int textViewResourceId,
				List<Item> objects) {
			super(context, textViewResourceId, objects);
			views = new View[objects.size()];

			this.data = data;
			this.objects = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				if (views[position] == null) {
					views[position] = objects
							.get(position)
							.GetItem(null);
				}

				// Rows after the title are laid out again on a later message, once they are
				// attached.
				if (position != 0)
					new Handler().post(new Runnable() {
	
						@Override
						public void run() {
							try {
								views[position].requestLayout();
							} catch (Exception e) {
	
							}
						}
					});
				return views[position];
			} catch (Exception e) {
				e.printStackTrace();
				return new View(getContext());
			}
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {

			try {
				return getCount();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 1;
		}

		/**
		 * After Close, getView fails inside its try block and returns an empty View.
		 */
		@Override
		public void Close() {
			objects = null;
			views = null;
		}

		/**
		 * Refreshes every item, then redraws the list.
		 */
		public void Refresh() {
			try {

				for (Item item : objects) {
					item.Refresh();
				}

				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
