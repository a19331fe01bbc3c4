/*
 * Shows one article or one external web link in an activity, depending on whether the "link" extra
 * contains "rme-rian". The article path builds a UiArticleView inside a UiPager and loads the
 * article by the id after "=", first from local storage and then over HTTP. Both paths record the
 * screen in the static stack list that every instance shares, which UiStack displays. Set then
 * wires the favorite, share and font controls and fills menuList, which onPrepareOptionsMenu turns
 * into the options menu. Popup state and back requests arrive as SettingHelper events through
 * handle, so SettingHelper.Bind in onCreate must pair with Unbind in onDestroy.
 */
package ru.belrolia.reader3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import rianvova.ActivityContent;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import rianvova.VovaActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.common.Starter;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.common.U;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiArticleView;
import ru.belrolia.reader3.ui.UiBarContent;
import ru.belrolia.reader3.ui.UiPager;
import ru.belrolia.reader3.ui.UiStack;
import ru.belrolia.reader3.ui.UiWebView;

public class ActivityOneArticle extends VovaActivity implements SettingHelper.IBinder
{
    /**
     * One entry of the shared screen stack: a display title, the activity that owns it, an
     * optional pair of icons and the kind of screen.
     */
    public static class StackItem
    {
	public String title;
	public Activity activity;
	public Integer icon1;
	public Integer icon2;
	public StackItemType type;

	/**
	 * Stores the two icon resource ids; SetDataType passes the "_on" drawable first and the plain
	 * one second.
	 */
	public void SetIcon(int aIcon1, int aIcon2)
	{
	    icon1 = aIcon1;
	    icon2 = aIcon2;
	}

	/**
	 * Picks icons by substring, testing photo, video, audio, infographics and cartoons in that
	 * order, so the first match wins ("photo video" gets the camera icons). A null or unmatched
	 * type leaves both icons null.
	 */
	public void SetDataType(String aType)
	{
	    if (aType != null)
	    {
		if (aType.contains("photo"))
		{
		    SetIcon(R.drawable.photocam_on, R.drawable.photocam);
		}
		else if (aType.contains("video"))
		{
		    SetIcon(R.drawable.video_on, R.drawable.video);
		}
		else if (aType.contains("audio"))
		{
		    SetIcon(R.drawable.music_on, R.drawable.music);
		}
		else if (aType.contains("infographics"))
		{
		    SetIcon(R.drawable.graphs_on, R.drawable.graphs);
		}
		else if (aType.contains("cartoons"))
		{
		    SetIcon(R.drawable.karikatura_on, R.drawable.karikatura);
		}
	    }
	}
    }

    public enum StackItemType {LINK, MAIN, ARTICLE};


    UiArticleView article;
    DataArticle cur_data;
    int cur_font;
    StackItem cur_stackitem;
    private boolean containfav;
    /**
     * Static and shared by every instance of this activity. Entries are added in onCreate (links)
     * and AddInStack (articles), deduplicated by title, and removed in finish through
     * DeleteFromStack.
     */
    public static ArrayList<StackItem> stack = new ArrayList<StackItem>();
    private ImageView icon_fav;
    private ImageView icon_web;
    private ImageView icon_social;
    private ImageView icon_menu;
    private UiBarContent ui_barcontent;
    UiStack ui_stack;
    UiPager pager;
	 /**
	  * Empty until Set runs, so the options menu has no items before an article is shown.
	  */
	 public ArrayList<ActivityContent.ContentMenuItem> menuList = new ArrayList<ActivityContent.ContentMenuItem>();
	 
	 String link = "";

	 
	 
	 /**
	  * Removes this screen's stack entry and closes the article view before the platform finish. A
	  * failure here is logged and does not stop the activity from finishing.
	  */
	 @Override
    public void finish()
	 {
		 try
		 {
			 DeleteFromStack();
			 Vova.Close(article);
			 article = null;
		 }
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		 }
		 
	 	super.finish();
	 }
	 
	 
	 @Override
	 public boolean onPrepareOptionsMenu(Menu _menu)
	 {
		 // The menu is cleared and rebuilt from menuList on every prepare, so items replaced by a
		 // later Set call show up the next time the menu opens.
		 super.onCreateOptionsMenu(_menu);
		 _menu.clear();
		 
		 try
		 {
			 if (menuList != null)
			 {
				 for (final ActivityContent.ContentMenuItem item : menuList)
				 {
					MenuItem itemM = _menu.add(item.name);
					itemM.setIcon(item.icon);
					itemM.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
					{
						public boolean onMenuItemClick(MenuItem menuItem)
						{
							// Forwards to the stored listener and always reports the click as
							// handled.
							item.listener.onMenuItemClick(menuItem);
							return true;
						}
					});
				 }
				 return true;
			 }
		}
		 catch (Exception e) 
		 {
			 e.printStackTrace();
	 	}
		 
		return true;
	 }
	 

	 
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        // Without the global Loader the activity cannot load anything, so it closes at once.
        // onResume repeats this check.
        if (Loader.Self() == null)
        {
        	finish();
        	return;
        }
        
        SettingHelper.Bind(this);

        try
        {
            if (Loader.IsBlackberry() && Loader.IsPhone())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            RelativeLayout rel = new RelativeLayout(this);
            View.inflate(this, R.layout.content_article, rel);

            ui_stack = new UiStack(this);
            View view;
				// With no "link" extra, link stays "", so the web-view branch runs.
				if (getIntent().hasExtra("link"))
				{
					link = getIntent().getStringExtra("link");
				}

				 
            // Links containing "rme-rian" are article links; anything else is shown as a plain web
            // page.
            if (link.contains("rme-rian"))
            {
                article = new UiArticleView(this);
                view = article;

                pager = new UiPager(this, ui_stack, rel);
                setContentView(pager);

                // The first-time popup is posted 400 ms later on the main looper, which gives the
                // pager time to be laid out before U.PopupOne attaches to it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (S.FIRST_ONE.Get())
                        {
                            U.PopupOne(ActivityOneArticle.this, pager);
                        }
                    }
                }, 400);
            }
            else
            {
                // On each page load, the handler keeps link and the bar text in line with the URL
                // now shown, so the open-in-browser button opens the current page.
                view = new UiWebView(this, new UiWebView.IHandler()
				    {
					   public void onLoad(String aLink)
					   {
					      link = aLink;
					      ui_barcontent.SetText(aLink);
					   }
				    });
                setContentView(rel);
            }
				 
				 if (Loader.Self() != null &&  Loader.Self().GetIsBlackScreen())
				 {
				     rel.setBackgroundColor(Color.BLACK);
				 }
				 
				 rel.addView(view);
				 // Copies the parameters that addView just gave the view, then places it below the
				 // content menu frame and stretches it to fill the rest of the layout.
				 final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams());
				 lp.addRule(RelativeLayout.BELOW, R.id.frame_contentmenu);				 
				 lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				 lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				 view.setLayoutParams(lp);	

				 
				 if (Loader.Self().IsHidePanel())
				 {
				     findViewById(R.id.frame_contentmenu).setVisibility(View.GONE);
				 }
				 
				 

            ui_barcontent = (UiBarContent) findViewById(R.id.ui_barcontent);
				 icon_fav = (ImageView) findViewById(R.id.icon_contentfav);
				 icon_web = (ImageView) findViewById(R.id.icon_contentweb);
				 icon_social = (ImageView) findViewById(R.id.icon_contentsocial);

				 // Hides the share icon on these OS versions. Set makes it visible again once an
				 // article has loaded.
				 if (Loader.getOsVersion() > 7)
				 {
				     icon_social.setVisibility(View.GONE);
				 }

				 icon_menu = (ImageView) findViewById(R.id.icon_contentmenu);
				 
				 ui_barcontent.SetOnClick(new View.OnClickListener() 
				 {
					 public void onClick(View clicked) 
					 {
						 finish();
					 }
				 });	
				 
				 

				 icon_fav.setVisibility(View.INVISIBLE);
				 icon_menu.setVisibility(View.GONE);
				 

				 // genre reads and stores articles by id. The article-loading callbacks below use
				 // it as their local store.
				 final GenreArticle genre = new GenreArticle(new DataHandshake.DataFeed());
				 genre.setTag(null);
				 
				 if (!link.contains("rme-rian"))
				 {
				    StackItem stack = new StackItem();
				    stack.title = link;
				    stack.activity = this;
				    stack.type = StackItemType.LINK;
				    cur_stackitem = stack;
				    
				    // drop older entries with the same title, closing their activities
				    for (int i = 0; i < ActivityOneArticle.stack.size(); i++)
					 {
					    StackItem item = ActivityOneArticle.stack.get(i);
					    if (item.title.equals(cur_stackitem.title))
					    {
					        if (item.activity != null && item.activity != this)
					        {
					            item.activity.finish();
					        }
					        
						     ActivityOneArticle.stack.remove(item);
						     i--;
					    }
					 }
				    
				    // The new entry goes last, after every older entry with the same title is
				    // gone, so each title appears at most once.
				    ActivityOneArticle.stack.add(stack);
				    
				    ui_barcontent.SetText(link);
    				 ((WebView)view).loadUrl(link);

    				 icon_web.setVisibility(View.VISIBLE);
    				 icon_web.setOnClickListener(new View.OnClickListener()
    	            {
    	               public void onClick(View v)
    	               {
    	                  Starter.OpenWeb(v.getContext(), link);
    	               }
    	            });
				 }
				 else
				 {
				    // Article screens show a "back" caption in the bar; tapping the bar finishes
				    // the activity.
				    ui_barcontent.SetText(Q.getStr(R.string.back).toUpperCase());
				    
    				 try
					 {
						// article id follows the '=' in the link
						final String id = link.split("=")[1];

						
						// cur_data is still null on a fresh instance, so the usual path is the
						// two-stage load below.
						if (cur_data != null)
						{
						    Set(cur_data);
						}
						else
						{
						    // Tries local storage on a background transaction first. A null result
						    // falls back to an HTTP request, and if that also yields nothing the
						    // activity shows a toast and closes.
						    ThreadTransanction.execute("get article " + id + " from base", new ThreadTransanction.ThreadRunnable<DataArticle>() 
				          {
				              public void result(ThreadTransanction.ThreadStatus aStatus, DataArticle aResult) 
					           {
				                  if (aResult == null)
			                     {
				                      ThreadTransanction.execute_http("get article " + id, new ThreadTransanction.ThreadRunnable<DataArticle>() 
				                      {
				                           public void result(ThreadTransanction.ThreadStatus aStatus, DataArticle aResult) 
					                        {
				                               if (aResult != null)
					                            {
					                                Set(aResult);
					                                
					                                // An article fetched over HTTP is saved through
					                                // genre, so a later open with the same id is found
					                                // by the first lookup.
					                                genre.SaveData(aResult);
				                               }					    	                        
    								                    else
    								                    {
    								                        Toast.makeText(ActivityOneArticle.this, Q.getStr(R.string.article_not_found), 1000).show();
    								                        finish();
    								                    }
					                        }
				
				                            public DataArticle run() 
				                            {
				                                GenreArticle.Getter getter = new GenreArticle.Getter(); 
				                                // Requests the feed URL with ?id[]=<id> and parses
				                                // the JSON into getter. Only the first parsed
				                                // article is used; an empty or missing list gives
				                                // null.
				                                Vova.XMLExtension.VovaJSONparser.Parse(getter, Loader.Self().GetHandshake().feedurl() + "?id[]="+id);
			    			
				                                return (getter.articles != null && getter.articles.size() > 0) ? getter.articles.get(0) : null;
				                            }
				                      	});
				                     }
				                     else
			                        {
				                        Set(aResult);
				                     }
				              }
				
				              public DataArticle run() 
				              {
				                  return (DataArticle) genre.GetData(id);
				              }
				          });
					    }
					}
					catch (Exception ex) 
					{
					    ex.printStackTrace();
					}
				 }
	        
	        ui_barcontent.setBackRightPadding((int) Q.getDim(R.dimen.main_genreheight));

            // Records the font size now in use; onResume compares against it to tell whether the
            // article must be redrawn.
            cur_font = Loader.Self().getFontSizeArticles();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }    
	 
	 /**
	  * Shows the filled star when containfav is true, otherwise the outline star.
	  */
	 private void SetIconFav()
	 {
		 try
		 {
			 if (containfav)
			 {
				 icon_fav.setImageResource(R.drawable.star_fav);
			 }
			 else
			 {
				 icon_fav.setImageResource(R.drawable.star);
			 }
		 }
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		}
	 }
	 
	 @Override
    protected void onResume() 
    {
        super.onResume();
        
        if (Loader.Self() == null)
	   {
	       finish();
	       return;
	   }        
        
    		try 
    		{
    		    // Refreshes the stack display in case other screens were opened or closed while
    		    // this one was in the background.
    		    ui_stack.Update();
			} 
    		catch (Exception e) 
			{
				e.printStackTrace();
			}
    		
        try
        {
            // If the article font size changed elsewhere, the article view is given cur_data again
            // so it redraws. Any exception, such as a null article on web-link screens, is
            // ignored.
            if (cur_font != Loader.Self().getFontSizeArticles())
            {
                article.Set(cur_data);
            }
        }
        catch (Exception e)
        {
        }
    }

	 /**
	  * Removes only this instance's own entry, so entries of other open screens stay in the shared
	  * stack.
	  */
	 private void DeleteFromStack()
	 {
		 try
		 {
			if (cur_stackitem != null)
			{
				stack.remove(cur_stackitem);
			}
		 }
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		}
	 }
	 
	 /**
	  * Builds an ARTICLE entry from cur_data with icons chosen by its type. It drops every
	  * existing entry with the same title and appends the new one at the end. Unlike the link path
	  * in onCreate, the activities of dropped entries are not finished.
	  */
	 private void AddInStack()
	 {
		 try
		 {
			 StackItem stack = new StackItem();
			 stack.title = cur_data.title;
			 stack.activity = this;
			 stack.type = StackItemType.ARTICLE;
			 stack.SetDataType(cur_data.type);
			 cur_stackitem = stack;
			 
			 for (int i = 0; i < ActivityOneArticle.stack.size(); i++)
			 {
				 StackItem item = ActivityOneArticle.stack.get(i);
				 if (item.title.equals(cur_stackitem.title))
				 {
					 ActivityOneArticle.stack.remove(item);
					 i--;
				}
			 }
			 
			 ActivityOneArticle.stack.add(stack);
		 }
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		}
	 }
	 
	 
    /**
     * Shows data and hooks up the controls that depend on it. It returns early on null data or
     * when no article view exists, as on web-link screens. Because the font dialog calls it again,
     * each call replaces the stack entry, the listeners and menuList rather than adding to them.
     */
    private void Set(final DataArticle data)
    {
        try
        {
            if (data == null || article == null) 
            {
                return;
            }
            
            // Statistics and screen tracking use the current feed group and feed from
            // DataHandshake, with the article title as the screen path.
            Stat.ArticleView(data.title, true, DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
            TagM.EventOpenScreen("/" + DataHandshake.Current().GetCurrentFeed().title + "/" + data.title);
            
            cur_font = Loader.Self().getFontSizeArticles();
            
            cur_data = data;
            AddInStack();
        
            ui_stack.Update();

            article.Set(data);

            icon_fav.setVisibility(View.VISIBLE);
            icon_social.setVisibility(View.VISIBLE);
            
            // Each tap spins the star a full turn around its centre for 500 ms, flips containfav
            // and then saves or deletes the article in favorites to match.
            final View.OnClickListener favListener = new View.OnClickListener()
            {
               public void onClick(View v)
               {
                  Animation an = new RotateAnimation(0.0f, 360.0f,
                     Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                  an.setDuration(500);
                  icon_fav.startAnimation(an);
                  
                  containfav = !containfav;
                  SetIconFav();
                  
                  if (!containfav)
                  {
                     Loader.Self().DeleteFromFavorites(v.getContext(), data);
                  }
                  else
                  {
                     Loader.Self().SaveToFavorites(v.getContext(), data);                 
                  }
               }
            };
            
				 // The listener never uses its View argument, so the menu item can call it with
				 // null.
				 final View.OnClickListener shareListener = new View.OnClickListener()
				 {
				    public void onClick(View v)
				    {
				        if (!Loader.IS_OLD_SHARING)
					     {
					         Starter.DialogShareActivity(ActivityOneArticle.this, data);
					     }
					     else
					     {
					         DataArticle aData = data;
					         GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
	                     cal.setTime(new Date());
	                     
	                     Intent sendIntent = new Intent(Intent.ACTION_SEND);
	                     
	                     sendIntent.putExtra(Intent.EXTRA_SUBJECT, aData.title);
	                     // The text is the title, a blank line and the link, passed through
	                     // Uri.decode so that percent-escapes become readable characters.
	                     String tmp = Uri.decode(aData.title + "\n\n" + aData.link);
	                     sendIntent.putExtra(Intent.EXTRA_TEXT, tmp);
	                     sendIntent.setType("text/plain");
	
	                     Stat.ArticleShare(data.title,"EMAIL", DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
	                     startActivity(sendIntent);
					     }
					 }
				 };
            
            icon_fav.setOnClickListener(favListener);
            icon_social.setOnClickListener(shareListener);
            
            // Sets the starting star state from the stored favorites rather than from the previous
            // value of containfav.
            if (!Loader.Self().ContainFavorite(data))
            {
                containfav = false;
                SetIconFav();
            }
            else
            {
                containfav = true;
                SetIconFav();   
            }

            // A new list replaces the old one, so repeated Set calls do not pile up duplicate menu
            // items.
            menuList = new ArrayList<ActivityContent.ContentMenuItem>();
            menuList.add(new ActivityContent.ContentMenuItem(Q.getStr(R.string.menu_share), R.drawable.ic_menu_share, new MenuItem.OnMenuItemClickListener() 
            {
                public boolean onMenuItemClick(MenuItem menuItem) 
                {
                    shareListener.onClick(null);
            	    return true;
                }
            })); 
            
            menuList.add(new ActivityContent.ContentMenuItem(Q.getStr(R.string.menu_font), R.drawable.ic_menu_sort_by_size, new MenuItem.OnMenuItemClickListener() 
            {
            	public boolean onMenuItemClick(MenuItem menuItem) 
			    {
			        // Inside this listener, data names the font setting and shadows the article
			        // parameter. The setting's type holds options separated by "|".
			        DataSettingGroup.DataSetting data = Loader.Self().GetSettings().GetValue("Общие", "Размер шрифта");
			        if (data != null)
			        {
			            // first entry of the type string is not a font size option
			            final String[] mas = data.type.split("\\|");
			            
						boolean is_black = Loader.Self() != null && Loader.Self().GetIsBlackScreen();
						AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ActivityOneArticle.this, is_black ? R.style.AlertDialogCustom_black : R.style.AlertDialogCustom ));
						builder.setTitle("");
						
						int cur = 0;
						
						// The first "|" field is skipped, so str holds the choices. For example,
						// the type "x|12|14|16" with value "14" gives str = [12,14,16] and cur =
						// 1. If no option matches, cur stays 0.
						final String[] str = new String[mas.length - 1];
						for (int i = 1; i < mas.length; i++)
						{
						    str[i - 1] = mas[i];
						    if (data.GetValue().equals(mas[i]))
						    {
						        cur = i - 1;
						    }
						}
						
						final int current = cur;
						
						builder.setSingleChoiceItems(new BaseAdapter()
						{
				         public int getCount() 
				         {
				            return str.length;
				         }

							public Object getItem(int position) 
							{
								return null;
							}

							public long getItemId(int position) 
							{
								return 0;
							}

							public View getView(int position, View convertView, ViewGroup parent) 
							{
				            // Padding is 15 dp on the top, left and bottom, converted to pixels
				            // with the screen density.
				            final float dens = ReaderApplication.Self().getResources().getDisplayMetrics().density;
				            
			                TextView textView = new TextView(ActivityContent.Self());
			                textView.setText(str[position]);
			                textView.setTextSize(18f);
                        textView.setPadding((int) (15 * dens), (int) (15 * dens), 0, (int) (15 * dens));		
                        
                        if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
                        {
                            textView.setBackgroundResource(R.drawable.button_highlight_black);
                            textView.setTextColor(Color.WHITE);
                        }
                        else
                        {
                            textView.setBackgroundResource(R.drawable.button_highlight_white);
                            textView.setTextColor(Color.BLACK);
                        }
				            
                        // The current choice is drawn in the foreground colour, which replaces the
                        // theme colour set just above.
                        if (position == current)	
				            {
                            textView.setTextColor(ActivityContent.Self().getResources().getColor(R.color.foreground));
				            }

                        return textView;
							}
						}, 
						
						cur, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int item) 
							{
								// Saves the chosen option to the setting and to the Loader, then
								// calls Set again so the article redraws, cur_font updates and the
								// menu is rebuilt.
								data.SetValue(str[item]);	
								Loader.Self().setFontSizeArticles(str[item]);
								Set(cur_data);
								
								try 
								{
								    dialog.dismiss();
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();	            
			        }
                return true;
            }}));
            
            // Lets the bar update itself from the article now shown.
            ui_barcontent.Refresh(cur_data);			
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	 
	 @Override
    protected void onDestroy() 
    {
	     // Pairs with SettingHelper.Bind in onCreate so this activity stops receiving events once
	     // it is destroyed.
	     SettingHelper.Unbind(this);
    	 super.onDestroy();
    }
    
    /**
     * Scrolls the article view back to its first item. It does nothing on web-link screens, where
     * no article view exists.
     */
    public void Refresh() 
	 {
    	 try
    	 {
             if (article == null)
             {
                return;
             }
    	 }
    	 catch (Exception e) 
    	 {
    		 e.printStackTrace();
    		 return;
		}
    	 
    	 try 
    	 {
			article.setSelection(0);
		}
    	 catch (Exception e)
    	 {
		}
		
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
	    boolean ret = true;
	    
		try 
		{
		    // While the first-time popup is open, back sends a close-popup event instead of
		    // finishing. In both cases the key counts as handled and super is not called.
		    if (keyCode == KeyEvent.KEYCODE_BACK)
		    {
		        if (is_popup)
		        {
		            SettingHelper.Event(S.EVENT_ONE_BACK_POPUP_ON, null);
		        }
		        else
		        {
		            finish();
		        }
		    }
		    else
		    {
		        ret = super.onKeyUp(keyCode, event);
		    }
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}


	/**
	 * Set and cleared only through handle by the popup on and off events.
	 */
	boolean is_popup = false;
	/**
	 * Receives SettingHelper events. The popup events toggle is_popup for onKeyUp, and a back
	 * request moves the pager to its previous page, which exists only on article screens.
	 */
	public void handle(Integer event, Object param)
	{
	   if (S.EVENT_ONE_POPUP_ON == event)
	   {
	      is_popup = true;
	   }
	   else if (S.EVENT_ONE_POPUP_OFF == event)
	   {
	      is_popup = false;
	   }
	   else if (S.REQUEST_ONE_BACK == event)
	   {
	      if (pager != null)
	      {
	         pager.selectPrev();
	      }
	      
	   }
	}

}
