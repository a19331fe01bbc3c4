/*
 * Shows a list of articles as swipeable pages. A ViewPager built from the article list fills the
 * space between the bar at the top and the banner at the bottom, and a separate window added
 * through the WindowManager acts as a page-position indicator that fades after each move. The
 * pager is built lazily in onAttachedToWindow whenever the pager field is null. onUpdate, Resume
 * and the font-size dialog rebuild it by removing the pager, nulling it, resetting h and calling
 * onAttachedToWindow again. Selecting a page writes that article into the current-data slot of
 * Vova.GenresData, which the favourite and share actions, the host menu and the top bar then read.
 */
package ru.belrolia.reader3.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import rianvova.AbstractData;
import rianvova.AbstractGenre;
import rianvova.ActivityContent;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.ActivityStart;
import ru.belrolia.reader3.adapter.AdapterPageArticle;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.Starter;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.tagmanager.TagM;
import ru.belrolia.reader3.ui.UiBarContent;

import ui.UiBanner;

/**
 * Layout that hosts the article pager and answers the content callbacks (onUpdate,
 * onHandshakeUpdate, Refresh, Resume) and the Close call from its owner.
 */
public class ContentArticle extends RelativeLayout implements AbstractGenre.IContent, Vova.IClosable
{
    protected static final int TWITTER_AUTH_REQUEST = 2;

    /**
     * Built in onAttachedToWindow. A null value signals that the next onAttachedToWindow call must
     * build a fresh pager and adapter.
     */
    ViewPager pager;
    /**
     * Static, so it applies to every instance at once. While it is true, the pager's touch
     * handlers return false and swiping between articles is blocked.
     */
    public static boolean IS_LOCKED_SWITCH = false;

    /**
     * Set by RestoreInstance and read only when the pager is next built, where it seeds the
     * adapter's state_pos and state_value.
     */
    SaveObject save_instance;

    /**
     * Captures the current page index in i and that page's own int state in y. Any failure, such
     * as no page object at current_pos or a page that is not an ISaveInstance, yields null
     * instead.
     */
    public Object onSaveInstance()
    {
        try
        {
            SaveObject d = new SaveObject();
            d.i = current_pos;
            d.y = ((ISaveInstance)adapter.maps.get(current_pos)).GetSaveInstance();
            return d;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Only stores the object; nothing is applied until onAttachedToWindow builds the pager. An
     * argument that is not a SaveObject fails the cast and leaves the previous value in place.
     */
    public void RestoreInstance(Object obj)
    {
        try
        {
            save_instance = (SaveObject)obj;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    TextView title;
    TextView desc;

    private UiBarContent ui_barcontent;
    ImageView icon_fav;
    ImageView icon_social;
    ImageView icon_menu;

    /**
     * Whether the current article is in favourites. The star icon mirrors it through SetIconFav,
     * and onPageSelected resets it from the loader for each new page.
     */
    Boolean containfav = true;

    @Override
    public void onUpdate()
    {
        try
        {
            // Finds the article in the genre's refreshed array whose id matches the current one
            // and makes that object current, so later reads see the new data. If no id matches,
            // the old object stays current.
            String cur_id = Vova.GenresData.GetCurrentData().getId();
            GenreArticle a = (GenreArticle)Vova.GenresData.GetCurrentGenre();
            for (DataArticle i : a.GetArray())
            {
                if (i.getId().equals(cur_id))
                {
                    Vova.GenresData.SetCurrentData(i);
                    break;
                }
            }

            // An empty adapter first makes the old pager drop its pages before it is discarded.
            pager.setAdapter(new AdapterPageArticle(getContext(), new ArrayList<DataArticle>()));

            mList = a.GetArray();
            removeView(pager);
            // h = 0 differs from any real height, so the next onLayout reapplies the pager's
            // layout params. Nulling pager makes onAttachedToWindow build a new pager from the new
            // mList.
            h = 0;
            pager = null;
            onAttachedToWindow();
            Toast.makeText(getContext(), getResources().getString(R.string.articleview_onupdate), 1000)
                    .show();
            // The adapter field here already refers to the new adapter that onAttachedToWindow
            // built just above.
            adapter.notifyDataSetChanged();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    public void onHandshakeUpdate()
    {
        // Reloads the bar title from the current genre name, upper-cased as in the constructor.
        ui_barcontent.SetText(Vova.GenresData.GetCurrentGenre().GetName().toUpperCase());
    }

    @Override
    public void Refresh()
    {
        try
        {
            // Passes the current article to the top bar. A current item that is not a DataArticle
            // throws a cast error, which is only printed.
            ui_barcontent
                    .Refresh((DataArticle)Vova.GenresData.GetCurrentData());
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Articles backing the pager, in page order. Page index i shows mList.get(i), and
     * onPageSelected uses the same index to pick the current article.
     */
    ArrayList<DataArticle> mList;

    /**
     * Стандартный конструктор.
     * 
     * @param context - контекст
     */
    public ContentArticle(Context context, AbstractGenre genre, DataArticle aArticle,
            ArrayList<DataArticle> list)
    {
        super(context);
        // Inflates the layout into this view, so the findViewById calls below find its children.
        inflate(context, R.layout.content_article, this);

        mList = list;

        frame_contentmenu = (RelativeLayout)findViewById(R.id.frame_contentmenu);

        // Replaces the shared ActivityOneArticle stack with a fresh one whose single MAIN entry is
        // the opened article, tied to the current content activity.
        ActivityOneArticle.stack = new ArrayList<ActivityOneArticle.StackItem>();
        ActivityOneArticle.StackItem item = new ActivityOneArticle.StackItem();

        item.title = aArticle.title;
        item.activity = ActivityContent.Self();
        item.type = ActivityOneArticle.StackItemType.MAIN;
        item.SetDataType(aArticle.type);

        ActivityOneArticle.stack.add(item);

        // When the loader asks to hide the panel, the content menu frame is taken out of layout.
        // The pager then gets a zero top margin in onAttachedToWindow and onLayout.
        if (Loader.Self().IsHidePanel())
        {
            findViewById(R.id.frame_contentmenu).setVisibility(GONE);
        }

        ui_barcontent = (UiBarContent)findViewById(R.id.ui_barcontent);
        icon_fav = (ImageView)findViewById(R.id.icon_contentfav);
        icon_social = (ImageView)findViewById(R.id.icon_contentsocial);
        // The share icon starts hidden here and is shown once onAttachedToWindow wires its
        // listener.
        icon_social.setVisibility(View.GONE);
        icon_menu = (ImageView)findViewById(R.id.icon_contentmenu);
        ui_barcontent.SetText(genre.GetName().toUpperCase());

        banner = (UiBanner)findViewById(R.id.banner);
        // The black or white background follows the loader's black-screen setting. With no loader
        // it falls back to white.
        if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
        {
            setBackgroundColor(Color.BLACK);
        }
        else
        {
            setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public void Close()
    {
        // Lets the adapter and each page view release what they hold before the pager is emptied.
        Vova.Close(pager.getAdapter());
        try
        {
            int s = pager.getChildCount();
            for ( int i = 0; i < s; ++i)
            {
                Vova.Close(pager.getChildAt(i));
            }
        }catch(Exception exc)
        {
            exc.printStackTrace();
        }

        if(pager != null)
        {
            // An adapter with zero pages makes the pager drop every page view before it is removed
            // from this layout.
            pager.setAdapter(new PagerAdapter(){

                @Override
                public int getCount()
                {
                    return 0;
                }

                @Override
                public boolean isViewFromObject(View view, Object object)
                {
                    return false;
                }});
            pager.removeAllViews();
            try
            {
                this.removeView(pager);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }

            // Dropping these references ends this view's hold on the pager, the data list, the
            // banner and the adapter.
            pager = null;

            mList = null;
            banner = null;
            adapter = null;
    }

    @Override
    public void Destroy()
    {
    }

    int cur_font = 0;

    @Override
    public void Resume()
    {
        // Rebuilds only when the article font size changed since the pager was built, because
        // cur_font holds the size read at build time. Example: built at size 2 and changed to 3 in
        // settings, Resume sees 2 != 3 and rebuilds.
        if (cur_font != Loader.Self().getFontSizeArticles())
        {
            this.removeView(pager);
            pager = null;

            // h = 0 forces the next onLayout to resize the new pager, and requestLayout below
            // makes that layout pass happen.
            h = 0;
            onAttachedToWindow();
            this.requestLayout();
        }
    }

    /**
     * Last height and width applied to the pager. The -2 start values never match a real size, so
     * the first non-empty layout with a pager applies the params.
     */
    int h = -2;
    int w = -2;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Runs when the height or the width changed to a non-zero value and a pager exists.
        // Example: with h = 0 after a rebuild, a 1200-pixel-high layout gives 0 != 1200, so the
        // params are reapplied; a collapsed 0-pixel layout is ignored.
        if ((h != b - t && ((b - t != 0) ? true : false) || w != r - l && ((r - l != 0) ? true : false))
                && pager != null)
        {
            h = b - t;
            w = r - l;
            if(pager != null)
            {
                // Posted rather than applied directly, so the new layout params are set after this
                // layout pass finishes and then request a further pass.
                pager.post(new Runnable(){

                    @Override
                    public void run()
                    {
                        try
                        {
                            if(Loader.Self() != null && Loader.Self().IsHidePanel())
                            {
                                // Width is fixed to this layout's width. The pager sits above the
                                // banner and, with the panel hidden, starts at the top edge.
                                pager.setLayoutParams(new RelativeLayout.LayoutParams(r - l, LayoutParams.MATCH_PARENT)
                                {
                                    {
                                        addRule(RelativeLayout.ABOVE, R.id.banner);
                                        topMargin = 0;
                                    }
                                });
                            }
                            else
                            {
                                // Otherwise the top margin, taken from the main_genreheight
                                // dimension, leaves room for the bar.
                                pager.setLayoutParams(new RelativeLayout.LayoutParams(r - l, LayoutParams.MATCH_PARENT)
                                {
                                    {
                                        addRule(RelativeLayout.ABOVE, R.id.banner);
                                        topMargin = (int)getResources().getDimension(
                                                R.dimen.main_genreheight);
                                    }
                                });
                            }
                        }catch(Exception exc)
                        {
                            
                        }
                        
                    }
                
                });
            }    
        }
    }

    /**
     * Adapter of the current pager. It is replaced on every rebuild, and the favourite listener
     * refreshes it after a toggle.
     */
    AdapterPageArticle adapter;
    /**
     * Index of the selected page, written by onPageSelected and read by onSaveInstance.
     */
    int current_pos;

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Builds the pager only when none exists, so ordinary re-attachment keeps the current one.
        // Callers that need a rebuild null the pager and call this method directly.
        if (pager == null)
        {
            // Records the font size the pages are built with, for Resume to compare against.
            cur_font = Loader.Self().getFontSizeArticles();

            final OnClickListener favListener = new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Spins the star once around its centre over 500 ms as feedback for the
                        // tap.
                        RotateAnimation rotate =
                                new RotateAnimation((float)0.0, (float)360.0, Animation.RELATIVE_TO_SELF, .5f,
                                        Animation.RELATIVE_TO_SELF, .5f);
                        rotate.setDuration(500);

                        icon_fav.startAnimation(rotate);

                        // Toggles the flag first, then updates the icon and stores or deletes the
                        // current article, so the three stay in step.
                        containfav = !containfav;
                        SetIconFav();

                        if (!containfav)
                        {
                            Loader.Self().DeleteFromFavorites(getContext(),
                                    Vova.GenresData.GetCurrentData());
                        }
                        else
                        {
                            Loader.Self().SaveToFavorites(getContext(), (DataArticle)Vova.GenresData.GetCurrentData());                            
                        }
                        adapter.notifyDataSetChanged();
                        // When the list being browsed is the favourites genre, the host activity
                        // is closed after the change.
                        if(Vova.GenresData.GetCurrentGenre()!=null)
                        {
                            if(Vova.GenresData.GetCurrentGenre() instanceof GenreFav)
                            {
                                try
                                {
                                    ((Activity) v.getContext()).finish();
                                }
                                catch (Exception exc)
                                {

                                }
                            }
                        }
                        
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                    // Repeats the refresh and the favourites-genre close outside the try, so they
                    // also run when the toggle above threw.
                    adapter.notifyDataSetChanged();
                    if(Vova.GenresData.GetCurrentGenre() instanceof GenreFav)
                    {
                        try
                        {
                            ((Activity) v.getContext()).finish();
                        }
                        catch (Exception exc)
                        {
                            
                        }
                    }
                }

            };
            final OnClickListener shareListener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog share path is used unless the loader's IS_OLD_SHARING flag
                    // selects the plain send intent below.
                    if(!Loader.IS_OLD_SHARING)
                    {
                        Starter.DialogShareActivity(getContext(), (DataArticle) Vova.GenresData.GetCurrentData());
                    }
                    else
                    try
                    {
                        DataArticle dart = (DataArticle)Vova.GenresData.GetCurrentData();
                        
                        // Plain-text send intent: the subject is the title, and the body is the
                        // title, a blank line and the link, URI-decoded. The share is counted
                        // under the EMAIL channel with the current feed group and feed.
                        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, dart.title);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Uri.decode(dart.title + "\n\n" + dart.link));
                        sendIntent.setType("text/plain");
                        Stat.ArticleShare(dart.title, "EMAIL", DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());
                        ActivityContent.Self().startActivity(sendIntent);
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }

            };

            ui_barcontent.SetOnClick(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no main activity alive, tapping the bar starts ActivityStart with its
                    // wait skipped and closes this activity. Otherwise only this activity is
                    // finished.
                    if (ActivityMain.Self() == null)
                    {

                        post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                Log.w("exit", "exit = false ActivityContent");
                                ActivityMain.exit = false;
                                ActivityStart.IS_NO_WAIT = true;
                                Intent intent = new Intent(ActivityContent.Self(), ActivityStart.class);
                                ActivityContent.Self().startActivity(intent);
                                ActivityContent.Self().finish();
                            }
                        });
                    }
                    else ActivityContent.Self().finish();
                }
            });
            icon_fav.setOnClickListener(favListener);
            icon_social.setOnClickListener(shareListener);
            // The menu icon is hidden and the share icon is shown now that its listener is set.
            icon_menu.setVisibility(View.GONE);
            icon_social.setVisibility(View.VISIBLE);

            // page becomes the index of the first article whose id equals the current one, or
            // stays 0 when none matches. Example: ids [a, b, c] with current b give page 1.
            int page = 0;
            int i = 0;
            for (AbstractData d : mList)
            {
                if (d.getId().equals(Vova.GenresData.GetCurrentData().getId()))
                {
                    page = i;
                    break;
                }
                ++i;
            }

            // Two host menu entries, share and font, are created with empty names and no
            // listeners. onPageSelected fills in their names and listeners.
            ActivityContent.Self().menuList = new ArrayList<ActivityContent.ContentMenuItem>();
            ActivityContent.Self().menuList.add(new ActivityContent.ContentMenuItem("", R.drawable.ic_menu_share, null));
            ActivityContent.Self().menuList
                    .add(new ActivityContent.ContentMenuItem("", R.drawable.ic_menu_sort_by_size, null));

            // The adapter gets the list itself, so the pager's pages and onPageSelected's
            // mList.get(position) use the same indices.
            adapter = new AdapterPageArticle(getContext(), mList);

            // A restored SaveObject hands its page index and page state to the adapter.
            if (save_instance != null)
            {
                try
                {
                    adapter.state_pos = save_instance.i;
                    adapter.state_value = save_instance.y;
                }
                catch (Exception exc)
                {

                }
            }

            // Pager subclass that blocks swipes while IS_LOCKED_SWITCH is set and draws a
            // page-position indicator in a separate window added through the WindowManager.
            pager = new ViewPager(ActivityContent.Self())
            {
                // bool_w_init means the indicator window has been added. bool_new_refresh means a
                // fade chain from hide is running. alpha is the indicator's current opacity, from
                // 0 to 1.
                boolean bool_w_init = false;
                boolean bool_new_refresh = false;
                float alpha = 1.0f;

                /**
                 * Переопределённый базовый метод.
                 */
                @Override
                protected void onAttachedToWindow()
                {
                    // The indicator window is created before the pager attaches. refreshWindow
                    // then tries to place it for page 0, and with no measured width yet it is
                    // simply hidden.
                    initWindow();
                    refreshWindow(0, 0);
                    super.onAttachedToWindow();
                }

                /**
                 * Переопределённый базовый метод.
                 */
                @Override
                protected void onDetachedFromWindow()
                {
                    // Clearing the flag lets a later attach add the window again, since it is
                    // removed here.
                    bool_w_init = false;
                    try
                    {
                        if (r != null)
                        {
                            windowManager.removeView(r);
                        }
                    }
                    catch (Exception exc)
                    {
                        ThreadTransanction.BAssert.log("AltGallery destroy: " + exc.getMessage());
                    }

                    super.onDetachedFromWindow();
                }

                // Windows system

                WindowManager.LayoutParams mWindowParams;
                WindowManager windowManager;
                RelativeLayout r;

                Handler handler = new Handler(Looper.getMainLooper());

                // Each run performs one fade step through hide, which reposts this runnable on the
                // main-looper handler every 20 ms while the fade continues.
                private Runnable hideRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {

                        hide();
                    }
                };

                /**
                 * Функция исчезновения текущего бара при его отображении.
                 */
                void hide()
                {
                    try
                    {
                        // Each step lowers opacity by 0.05 and reposts after 20 ms, so a full fade
                        // from 1 takes about 20 steps, roughly 400 ms. While a page is mid-swipe
                        // (left non-zero), opacity is reset to 1, so the indicator stays solid
                        // until the pager settles.
                        if (alpha > 0.0f)
                        {
                            // Marks the chain as running, so refreshWindow does not start a second
                            // one.
                            bool_new_refresh = true;
                            alpha -= 0.05;
                            if (left != 0)
                                alpha = 1.0f;
                            // The indicator uses the foreground colour with the current alpha
                            // applied.
                            int c = getResources().getColor(R.color.foreground);
                            r.setBackgroundColor(Color.argb((int)(255.0f * alpha), Color.red(c),
                                    Color.green(c), Color.blue(c)));
                            windowManager.updateViewLayout(r, mWindowParams);
                            handler.postDelayed(hideRunnable, 20);
                        }
                        else
                        {
                            // Once opacity reaches zero the chain stops, and the next
                            // refreshWindow may start a new one.
                            bool_new_refresh = false;
                        }
                    }
                    catch (Exception exc)
                    {

                    }
                }

                public void setAdapter(PagerAdapter arg0)
                {
                    super.setAdapter(arg0);
                }

                // left is the last scroll offset passed to refreshWindow and is non-zero while a
                // swipe is under way. w is l - r from the last layout, so it holds the negative
                // width and shadows the outer w. Its start value of -3 matches no layout, so the
                // first layout refreshes the indicator.
                int left;
                int w = -3;

                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b)
                {
                    super.onLayout(changed, l, t, r, b);
                    // Refreshes the indicator when the width changes. Example: a first layout with
                    // l = 0 and r = 1080 sets w to -1080 and refreshes, while a later layout of
                    // the same width skips it.
                    if (w != -1 * r + l)
                    {
                        w = l - r;
                        refreshWindow(getCurrentItem(), 0);
                    }
                }

                void refreshWindow(int position, int relval)
                {
                    // Needs the indicator view, a non-zero last width and an adapter; otherwise
                    // nothing is moved.
                    if (r != null && w != 0 && getAdapter() != null)
                    {
                        try
                        {
                            left = relval;
                            // This local w is the measured width in pixels, not the negative
                            // field.
                            int w = this.getMeasuredWidth();
                            int count = getAdapter().getCount();
                            // With no width, or fewer than two pages, there is nothing to scroll
                            // through, so the indicator is hidden. This also keeps the count - 1
                            // divisor below from being zero.
                            if ((w == 0) || (count < 2))
                            {
                                r.setVisibility(INVISIBLE);
                            }
                            else
                            {
                                r.setVisibility(VISIBLE);
                                // The indicator width is one page's share of the pager width, but
                                // no less than 30 dp. Example: with 1000 px width, 5 pages and
                                // density 2, 1000 / 5 = 200 beats 60, so the bar is 200 px wide.
                                int limit = (int)(30 * getResources().getDisplayMetrics().density);

                                int lim = w / count;
                                if (limit < lim)
                                    limit = lim;
                                int delta = (w - limit) / count;
                                int[] mass = new int[4];
                                this.getLocationInWindow(mass);

                                // The bar slides over w - limit pixels, moving one (count - 1)th
                                // of that per page plus the swipe fraction; relval is minus the
                                // pixel offset, so subtracting it moves the bar right. Example: w
                                // = 1000, limit = 200, count = 5 and position 1 half swiped
                                // (relval = -500) give 800 * 1 / 4 + 800 * 500 / 4000 = 200 + 100,
                                // so the bar sits 300 px from the pager's left edge.
                                mWindowParams.x = mass[0] + (w - limit) * position / (count - 1)
                                        - (w - limit) * relval / ((count - 1) * w);
                                mWindowParams.y = mass[1];
                                mWindowParams.height =
                                        (int)this.getResources().getDimension(R.dimen.scrollbar_size);
                                mWindowParams.width = limit;
                                // Left of the pager, the bar is shortened by the overshoot and
                                // pinned to the pager's left edge.
                                if (mWindowParams.x < mass[0])
                                {
                                    mWindowParams.width -= mass[0] - mWindowParams.x;
                                    mWindowParams.x = mass[0];
                                }
                                else if (mWindowParams.x > mass[0] + w - limit)
                                {
                                    // Past the right end, the bar is shortened so that its right
                                    // edge meets the pager's right edge: width = pager left + w -
                                    // x.
                                    mWindowParams.width = -mWindowParams.x + mass[0] + w;
                                }
                                windowManager.updateViewLayout(r, mWindowParams);
                                // Any move starts a fresh fade at full opacity, unless a fade is
                                // already running, in which case that fade keeps going from its
                                // current alpha.
                                if (bool_new_refresh == false)
                                {
                                    alpha = 1.0f;
                                    hide();
                                }
                            }
                        }
                        catch (Exception exc)
                        {
                            exc.printStackTrace();
                            // On failure the indicator is made fully transparent rather than left
                            // at a stale spot.
                            if (r != null)
                                try
                                {
                                    r.setBackgroundColor(Color.argb(0, 0, 0, 0));
                                    windowManager.updateViewLayout(r, mWindowParams);
                                }
                                catch (Exception exc1)
                                {
                                    exc1.printStackTrace();
                                }
                        }
                    }
                }

                /**
                 * Инициализация статической графики
                 */
                void initWindow()
                {
                    try
                    {
                        bool_new_refresh = false;
                        Context context = getContext();
                        // The window is added only once per attachment; onDetachedFromWindow
                        // clears the flag after removing it.
                        if (bool_w_init == false)
                        {
                            bool_w_init = true;
                            windowManager =
                                    (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                            // Transparent holder view. hide and refreshWindow later give it its
                            // colour, position and size.
                            r = new RelativeLayout(context);
                            r.setBackgroundColor(Color.argb(0, 0, 0, 0));

                            mWindowParams = new WindowManager.LayoutParams();
                            // Top-left gravity makes x and y offsets from the top-left corner,
                            // matching the getLocationInWindow values used in refreshWindow. The
                            // starting size and position are replaced by the first refreshWindow
                            // that has a width.
                            mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
                            mWindowParams.x = 0;
                            mWindowParams.y = 100;
                            mWindowParams.height = 100;
                            mWindowParams.width = 20;
                            mWindowParams.flags = 2097432;
                            mWindowParams.format = -2;
                            mWindowParams.windowAnimations = 0;
                            windowManager.addView(r, mWindowParams);
                        }

                    }
                    catch (Exception exc)
                    {
                        ThreadTransanction.BAssert.log(exc.getMessage());
                    }
                }

                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev)
                {
                    // While swipes are locked, the pager never intercepts touches, so its children
                    // get them. An exception from the base handler is printed and treated as no
                    // interception.
                    if (!IS_LOCKED_SWITCH)
                    {
                        try
                        {
                            return super.onInterceptTouchEvent(ev);
                        }
                        catch (Exception exc)
                        {
                            exc.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onTouchEvent(MotionEvent e)
                {
                    // Locked swipes also make the pager ignore its own touch events.
                    if (!IS_LOCKED_SWITCH)
                        return super.onTouchEvent(e);
                    else
                        return false;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Called for each scroll frame; the negated pixel offset moves the indicator
                    // along with the finger.
                    this.refreshWindow(position, -1 * positionOffsetPixels);
                }

            };

            try
            {
                // Replaces ViewPager's private scroller through reflection with a
                // FixedSpeedScroller, so animated page changes take 100 ms on an accelerating
                // curve. If the field cannot be reached, the default scroller stays and the error
                // is ignored.
                Field mScroller = null;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateInterpolator();
                FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), sInterpolator);
                scroller.setFixedDuration(100);
                mScroller.set(pager, scroller);
            }
            catch (Exception e)
            {
            }

            // Initial layout params: full size above the banner, with a top margin only when the
            // panel is shown. onLayout later fixes the width.
            if (Loader.Self() != null && Loader.Self().IsHidePanel())
            {
                pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT)
                {
                    {
                        addRule(RelativeLayout.ABOVE, R.id.banner);
                        topMargin = 0;
                    }
                });
            }
            else
            {
                pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT)
                {
                    {
                        addRule(RelativeLayout.ABOVE, R.id.banner);
                        topMargin = (int)getResources().getDimension(R.dimen.main_genreheight);
                    }
                });
            }

            // Adding the pager to an attached layout runs the pager's onAttachedToWindow, which
            // creates the indicator window.
            this.addView(pager);

            ViewPager.OnPageChangeListener onlistener = new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrollStateChanged(int state)
                {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    // Selection makes the article at that index the shared current article, which
                    // the bar, favourite and share actions read afterwards.
                    current_pos = position;

                    ThreadTransanction.BAssert.log("onPageSelected " + position);

                    Vova.GenresData.SetCurrentData(mList.get(position));

                    DataArticle dart = null;
                    try
                    {
                        dart = (DataArticle)Vova.GenresData.GetCurrentData();
                        // Favourites pages are reported under a favourites screen path; other
                        // pages are counted as an article view and reported under the current
                        // feed's title. The first exception in this block skips the rest of it,
                        // including the read marking.
                        if(Vova.GenresData.GetCurrentGenre().GetName().equals(GenreFav.NAME))
                        {
                        	TagM.EventOpenScreen("/Избранное/" + dart.title);                        
                        }
                        else
                        {
                            Stat.ArticleView(dart.title, false, DataHandshake.Current().GetCurrentFeedGroup(), DataHandshake.Current().GetCurrentFeed());                        	
                        	TagM.EventOpenScreen("/"+DataHandshake.Current().GetCurrentFeed().title+"/" + dart.title);                        	
                        }
                        // An unread article ("0") is marked "1" and saved through GenreArticle.
                        // Later visits see "1", so this happens once per article.
                        if (dart.read.equals("0"))
                        {
                            dart.read = "1";
                            GenreArticle.UpdateReadonArticle(dart);
                        }
                    }
                    catch (Exception exc)
                    {

                    }

                    // The star is set from the stored favourites, not carried over from the
                    // previous page's toggle.
                    if (!Loader.Self().ContainFavorite((DataArticle)Vova.GenresData.GetCurrentData()))
                    {
                        containfav = false;
                        SetIconFav();
                    }
                    else
                    {
                        containfav = true;
                        SetIconFav();
                    }

                    // Menu entry 0 becomes share and reuses shareListener, and entry 1 becomes the
                    // font-size picker. Both names and listeners are reset on each selection.
                    ActivityContent.Self().menuList.get(0).name = Q.getStr(R.string.menu_share);
                    ActivityContent.Self().menuList.get(0).listener = new MenuItem.OnMenuItemClickListener()
                    {

                        @Override
                        public boolean onMenuItemClick(MenuItem item)
                        {
                            // shareListener does not use its view argument, so null is passed.
                            shareListener.onClick(null);
                            return true;
                        }
                    };
                    ActivityContent.Self().menuList.get(1).name = Q.getStr(R.string.menu_font);
                    ActivityContent.Self().menuList.get(1).listener = new MenuItem.OnMenuItemClickListener()
                    {
                        @Override
                        public boolean onMenuItemClick(MenuItem item)
                        {
                            // Reads the font-size setting from the general settings group. Without
                            // it the menu click does nothing but is still reported as handled.
                            final DataSettingGroup.DataSetting data =
                                    Loader.Self().GetSettings().GetValue("Общие",
                                            "Размер шрифта");
                            if (data == null)
                                return true;
                            // type is a |-separated list whose first field is skipped and whose
                            // remaining fields are the choices. Example: "t|A|B|C" gives choices
                            // A, B and C, and a stored value B preselects index 1. With no
                            // matching value, index 0 is preselected.
                            final String[] mas = data.type.split("\\|");

                            boolean is_black = false;
                            if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
                                is_black = true;

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(new ContextThemeWrapper(ActivityContent.Self(),
                                            !is_black ? R.style.AlertDialogCustom
                                                    : R.style.AlertDialogCustom_black));
                            builder.setTitle("");
                            int current = 0;
                            final String[] str = new String[mas.length - 1];
                            for (int i = 1; i < mas.length; ++i)
                            {
                                str[i - 1] = mas[i];

                                if (data.GetValue().equals(mas[i]))
                                    current = i - 1;
                            }

                            final int cur = current;

                            // Each choice is an 18 sp themed row with 15 dp padding. The
                            // preselected row is tinted with the foreground colour instead of the
                            // theme text colour.
                            builder.setSingleChoiceItems(new BaseAdapter()
                            {
                                @Override
                                public int getCount()
                                {
                                    return str.length;
                                }

                                @Override
                                public Object getItem(int position)
                                {
                                    return null;
                                }

                                @Override
                                public long getItemId(int position)
                                {
                                    return 0;
                                }

                                @Override
                                public View getView(int position, View convertView, ViewGroup parent)
                                {
                                    final float den =
                                            ReaderApplication.Self().getResources().getDisplayMetrics().density;
                                    TextView tv = new TextView(ActivityContent.Self());
                                    tv.setText(str[position]);
                                    tv.setTextSize(18);
                                    tv.setPadding((int)(15 * den), (int)(15 * den), 0, (int)(15 * den));

                                    if (Loader.Self() != null && Loader.Self().GetIsBlackScreen())
                                    {
                                        tv.setBackgroundResource(R.drawable.button_highlight_black);
                                        tv.setTextColor(Color.WHITE);
                                    }
                                    else
                                    {
                                        tv.setBackgroundResource(R.drawable.button_highlight_white);
                                        tv.setTextColor(Color.BLACK);
                                    }

                                    if (position == cur)
                                    {
                                        tv.setTextColor(ActivityContent.Self().getResources()
                                                .getColor(R.color.foreground));
                                    }
                                    return tv;
                                }
                            }, cur, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int item)
                                {
                                    // Choosing a size stores it in the setting and the loader,
                                    // then rebuilds the pager so its pages are made with the new
                                    // size. h = 0 makes the next layout resize the new pager.
                                    data.SetValue(str[item]);

                                    Loader.Self().setFontSizeArticles(str[item]);
                                    removeView(pager);

                                    h = 0;

                                    pager = null;
                                    onAttachedToWindow();
                                    try
                                    {
                                        dialog.dismiss();
                                    }
                                    catch (Exception exc)
                                    {
                                        exc.printStackTrace();
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                            return true;
                        }
                    };

                    // The banner and the top bar are refreshed for the newly selected article.
                    banner.Refresh();

                    try
                    {
                        ui_barcontent
                                .Refresh((DataArticle)Vova.GenresData.GetCurrentData());
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }

            };
            pager.setOnPageChangeListener(onlistener);
            // The listener is set before the adapter and the current item, so a jump to a non-zero
            // page is reported through onPageSelected.
            pager.setAdapter(adapter);
            pager.setCurrentItem(page);

            // Selecting index 0 on a new pager is no change and fires no selection event. The
            // callback is therefore run by hand to set the current article, icons and menu for the
            // first page.
            if (page == 0)
                onlistener.onPageSelected(0);
        }
    }

    UiBanner banner;

    /**
     * Shows a filled star when containfav is true and an empty star otherwise.
     */
    private void SetIconFav()
    {
        if (containfav)
            icon_fav.setImageResource(R.drawable.star_fav);
        else
            icon_fav.setImageResource(R.drawable.star);
    }

    RelativeLayout frame_contentmenu;

    /**
     * Page objects in the adapter's maps expose one int of state through this interface, and
     * onSaveInstance reads it for the current page.
     */
    public interface ISaveInstance
    {
        public void SetSaveInstance(Integer integer);

        public int GetSaveInstance();
    }

    /**
     * Saved pager state: i is the page index, and y is that page's state as returned by
     * GetSaveInstance.
     */
    public static class SaveObject
    {
        public int i;
        public int y;
    }

    /**
     * Scroller whose animations last mDuration milliseconds, whatever duration the caller asks
     * for.
     */
    public static class FixedSpeedScroller extends Scroller
    {
        /**
         * Defaults to 5000 ms; the pager sets 100 ms through setFixedDuration.
         */
        private int mDuration = 5000;

        public FixedSpeedScroller(Context context)
        {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator)
        {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy)
        {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Affects only scrolls started after the call.
         */
        public void setFixedDuration(int duration)
        {
            mDuration = duration;
        }
    }
}
