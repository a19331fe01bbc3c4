/*
 * Builds one horizontal row of related-article tiles and fills each tile asynchronously. Prepare
 * creates the row layout and one empty tile per index through GetArticle. GetItem then calls
 * GetDataArticle for the same indices, which finds the tile's child views by numeric id and looks
 * the article up in local storage through ThreadTransanction; when it is absent there, the article
 * is downloaded over HTTP and saved. A loaded article with a main image fills the image, the type
 * icon and the bottom title bar; one without becomes a text-only tile with title, date and
 * description. onClose clears the shared data field, and every callback checks it, so late results
 * stop touching the views.
 */
package ru.belrolia.reader3.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.ui.UiArticleView;

import ui.EllipsizingTextView;
import ui.VovaImageView;

public class ArticleItem extends Item
{
	static Integer WIDTH = 0;
	int line;
	LinearLayout linear;
	/**
	 * Every tile image created by GetArticle, kept so onClose can still reach them after the row's
	 * views are removed.
	 */
	ArrayList<VovaImageView> images = new ArrayList<VovaImageView>();

	DataArticle data;

	public ArticleItem(UiArticleView context, DataArticle data, int line)
	{
		super(context);
		this.data = data;
		this.line = line;
	}

	/**
	 * Fills tile i with its related article. It needs the views GetArticle(i) placed inside
	 * linear, so Prepare must have run first.
	 */
	void GetDataArticle(final int i)
	{
		// GetItem only calls this with data and related_articles non-null, so in practice the
		// guard just skips indices past the end of the related list, such as a last row with fewer
		// articles than tiles.
		if (data == null || data.related_articles == null || data.related_articles.size() > i)
		{
			boolean is_black = ui_parent.is_black;
			int w2 = 0;
			// A phone in portrait uses the fixed image width. Otherwise the row width minus the
			// gaps between tiles is split evenly: width 1000, three tiles and a gap of 20 give
			// (1000 - 40) / 3 = 320 with integer division.
			if(Loader.IsPhone() && Loader.IsPortrait())
				w2 = UiArticleView.getImgW();
			else
				w2 = (UiArticleView.getLP().width - (UiArticleView.getCountMini() - 1)*UiArticleView.getOffsetMini()) / UiArticleView.getCountMini();
			
			final int w = w2;
			int h2 = DataArticle.getH(w);
			final int h = h2;
			
			final String id = data.related_articles.get(i);

			final GenreArticle genre = new GenreArticle(new DataHandshake.DataFeed());
			genre.setTag(null);
			
			// Searched inside the tile (id i+100), where the image comes before the title (15) and date (25).
			final VovaImageView image = (VovaImageView) linear.findViewById(i+100).findViewById(i);
			
			final RelativeLayout rel = (RelativeLayout) linear.findViewById(i+100);
			
			final RelativeLayout rel2 = (RelativeLayout) linear.findViewById(i+200);
			// The title and date ids 15 and 25 are reused in every tile, so the search is scoped
			// to this tile's title bar.
			final TextView textView =  (TextView) rel2.findViewById(15);
			final TextView textDate =  (TextView) rel2.findViewById(25);
			final ImageView ico = (ImageView) linear.findViewById(i + 300);
			
			// Shared by the local-store path and the HTTP path; it does nothing once onClose has
			// cleared data, or when no article arrived.
			final UiArticleView.IArticleLoaded run = new UiArticleView.IArticleLoaded(){
				@Override
				public void run(final DataArticle downloaded_data)
				{
					if (data != null && downloaded_data!=null){
						try
						{
							// Articles with a main image show the picture and reveal the title bar
							// that GetArticle left hidden; the rest fall through to the text-only
							// layout.
							if (downloaded_data.getMain()!=null){
								rel2.setVisibility(View.VISIBLE);
								// The image is requested at the tile's own size, w by h; tapping
								// it opens the article.
								Vova.ImageHelper.Load(image, downloaded_data.get(new DataArticle.DataImageKey(w, h,1)), new Vova.ImageHelper.OnVovaBitmapLoaded()
								{
									@Override
									public void onTry()
									{
									}
									@Override
									public void onError()
									{
									}
									
									@Override
									public Bitmap post(VovaImageView imageView,Bitmap b, boolean is_another_imageview)
									{
										return b;
									}

								},new View.OnClickListener(){
									@Override
									public void onClick(View v)
									{
										try
										{					
											Intent i = new Intent(getContext(),ActivityOneArticle.class);
											i.putExtra("link","rme-rian:article=" + downloaded_data.id);
											getContext().startActivity(i);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
								} ,R.drawable.placeholder_inprocess);
								
								// Any other type value leaves the corner icon unchanged.
								if (downloaded_data.type != null){
									if (downloaded_data.type.equals("audio"))
										ico.setImageResource(R.drawable.music_att);
									else if (downloaded_data.type.equals("infographics"))
										ico.setImageResource(R.drawable.infogr_att);
									else if (downloaded_data.type.equals("video"))
										ico.setImageResource(R.drawable.video_att);
									else if (downloaded_data.type.equals("cartoon"))
										ico.setImageResource(R.drawable.karik_att);
									else if (downloaded_data.type.equals("photo"))
										ico.setImageResource(R.drawable.photo_att);
								}
									
								textView.setText(downloaded_data.title);
								textDate.setText(downloaded_data.pubDateAdapterString());
								rel2.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{							
										try
										{					
											Intent i = new Intent(getContext(),ActivityOneArticle.class);
											i.putExtra("link","rme-rian:article=" + downloaded_data.id);
											getContext().startActivity(i);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
								
								});
							}
							else
							{	
								// Text-only tile: the image, icon and bar are hidden, and a
								// full-size text view is added to the tile instead.
								image.setVisibility(View.GONE);
								ico.setVisibility(View.GONE);
								rel2.setVisibility(View.GONE);

								int p = (int)(10*UiArticleView.den);
								
								EllipsizingTextView textView1 = new EllipsizingTextView(getContext(),null,0);
								rel.addView(textView1);
								textView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)
								{{
									this.bottomMargin = p;
								}});
								// The top and side padding plus the bottom margin keep a gap of p
								// on all four sides of the text.
								textView1.setPadding(p,p,p,0);
								textView1.setTypeface(Loader.GetTypefaceText());
								

								TextAppearanceSpan mTitleSpan = new TextAppearanceSpan(ReaderApplication.Self(),is_black?R.style.ArticleMiniTitle2_black:R.style.ArticleMiniTitle2);
								TextAppearanceSpan mDateSpan = new TextAppearanceSpan(ReaderApplication.Self(),R.style.ArticleMiniDate);
								TextAppearanceSpan mDescriptioSpan = new TextAppearanceSpan(ReaderApplication.Self(),is_black?R.style.ArticleMiniTitle3_black:R.style.ArticleMiniTitle3);

								SpannableStringBuilder builder = new SpannableStringBuilder();

								int start = 0;
								int end = 0;
								
								// Each part gets its own style. EXCLUSIVE_EXCLUSIVE keeps text
								// appended afterwards, such as the blank-line separators, out of
								// the previous span.
								builder.clear();
								builder.append(downloaded_data.title);
								end = builder.length();
								builder.setSpan(mTitleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								builder.append("\n\n");

								start = builder.length();
								builder.append(downloaded_data.pubDateAdapterString());
								end = builder.length();
								builder.setSpan(mDateSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								builder.append("\n\n");

								start = builder.length();
								builder.append(downloaded_data.description);
								end = builder.length();
								builder.setSpan (mDescriptioSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								Spanned sp = new SpannedString(builder);

								textView1.setText(sp);

								rel.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{							
										Intent i = new Intent(getContext(),ActivityOneArticle.class);
										i.putExtra("link","rme-rian:article=" + downloaded_data.id);
										getContext().startActivity(i);										
									}
								});
								
								// The font size is clamped to 16..18: a setting of 20 becomes 18,
								// 12 becomes 16, and 17 is kept.
								int size_text = Loader.Self().getFontSizeArticles();
								if (size_text > 18)
									size_text = 18;
								else
									if (size_text < 16)
										size_text = 16;
								textView1.setTextSize(size_text);

								try {
									// Measures the text at the view's inner width, with both p
									// paddings removed, to get an average line height. It then
									// allows as many lines as the tile height holds, minus one: h
									// 240 and a line height of 30 give 7 lines. A zero line count
									// throws here, and the exception is only printed.
									StaticLayout lay = (StaticLayout)textView1.createWorkingLayout(sp,w-p*2);
									int len = lay.getHeight() / lay.getLineCount();

									textView1.setMaxLines(h / len - 1);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			};
			
			// The local lookup runs first. run returns null after onClose, and a null result sends
			// the article to the HTTP download instead.
			ThreadTransanction.execute("get article " + id + " from base", new ThreadTransanction.ThreadRunnable<DataArticle>() {
				@Override
				public DataArticle run() {
					if (data == null)
						return null;
					return (DataArticle) genre.GetData(id);
				}

				@Override
				public void result(ThreadTransanction.ThreadStatus aStatus, final DataArticle data2) {
					{
						if (data != null) {
							if (data2 == null) {
								ThreadTransanction.execute_http_main("get article " + id, new ThreadTransanction.ThreadRunnable<DataArticle>() {
									// Returns this runnable so the retry click handler below can
									// resubmit the same download.
									ThreadTransanction.ThreadRunnable<DataArticle> Self() {
										return this;
									}

									@Override
									public DataArticle run() {
										DataArticle a = null;
										if (data != null)
											for (int i = 2; i >= -1; i--) {
												GenreArticle.Getter getter = new GenreArticle.Getter();
												Vova.XMLExtension.VovaJSONparser.Parse(
														getter,
														Loader.Self().GetHandshake().feedurl()
																+ "?id[]=" + id);
												if (getter.articles != null
														&& getter.articles.size() > 0) {
													a = getter.articles.get(0);
													break;
												}
											}
										return a;
									}

									@Override
									public void result(ThreadTransanction.ThreadStatus aStatus, DataArticle data3) {
										// The download result is passed to the local store before
										// the tile is updated, so a later lookup can find it
										// there.
										genre.SaveData(data3);

										if (data != null) {
											if (data3 != null) {
												run.run(data3);
											} else {

												// tapping the tile retries the download
												rel.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														try {
															ThreadTransanction.execute_http_main("get article " + id,
																	Self());
														} catch (Exception e) {
															e.printStackTrace();
														}

													}
												});
											}
										}
									}
								});
							} else {
								run.run(data2);
							}
						}
					}

				}
			});
		}
	}
	
	/**
	 * Builds the empty tile for index i and appends it to linear; the tile stays blank until
	 * GetDataArticle fills it. Child ids are i, i+100, i+200 and i+300, and each tile reuses 15
	 * and 25 for its texts.
	 */
	View GetArticle(final int i){		
		RelativeLayout rel = null;

		if (data == null || data.related_articles == null || data.related_articles.size() > i)
		{
			boolean is_black = ui_parent.is_black;
			// Same split as in GetDataArticle; it is replaced below by the fixed image width on a
			// phone in portrait.
			int w = (UiArticleView.getLP().width - (UiArticleView.getCountMini() - 1)*UiArticleView.getOffsetMini()) / UiArticleView.getCountMini(); 
			int h = DataArticle.getH(w);
			
			// child views are found later by id: i (image), i+100 (tile), i+200 (title bar), i+300 (type icon)
			rel = new RelativeLayout(getContext(),null,0);
			linear.addView(rel);
			// The initial size is a placeholder; width and height are set to the tile size below.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiArticleView.getOffsetMini(),UiArticleView.getOffsetMini());
			if(Loader.IsPhone() && Loader.IsPortrait())
			{
				w = UiArticleView.getImgW();
				h = DataArticle.getH(w);
			}
			else
			{
				// The first tile of the row, index line*getCountMini(), gets the outer offset as
				// its left margin and the rest get the smaller gap; in phone portrait no left
				// margin is set.
				if (i == line*UiArticleView.getCountMini())
				{
					lp.leftMargin = UiArticleView.getOffset();
				}
				else
					lp.leftMargin = UiArticleView.getOffsetMini();
			}
			lp.width = w;
			lp.height = h;
			
			lp.bottomMargin = UiArticleView.getOffsetMini();
			rel.setLayoutParams(lp);

			rel.setId(i+100);
			rel.setClickable(false);

			VovaImageView image = new VovaImageView(getContext());
			images.add(image);
			image.setId(i);
			image.setBackgroundColor(getContext().getResources().getColor(R.color.placeholder));
			image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			rel.addView(image);

			if (is_black){
				rel.setBackgroundColor(this.getResources().getColor(R.color.bar_for_black));
			}
			else{
				rel.setBackgroundColor(this.getResources().getColor(R.color.placeholder));

			}		
			// Title bar pinned to the tile's bottom over the image; it stays GONE until an article
			// with a main image is loaded.
			RelativeLayout rel2 = new RelativeLayout(getContext(),null,0);
			rel.addView(rel2);

			rel2.setId(i+200);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
			rel2.setBackgroundResource(R.color.articlemini_titleback);
			rel2.setLayoutParams(lp2);

			TextView textView = new TextView(getContext(),null,0);

			int size_text = Loader.Self().getFontSizeArticles();
			if (size_text > 18)
				size_text = 18;
			else
				if (size_text<16)
					size_text = 16;
			
			textView.setTextSize(size_text);
			textView.setTextColor(Color.WHITE);
			rel2.addView(textView);
			textView.setTypeface(Loader.GetTypefaceText(),Typeface.BOLD);
			// Always two lines tall; longer titles are cut with an ellipsis at the end.
			textView.setLines(2);
			textView.setId(15);
			textView.setMaxLines(2);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams(textView.getLayoutParams());
			lp21.leftMargin = (int)getContext().getResources().getDimension(R.dimen.articlemini_textmargin);
			lp21.rightMargin = lp21.leftMargin;
			textView.setLayoutParams(lp21);

			TextView textDate = new TextView(getContext(),null,0);
			textDate.setTextColor(getContext().getResources().getColor(R.color.articlemini_date));
			textDate.setTypeface(Loader.GetTypefaceText(),Typeface.BOLD);
			textDate.setId(25);
			// The date is drawn one size smaller than the clamped title size.
			textDate.setTextSize(size_text -1);
			rel2.addView(textDate);

			RelativeLayout.LayoutParams lp22 = new RelativeLayout.LayoutParams(textDate.getLayoutParams());
			// The date sits under the title (id 15), at the right edge of the bar.
			lp22.addRule(RelativeLayout.BELOW,15);
			lp22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
			lp22.rightMargin = (int)getContext().getResources().getDimension(R.dimen.articlemini_textmargin);
			lp22.bottomMargin = (int)(UiArticleView.den * 5);

			textDate.setLayoutParams(lp22);

			ImageView ico = new ImageView(getContext(),null,0);
			ico.setId(i+300);
			rel.addView(ico);
			// A square icon 30 units wide in the top-right corner; all sizes are scaled by
			// UiArticleView.den.
			ico.setLayoutParams(new RelativeLayout.LayoutParams((int)(30*UiArticleView.den),(int)(30*UiArticleView.den)){{
				rightMargin = (int)(10*UiArticleView.den);
				topMargin = (int)(10*UiArticleView.den);
				this.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
			}});

			rel2.setVisibility(View.GONE);
		}

		return rel;
	}

	/**
	 * Starts loading every tile of this row and returns the same linear built by Prepare. It
	 * returns GetNull() when there is no data or Loader, or when any step throws, including when
	 * Prepare has not run and linear is null.
	 */
	@Override
	public View GetItem(View cache)
	{
		try
		{
			if (data !=null && data.related_articles != null && Loader.Self()!=null){

				int start = line*UiArticleView.getCountMini();
				int end = UiArticleView.getCountMini()+start;
				for(int i = start; i < end;i++)
				{
					GetDataArticle(i);
				}
				return linear;		
			}
			else return GetNull();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return GetNull();
	}

	@Override
	public void Prepare()
	{
		try
		{
			// This anonymous subclass recomputes every tile's size when the row's width changes.
			// _width starts at WRAP_CONTENT, a negative constant that r-l can never equal, so the
			// first layout always runs the loop.
			linear = new LinearLayout(getContext()){
				int _width = LayoutParams.WRAP_CONTENT;
				@Override
				protected void onLayout(boolean changed, int l, int t, int r, int b)
				{
					super.onLayout(changed,l,t,r,b);

					try
					{						
						if (_width!= r-l)
						{
							_width = r-l;
							
							int w2 = (UiArticleView.getLP().width - (UiArticleView.getCountMini() - 1)*UiArticleView.getOffsetMini()) / UiArticleView.getCountMini();
							int h2 = DataArticle.getH(w2);
							
							for(int i = 0; i < linear.getChildCount();i++)
							{
								View v =  linear.getChildAt(i);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiArticleView.getOffsetMini(),UiArticleView.getOffsetMini());

								if(Loader.IsPhone() && Loader.IsPortrait())
								{
									w2 = UiArticleView.getImgW();
									h2 = DataArticle.getH(w2);
								}
								else
								{
									// Here child 0 takes the outer offset, matching the first tile
									// of the row in GetArticle.
									if (i == 0)
									{
										lp.leftMargin = UiArticleView.getOffset();
									}
									else
										lp.leftMargin = UiArticleView.getOffsetMini();
								}
								
								lp.width = w2;
								lp.height = h2;
								
								
								lp.bottomMargin = UiArticleView.getOffsetMini();

								v.setLayoutParams(lp);
							}
						}
					}
					catch(Exception e){
						e.printStackTrace();}
				}

			};
			// Tiles are laid out side by side, in index order.
			linear.setOrientation(LinearLayout.HORIZONTAL);
			int start = line*UiArticleView.getCountMini();
			int end = UiArticleView.getCountMini()+start;
			for(int i = start; i < end;i++)
			{                
				GetArticle(i);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}           

	}

	/**
	 * Clearing data first turns every pending load callback into a no-op and makes GetItem return
	 * GetNull(). The views are then removed and linear dropped, so a new Prepare is needed before
	 * the row can be shown again.
	 */
	@Override
	public void onClose()
	{
		try
		{
			data = null;

			if (linear != null)
				linear.removeAllViews();
			
			if (images != null){
				for(VovaImageView im : images)
					im.setTag(-100);
			}
			
			linear = null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
