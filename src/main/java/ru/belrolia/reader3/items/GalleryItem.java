/*
 * Builds an article's image gallery: a ViewPager showing one image per enclosure, a row of
 * indicator boxes and an automatic slideshow. Prepare must run first, because it builds the layout
 * that GetItem returns; GetItem then attaches an adapter that creates, loads and caches an image
 * per page on demand. On each page selection, the listener highlights the matching box and
 * schedules a 3-second tick that advances only once that page's image has loaded. The shared token
 * field cancels stale ticks, and onClose invalidates it and drops the references.
 */
package ru.belrolia.reader3.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rianvova.Q;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentArticle;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataArticle.Data_Enclosure;
import ru.belrolia.reader3.ui.FlowLayout;
import ru.belrolia.reader3.ui.UiArticleView;

import ui.VovaImageView;

public class GalleryItem extends Item
{
	public GalleryItem(UiArticleView context, DataArticle data, ArrayList<Data_Enclosure> encs) {
		super(context);
		this.encs=encs;
		this.data=data;
		// When encs is null or empty, both arrays stay null, and Prepare and GetItem return early,
		// so nothing ever indexes them.
		if(encs==null || encs.size()==0)
			return;
		is_images_loaded = new boolean[encs.size()];
		images = new VovaImageView[encs.size()];
		for(int i=0;i<encs.size();i++)
			is_images_loaded[i]=false;
	}	
	
	RelativeLayout rel;
	ArrayList<Data_Enclosure> encs;
	ViewPager pager;
	FlowLayout flow;
	DataArticle data;
	
	@Override
	public View GetItem(View cached) {
		try
		{
			// rel is only assigned in Prepare, so calling this before Prepare, or after Prepare
			// bailed out, falls back to GetNull.
			if(rel==null || encs==null || (encs!=null && encs.size()==0) || Loader.Self()==null)
				return GetNull();
			pager.setAdapter(new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// Each page object is the image view itself, so the view and the object match
					// only when they are the same instance.
					return arg0.equals(arg1);
				}						
				@Override
				public int getCount() {
					return encs.size();
				}						
				@Override
				public Object instantiateItem(View collection, final int position) {
					VovaImageView image;
					// Reusing the cached view keeps a revisited page from being loaded again;
					// destroyItem only detaches it, while images keeps the reference.
					if(images[position] !=null)
						image = images[position];
					else
					{
						image = new VovaImageView(getContext());
						images[position] = image;
						// The flag stays false until the load callback fires, and the slideshow
						// waits on a page whose flag is false.
						is_images_loaded[position] = false;
						Vova.ImageHelper.Load(image,data.getBodyImg(encs.get(position)),new Vova.ImageHelper.OnVovaBitmapLoaded() {				
							@Override
							public Bitmap post(VovaImageView imageView, Bitmap b,
									boolean self) {
								// onError leaves this flag false, so a page whose image fails to
								// load stalls the slideshow there; the tick keeps reposting every
								// 3 seconds.
								is_images_loaded[position] = true;
								return b;
							}
							@Override
							public void onTry() {
							}							
							@Override
							public void onError() {
							}
						}, new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								OnClick(data, encs.get(position));
							}
						}, R.drawable.placeholder_inprocess);
					}
					((ViewPager)collection).addView(image, 0);
					return image; 
				}	                
				@Override
				public void destroyItem(View arg0, int arg1, Object arg2) {
					((ViewPager)arg0).removeView((View)arg2);
				}
			});	
			// setCurrentItem alone does not guarantee a selection callback for page 0, so the
			// listener is called directly to highlight the first box and start the slideshow
			// timer.
			pager.setCurrentItem(0);
			listener.onPageSelected(0);
			return rel;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return GetNull();
	}

	/**
	 * Slideshow generation: every page selection stores a new random value, and a pending tick
	 * acts only while its captured copy still equals it; -1 stops ticks after a drag starts or
	 * after onClose.
	 */
	int token=0;
	boolean[] is_images_loaded;
	VovaImageView[] images;
	
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(final int arg0) {
			try{
				// Box i stands for page i, because Prepare adds exactly one box per enclosure in
				// list order.
				int n = flow.getChildCount();
				for(int i=0;i<n;i++)
				{
					if(arg0==i)
						((ViewBox)flow.getChildAt(i)).Check();
					else
						((ViewBox)flow.getChildAt(i)).Uncheck();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Slideshow: every 3 seconds move on once the current image is loaded
			token = (int)(Math.random()*10000);
			final int cur_token = token;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {				
				@Override
				public void run() {
					boolean is_current_data;
					try{
						// This is true when this article is the one currently shown; if the lookup
						// throws, the article is treated as current so the slideshow keeps
						// running.
						is_current_data = data.id.equals(Vova.GenresData.GetCurrentData().getId());
					}catch(Exception e)
					{
						is_current_data=true;
					}
					try{
						if(cur_token==token)
						{
							if(is_images_loaded[arg0]&&is_current_data)
							{
								// Wraps around: with 4 boxes, the tick on page 3 goes to page 0,
								// and any other page goes to arg0+1. The move fires
								// onPageSelected, which posts a fresh tick under a new token, so
								// this runnable does not repost itself.
								if(arg0==flow.getChildCount()-1)
									pager.setCurrentItem(0,true);
								else
									pager.setCurrentItem(arg0+1,true);
							}
							else
							{
								// While the article is not on screen, the gallery snaps back to
								// the first page without animation and keeps polling every 3
								// seconds.
								if(!is_current_data)
									pager.setCurrentItem(0, false);
								new Handler(Looper.getMainLooper()).postDelayed(this, 3000);
							}
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}, 3000);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 1 is dragging; a user drag kills the pending tick until the next page is
			// selected.
			if(arg0==1)
				token = -1;
		}
	};
	
	
	@Override
	public void Prepare() {
		try{
			if(encs==null||(encs!=null && encs.size()==0) || Loader.Self()==null)
				return;
			rel = new RelativeLayout(getContext());
			rel.setFocusable(false);
			rel.setFocusableInTouchMode(false);
			rel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// In phone portrait there is no side padding, and the item at index 1 also gets no top
			// padding.
			if(Vova.Utils.IsPhone()&&Vova.Utils.IsPortrait())
			{
				if(ui_parent.items.indexOf(this)!=1)
					rel.setPadding(0, UiArticleView.getOffsetV(), 0, 0);
			}
			else
				rel.setPadding(UiArticleView.getOffset(), UiArticleView.getOffsetV(), UiArticleView.getOffset(), 0);
			pager = new ViewPager(getContext())
			{
				@Override
				public boolean onInterceptTouchEvent(MotionEvent ev) {
					// Intercepting every event routes all touches to this pager. The shared flag
					// stays set until the finger lifts or the gesture turns mostly vertical.
					ContentArticle.IS_LOCKED_SWITCH=true;
					super.onInterceptTouchEvent(ev);
					return true;
				}
				float lastX=-1;
				float lastY;
				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					if(ev.getAction()==MotionEvent.ACTION_UP)
					{
						// A tap is an up within 10 px of the down point on both axes, e.g. down at
						// (100,50), up at (106,57). It clicks the current image, which runs
						// OnClick for that enclosure.
						if(Math.abs(lastX-ev.getX())<10 && Math.abs(lastY-ev.getY())<10)			
						{
							try
							{
								images[pager.getCurrentItem()].performClick();
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						lastX=-1;
						ContentArticle.IS_LOCKED_SWITCH=false;
					}
					else if(ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						lastX=ev.getX();
						lastY=ev.getY();
					}
					else if(ev.getAction()==MotionEvent.ACTION_MOVE)
					{
						// A move that is more vertical than horizontal and more than 5 px tall
						// releases the flag. Setting lastX to -1 also keeps the later up from
						// counting as a tap.
						if(lastX!=-1 && Math.abs(lastX-ev.getX())<Math.abs(lastY-ev.getY()) && Math.abs(lastY-ev.getY())>5)
						{
							lastX=-1;
							ContentArticle.IS_LOCKED_SWITCH=false;
						}
					}
					super.onTouchEvent(ev);
					return true;
				}							
			};
			pager.setFocusable(false);
			pager.setFocusableInTouchMode(false);
			// This id is the anchor for the BELOW rules that place the indicator row under the
			// pager.
			pager.setId(10);
			rel.addView(pager);
			// Top-photo layout for the item at index 1: the pager grows by p, a gradient fills
			// that extra bottom strip, and a caption bar with date, author and indicator boxes
			// sits just above the gradient.
			if(ui_parent.IsTopPhoto() && ui_parent.items.indexOf(this)==1)
			{
				int p = (int)Q.getRealSize(20);

				RelativeLayout.LayoutParams lp_pager = UiArticleView.getRelativeImageLP();
				lp_pager.height+=p;
				pager.setLayoutParams(lp_pager);
				
				View v_grad = new View(getContext(), null, 0);
				v_grad.setId(523672);
				RelativeLayout.LayoutParams lp_grad = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, p);
				lp_grad.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
				v_grad.setLayoutParams(lp_grad);
				if(ui_parent.is_black)
					v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_black);
				else
					v_grad.setBackgroundResource(R.drawable.xml_gradient_photobottom_white);
				rel.addView(v_grad);
				
				RelativeLayout rel2 = new RelativeLayout(getContext(),null, 0);
				rel.addView(rel2);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)Q.getRealSize(32));
				// Puts the bar right above the gradient: e.g. a pager height of 320 with p=20 and
				// a 32-unit bar gives a margin of 320-(20+32)=268.
				lp2.topMargin = (int)(lp_pager.height - (p+Q.getRealSize(32)));
				rel2.setBackgroundResource(R.color.articlemini_titleback);
				rel2.setLayoutParams(lp2);
				
				{
					TextView textView = new TextView(getContext(),null, 0);
					textView.setTextSize(UiArticleView.font_date);
					textView.setTextColor(Color.WHITE);
					rel2.addView(textView);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL,1);
					lp.leftMargin = (int)Q.getRealSize(10);
					textView.setLayoutParams(lp);
					textView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
					textView.setText(data.pubDateAdapterString());
				}
				
				if(data.author!=null)
				{
					TextView textView = new TextView(getContext(),null, 0);
					textView.setTypeface(Loader.GetTypefaceText(), Typeface.BOLD);
					textView.setTextSize(UiArticleView.font_date);
					textView.setTextColor(0xffecffbe);
					textView.setText(data.author);
					rel2.addView(textView);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
					lp.addRule(RelativeLayout.CENTER_VERTICAL,1);
					lp.rightMargin = (int)Q.getRealSize(10);
					textView.setLayoutParams(lp);					
				}	
				flow = new FlowLayout(getContext());
				rel2.addView(flow);
				flow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
				{{
					addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
					addRule(RelativeLayout.CENTER_HORIZONTAL,1);
				}});					
				for(final Data_Enclosure enc : encs)
				{
					final ViewBox vb = new ViewBox(getContext(), true);
					flow.addView(vb);					
					
					// The constructor sizes are overridden just below: boxes are 3x3 den here and
					// 6x6 den in the other layout.
					FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams((int)(UiArticleView.den*5), (int)(UiArticleView.den*2));
					lp.width = (int)(UiArticleView.den*3);
					lp.height = (int)(UiArticleView.den*3);
					vb.setLayoutParams(lp);
				}	
			}
			else
			{
				RelativeLayout rel_flow = new RelativeLayout(getContext());
				rel.addView(rel_flow);
				if(Loader.IsPhone() || Loader.IsPortrait())
				{	
					pager.setLayoutParams(UiArticleView.getRelativeImageLP());
					rel_flow.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), RelativeLayout.LayoutParams.WRAP_CONTENT)
					{{
						addRule(RelativeLayout.BELOW,10);
					}});
				}
				else
				{
					RelativeLayout.LayoutParams lp_rel_img = UiArticleView.getRelativeImageLP();
					lp_rel_img.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
					pager.setLayoutParams(lp_rel_img);
					rel_flow.setLayoutParams(new RelativeLayout.LayoutParams(UiArticleView.getImgW(), RelativeLayout.LayoutParams.WRAP_CONTENT)
					{{
						addRule(RelativeLayout.CENTER_HORIZONTAL,1);
						addRule(RelativeLayout.BELOW,10);
					}});
				}					
				
				flow = new FlowLayout(getContext());
				rel_flow.addView(flow);
				flow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
				{{
					topMargin = (int)(UiArticleView.den*4);
					addRule(RelativeLayout.CENTER_HORIZONTAL,1);
				}});					
				for(final Data_Enclosure enc : encs)
				{
					final ViewBox vb = new ViewBox(getContext());
					flow.addView(vb);
					
					FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams((int)(UiArticleView.den*5), (int)(UiArticleView.den*4));
					lp.width = (int)(UiArticleView.den*6);
					lp.height = (int)(UiArticleView.den*6);
					vb.setLayoutParams(lp);
				}	
			}				
			
			
			
			// The listener is registered last, after flow exists, since onPageSelected reads
			// flow's children.
			pager.setOnPageChangeListener(listener);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	public class ViewBox extends RelativeLayout
	{
		public ViewBox(Context context) {
			this(context,false);
		}
		/**
		 * When true, the box uses plain white and gray colors for the caption bar; otherwise it
		 * uses the checked and unchecked drawables, which follow the parent's dark theme.
		 */
		boolean is_white;
		public ViewBox(Context context, boolean is_white) {
			super(context);
			this.is_white = is_white;
			// Every box starts unchecked; onPageSelected checks the selected one.
			Uncheck();
		}
		public void Check()
		{
			if(is_white)
				setBackgroundColor(Color.WHITE);
			else
				setBackgroundResource(R.drawable.viewbox_check);
		}
		public void Uncheck()
		{
			if(is_white)
				setBackgroundColor(0xFFAAAAAA);
			else if(ui_parent.is_black)
				setBackgroundResource(R.drawable.viewbox_uncheck_black);
			else
				setBackgroundResource(R.drawable.viewbox_uncheck);
		}
	}
	@Override
	public void onClose() {
		try{
			// Setting the token to -1 first makes any tick still pending do nothing, before data
			// and encs are nulled below.
			token=-1;
			if(images!=null)
				for(int i=0;i<images.length;i++)
				{
					if(images[i]!=null)
						images[i].setTag(0);
				}
			data=null;
			encs=null;
			images=null;
			// An empty adapter makes the pager drop its page views before the references are
			// cleared.
			if(pager!=null)
				pager.setAdapter(new PagerAdapter() {
					
					@Override
					public int getCount() {
						return 0;
					}
					
					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						return false;
					}
				});
			listener=null;
			flow=null;
			pager=null;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
