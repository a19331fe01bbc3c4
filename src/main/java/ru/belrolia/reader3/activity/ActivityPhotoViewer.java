/*
 * Shows the current gallery as a full-screen, swipeable photo viewer with a title bar and a
 * description panel that slide in and out. onCreate connects PhotoViewGallery to AdapterPhotos.
 * Each page's click handler tells single taps from double taps: a single tap calls Anim to toggle
 * both panels, and a double tap zooms. Selecting a photo fills the description and credit text,
 * resets the zoom on every visible photo, then measures the text after a delay to size the
 * scrollable description area. The last_x/last_y fields carry each touch-down point from a photo's
 * touch listener to its zoom animation.
 */
package ru.belrolia.reader3.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.API8;
import rianvova.Q;
import rianvova.Vova;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Starter;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataGallery;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.ui.AltGallery;
import ru.belrolia.reader3.ui.PhotoViewGallery;
import ru.belrolia.reader3.ui.PhotoViewImageZoomable;
import ru.belrolia.reader3.ui.UiBack;
import ru.belrolia.reader3.ui.UiGallery;

public class ActivityPhotoViewer extends VovaActivity
{
	UiGallery ui;
	PhotoViewGallery photo_gallery;
	UiBack ui_back;
	
	RelativeLayout frame_text;
	RelativeLayout frame_title;
	RelativeLayout frame_slider;
	
	ScrollView scroll_photo;
	
	private TextView title;
	private TextView text;
	private TextView source;
	ImageView social;
	
	/**
	 * Image at the selected position, set by onViewSelected and read by the share button and the
	 * delayed measurement.
	 */
	DataGallery.DataImage current;
	
	/**
	 * Default description height in pixels: 80 dp on phones, otherwise 100 dp.
	 */
	int h;
	/**
	 * Measured height of description plus source text, taken after each selection; caps how far
	 * the slider can drag.
	 */
	int h_content;
	float den;
	
	@Override
	public void finish()
	{		
		try
		{			
			// Exceptions are swallowed here, for example when onCreate calls finish before
			// photo_gallery has been assigned.
			photo_gallery.destroy();
		}
		catch (Exception err)
		{
		}		
		
		super.finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}	
	
	/**
	 * True while the panels are shown; each Anim call flips it first.
	 */
	boolean bool_desc = false;
	
	void Anim()
	{
		try
		{
			int dur = 400;			
			
			int val, val2;			
			
			bool_desc = !bool_desc;			
			
			// On API 14 and later the system bar is dimmed only while the panels are hidden.
			if (Loader.getOsVersion() >= 14)
				API8.setLowProfile(photo_gallery, bool_desc ? false : true);
						
			// The text panel moves by its own height downward, and the title panel by its own
			// height upward (negative offset).
			val = frame_text.getMeasuredHeight();
			val2 = -frame_title.getMeasuredHeight();			
			
			if (bool_desc == true)
			{
				TranslateAnimation anim = new TranslateAnimation(0, 0, val, 0);
				// Fill-before holds the panel at its off-screen offset until the animation starts,
				// so it doesn't flash in place first.
				anim.setFillEnabled(true);
				anim.setFillBefore(true);
				anim.setDuration(dur);
				
				frame_text.setVisibility(RelativeLayout.VISIBLE);
				frame_text.startAnimation(anim);
				
				TranslateAnimation anim2 = new TranslateAnimation(0, 0, val2, 0);
				anim2.setDuration(dur);
				
				frame_title.setVisibility(RelativeLayout.VISIBLE);
				frame_title.startAnimation(anim2);				
			}
			else 
			{
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, val);
				anim.setDuration(dur);
				// Without fill-after the view jumps back when the animation ends, so it is made
				// INVISIBLE at that moment.
				anim.setAnimationListener(new Animation.AnimationListener()
				{					
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						frame_text.setVisibility(RelativeLayout.INVISIBLE);						
					}
				});
				
				frame_text.startAnimation(anim);
				
				TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, val2);
				anim2.setDuration(dur);
				anim2.setAnimationListener(new Animation.AnimationListener()
				{					
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						frame_title.setVisibility(RelativeLayout.INVISIBLE);						
					}
				});
				
				frame_title.startAnimation(anim2);
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Without the Loader singleton there is nothing to show, so the activity closes at once.
		if (Loader.Self() == null)
		{
			finish();
			return;
		}
		
		den = getResources().getDisplayMetrics().density;
		// For example, a phone with density 2.0 gets 160 px and a larger device gets 200 px.
		h = Loader.IsPhone() ? (int)(80 * den) : (int)(100 * den);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_photo);
		
		photo_gallery = (PhotoViewGallery)findViewById(R.id.photo_content);
		
		final DataGallery gallery = Loader.Self().GetCurrentGallery();		
		
		if (gallery != null && !gallery.title.equals(""))
		{
			Stat.ArticlePhotoGalleryOpen(gallery.title, DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());		
		}
		
		if (gallery == null)
		{
			finish();
			return;
		}
		
		frame_title = (RelativeLayout)findViewById(R.id.frame_photo_title);		
		frame_text = (RelativeLayout)findViewById(R.id.frame_photo_text);		
		frame_slider = (RelativeLayout)findViewById(R.id.frame_photo_text_slider);
		
		scroll_photo = (ScrollView)findViewById(R.id.scroll_photo);
		
		ui_back = new UiBack(this);		
		ui_back.SetText(Q.getStr(R.string.back).toUpperCase());		
		
		ui_back.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0) 
			{
				ActivityPhotoViewer.this.finish();
			}
		});
		
		// The back button lives inside the title frame, so it slides together with the title.
		frame_title.addView(ui_back);

		social = (ImageView)findViewById(R.id.icon_photosocial);
		social.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				// Sharing works only when the selected image has an enclosure.
				if (current == null || current.enclosure == null)
					return;
				
				DataArticle dataArticle = new DataArticle();
				
				DataArticle.Data_Enclosure enc = current.enclosure;
				
				// Builds a one-enclosure article whose link field carries the shared text: a
				// 450x450 image reference, then the description converted from HTML, then a credit
				// line.
				dataArticle.title = gallery.data.title;			
				dataArticle.enclosure = new ArrayList<DataArticle.Data_Enclosure>();
				dataArticle.enclosure.add(enc);				
				dataArticle.id = "photo";
				
				String str = "";
				str += DataArticle.get(new DataArticle.DataImageKey(450, 450, 0, true)
				{
					{
						// Instance-initializer block that sets the key's q field to 75.
						q = 75;
					}
				}, enc);
				str += (enc.description == null ? "" : "\n\n" + Html.fromHtml(enc.description));
				str += (enc.source == null && enc.copyright == null ? "" : 
					"\n\n" +
					(enc.source == null || enc.source.equals("") ? "" : "© " + enc.source + ". ")
					+	(enc.copyright == null ? "" : enc.copyright)
					);
					
				dataArticle.link = str;
					
				Starter.DialogShareActivity(v.getContext(), dataArticle);
			}
		});
		
		text = (TextView)findViewById(R.id.text_photo);
		title = (TextView)findViewById(R.id.text_photo_title);
		final ImageView view = (ImageView)findViewById(R.id.image_photo_top1);
		
		source = (TextView)findViewById(R.id.text_photo_source);
		
		source.setTextSize(Loader.Self().getFontSizeArticles() - 2);
		text.setTextSize(Loader.Self().getFontSizeArticles());		
		
		// The adapter constructor writes these views back into the activity's own title and text
		// fields, because AdapterPhotos declares no such fields.
		photo_gallery.setAdapter(new AdapterPhotos(title, text, gallery));
		
		title.setText(gallery.title);		
		
		photo_gallery.setEventsListener(new AltGallery.EventsListener()
		{			
			@Override
			public void onViewSelected(AdapterView<?> aParent, View view, int position) 
			{
				try
				{
					// Stores the position in the shared gallery object; onCreate reads
					// gallery.current for the initial selection.
					gallery.current = position;
					current = gallery.list.get(position);					
					
					if (current.enclosure == null)
						social.setVisibility(View.INVISIBLE);
					else
						social.setVisibility(View.VISIBLE);									
					
					text.setText(current.description == null ? "" : current.description);
					
					if (current.enclosure != null)
					{						
						DataArticle.Data_Enclosure enc = current.enclosure;
						
						// Same credit string as in sharing but without the leading blank lines. It
						// is left blank when it equals the description, so the text doesn't appear
						// twice.
						String str = 
							(enc.source == null && enc.copyright == null ? "" : 
								"" +
								(enc.source == null || enc.source.equals("") ? "" : "© " + enc.source + ". ")
								+	(enc.copyright == null ? "" : enc.copyright)
							);	
						
						if (current.description != null && current.description.equals(str))
							source.setText("");
						else
							source.setText(str);
					}
					else source.setText("");
					
					// Resets the zoom of each laid-out page; a child without a zoomable view, or
					// one that fails the cast, is skipped.
					for (int i = 0; i < photo_gallery.getChildCount(); i++)
					{
						try
						{
							PhotoViewImageZoomable child = (PhotoViewImageZoomable)photo_gallery.getChildAt(i).findViewById(R.id.image_photoview);
							child.zoomMin();
						}
						catch(Exception err){}
					}
										
					// Dragging the slider resizes the description area. hh is the height at
					// touch-down, and moving the finger up makes the area taller. Example: hh 160
					// with the finger moved up 50 px gives 210. The result is clamped between
					// min(h, h_content) and min(three quarters of screen height, h_content).
					frame_slider.setOnTouchListener(new View.OnTouchListener()
					{
						float hh = h;
						float hhh = h;
						float cur;
						
						@Override
						public boolean onTouch(View v, MotionEvent e) 
						{				
							if (e.getAction() == MotionEvent.ACTION_DOWN)
							{
								cur = e.getRawY();
								hh = scroll_photo.getLayoutParams().height;
							}
							
							if (e.getAction() == MotionEvent.ACTION_MOVE)
							{
								float delta = e.getRawY() - cur;
								
								delta = hh - delta;
								
								int val = (int)delta;
								
								int screen_h = (int)(getResources().getDisplayMetrics().heightPixels * 3f / 4f);
								
								if (screen_h > h_content)
									screen_h = h_content;
								
								int min_h = h > h_content ? h_content : h;								
								
								if (val < min_h)
									val = min_h;
								
								if (val > screen_h)
									val = screen_h;
								
								@SuppressWarnings("deprecation")								
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, val);
								params.addRule(RelativeLayout.BELOW, R.id.frame_photo_text_slider);
								
								scroll_photo.setLayoutParams(params);																
							}
							
							return true;
						}
					});					
					
					// Both stay hidden until the delayed measurement decides their size.
					frame_slider.setVisibility(RelativeLayout.INVISIBLE);
					scroll_photo.setVisibility(RelativeLayout.INVISIBLE);
					
					// Measure the description once it has been laid out
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{						
						@Override
						public void run() 
						{
							try
							{
								// Example with h = 160: the threshold is 272. Content of 300 shows
								// the slider with a 160 px area; content of 200 gives a 200 px
								// area and no slider.
								h_content = text.getMeasuredHeight() + source.getMeasuredHeight();
								int screen_h = getResources().getDisplayMetrics().heightPixels * 3 / 4;
								
								if (h_content > h * 1.7)
								{
									frame_slider.setVisibility(RelativeLayout.VISIBLE);
									
									@SuppressWarnings("deprecation")									
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h);
									params.addRule(RelativeLayout.BELOW, R.id.frame_photo_text_slider);
									
									scroll_photo.setLayoutParams(params);
								}
								else 
								{
									frame_slider.setVisibility(RelativeLayout.INVISIBLE);
									
									@SuppressWarnings("deprecation")									
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h_content);
									params.addRule(RelativeLayout.BELOW, R.id.frame_photo_text_slider);
									
									scroll_photo.setLayoutParams(params);									
								}
								
								// Photos marked is_nodesc keep the description area hidden and
								// also drop the slider.
								if (current.is_nodesc == false)									
									scroll_photo.setVisibility(RelativeLayout.VISIBLE);
								else
									frame_slider.setVisibility(RelativeLayout.INVISIBLE);
							}
							catch(Exception err)
							{
								err.printStackTrace();
								// If measuring fails, h_content falls back to h so the drag clamps
								// still have a range.
								h_content = h;
							}
						}
					}, 100);
				}
				catch(Exception err)
				{
					err.printStackTrace();
				}
			}
			
			@Override
			public void onDown() 
			{				
			}
			
			@Override
			public void onUp() 
			{
			}
		});
		
		// Panels start hidden, which matches bool_desc being false and the low-profile setting
		// below.
		frame_text.setVisibility(RelativeLayout.INVISIBLE);
		frame_title.setVisibility(RelativeLayout.INVISIBLE);
		
		photo_gallery.setSelection(gallery.current);
		
		if (Loader.getOsVersion() >= 14)
			API8.setLowProfile(photo_gallery, true);
	}	
	
	/**
	 * Supplies one zoomable photo page per gallery entry; Close releases the gallery reference.
	 */
	public final class AdapterPhotos extends BaseAdapter implements Vova.IClosable
	{
		public AdapterPhotos(TextView pTitle, TextView pText, DataGallery pGallery)
		{
			title = pTitle;
			text = pText;			
			gallery = pGallery;
		}
		
		private DataGallery gallery;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{						
			// A recycled view is reused, and its old bitmap is cleared below before the new image
			// loads.
			if (convertView == null)
				convertView = (RelativeLayout)RelativeLayout.inflate(parent.getContext(), R.layout.ui_photo, null);
			
			try
			{
				PhotoViewImageZoomable photo = (PhotoViewImageZoomable)convertView.findViewById(R.id.image_photoview);
								
				// Records the touch-down point for zoom centering and returns false, so the
				// zoomable view still gets the event.
				photo.setOnTouchListener(new View.OnTouchListener() 
				{					
					@Override
					public boolean onTouch(View arg0, MotionEvent ev) 
					{
						if (ev.getAction() == MotionEvent.ACTION_DOWN)
						{
							last_x = ev.getX();
							last_y = ev.getY();
						}
						
						return false;
					}
				});
				
				photo.setImageBitmap(null);
				
				final ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progress_photoview);
				progressBar.setVisibility(ProgressBar.VISIBLE);				
				
				// Double tap zooms, single tap toggles the description panels
				View.OnClickListener onClick = new View.OnClickListener()
				{					
					// Click state kept per page view: the time of the previous click and whether a
					// single tap is pending.
					long last_click = 0;					
					boolean is_max = true;
					boolean is_click_preparing = false;
					
					@Override
					public void onClick(View v) 
					{						
						// A second click within 300 ms counts as a double tap. It cancels the
						// pending single tap, then zooms to maximum at the touch point if the
						// scale is 1, or back to minimum otherwise.
						if (System.currentTimeMillis() - last_click < 300)
						{
							is_click_preparing = false;
							
							try
							{
								if ( ((PhotoViewImageZoomable)v).getScale() == 1)
									((PhotoViewImageZoomable)v).zoomMaxAnim(last_x, last_y);
								else
									((PhotoViewImageZoomable)v).zoomMinAnim(last_x, last_y);
								
								is_max = !is_max;								
							}
							catch(Exception err) {}							
						}
						else
						{
							// A first click arms a 300 ms timer that toggles the panels unless a
							// second click clears the flag first. Example: clicks at 0 and 200 ms
							// zoom, and the timer at 300 ms does nothing.
							is_click_preparing = true;
							
							new Handler().postDelayed(new Runnable()
							{								
								@Override
								public void run() 
								{
									if (is_click_preparing) 
										Anim();
								}
							}, 300);
						}							
						
						last_click = System.currentTimeMillis();
					}
				};
				
				Vova.ImageHelper.Load(photo, gallery.list.get(position).url, new Vova.ImageHelper.OnBitmapLoaded()
				{					
					@Override
					public Bitmap post(ImageView pImguiew, Bitmap pBm, boolean pIs_cache) 
					{					
						// The spinner is hidden here only for loads that did not come from the
						// cache.
						if (pIs_cache == false)
							progressBar.setVisibility(ProgressBar.GONE);

						// Статистика проматывания фото.
						{
							// Records a photo-view statistic for each loaded image in a titled
							// gallery.
							if (gallery != null && !gallery.title.equals(""))
							{
								Stat.ArticlePhotoOpen(gallery.title, DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());		
							}							
						}
						
						return pBm;
					}

					@Override
					public void onError()
					{
						progressBar.setVisibility(ProgressBar.GONE);						
					}

					@Override
					public void onTry()
					{
						progressBar.setVisibility(ProgressBar.VISIBLE);						
					}
				}, onClick, null);
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return gallery.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public int getCount() {
			return gallery.list.size();
		}

		@Override
		public void Close() 
		{
			gallery = null;			
		}		
	}
	
	/**
	 * Touch-down point shared by all pages, last written by whichever photo was touched.
	 */
	float last_x = 0;
	float last_y = 0;
}
