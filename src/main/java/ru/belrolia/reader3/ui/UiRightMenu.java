/*
 * Shows the article feed that the current handshake assigns to the right-hand menu: a styled title
 * bar above a pull-to-refresh list. Construction runs init, which binds the views and listeners
 * and then calls set and set_interface. set chooses the feed and its genre and loads the list
 * through ViewList. set_interface applies the feed's colours, title image and font. Items open
 * through ActivityMain, and a pull asks ViewList to update. The handle events rerun either step: a
 * new handshake reruns set, and an interface refresh restyles the menu and redraws the rows.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rianvova.AbstractData;
import rianvova.AbstractGenre;
import rianvova.AdapterGenre;
import rianvova.ProjectRelations;
import rianvova.PullToRefresh;
import rianvova.PullToRefreshRight;
import rianvova.Q;
import rianvova.SettingHelper;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.genre.GenreArticle;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.genre.GenreSettings;

/**
 * Rows come from the genre in the field genre, so set must have assigned it before ViewList, item
 * clicks or refreshes can show anything.
 */
public class UiRightMenu extends SettingHelper.BindedRelativeLayout
{
    RelativeLayout frame_shadow = null;
    PullToRefreshRight pull;
    TextView textView_graphload;

    TextView text_title;
    ImageView image_title;

    /**
     * Article genre behind the right feed. It stays null when there is no handshake, no right
     * feed, or when the feed's genre is not a GenreArticle; the click listener and ViewList both
     * read it.
     */
    GenreArticle genre = null;

    /**
     * Opens the tapped row as content of the current genre. An adapter item that is not
     * AbstractData, or any failure inside ViewContent, is only printed, so the tap does nothing.
     */
    final AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                ActivityMain.Self().ViewContent(genre, (AbstractData) ((Adapter) parent.getAdapter()).getItem((int) position));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * A pull on the list reloads the same genre with aUpdate true, which also reports the feed
     * update to Stat.
     */
    final PullToRefresh.OnRefreshListener onRefreshListener =new PullToRefresh.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                ViewList(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    void init()
    {
        inflate(getContext(), R.layout.ui_rightmenu, this);
        frame_shadow = (RelativeLayout) findViewById(R.id.frame_mainshadow);

        pull = (PullToRefreshRight)findViewById(R.id.listView);
        textView_graphload = (TextView)findViewById(R.id.textView_graphload);

        image_title = (ImageView) findViewById(R.id.image_rightmenu_title);
        text_title = (TextView) findViewById(R.id.text_rightmenu_title);
        text_title.setTypeface(Loader.GetTypeface());

        // While the adapter is empty the list shows textView_graphload, which ViewList's callbacks
        // fill with the genre's no-data text.
        pull.setEmptyView(textView_graphload);
        pull.setOnItemClickListener(onItemClickListener);
        pull.setOnRefreshListener(onRefreshListener);

        // The shadow is hidden only when the device is not a phone and is in landscape; phones and
        // portrait tablets keep it.
        if(!Vova.Utils.IsPhone() && !Vova.Utils.IsPortrait())
            frame_shadow.setVisibility(INVISIBLE);

        set();
        // set runs before set_interface, so the title text and the list are in place before the
        // colours and font are applied.
        set_interface();
    }
    public UiRightMenu(Context context)
    {
        super(context);
        init();
    }

    public UiRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reads the right feed from Loader's handshake. With no Loader or no handshake, only genre is
     * reset and visibility and adapter are left alone.
     */
    void set()
    {
        // Reset first, so a feed whose genre is missing or is not an article leaves genre null and
        // no list is loaded.
        genre = null;
        if(Loader.Self() != null && Loader.Self().GetHandshake() != null)
        {
            DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetRight();
            DataHandshake.DataFeedGroup dfg = Loader.Self().GetHandshake().GetFeedGroup(feed);

            // Example: a right feed with id X whose genre is a GenreArticle makes the menu
            // visible, loads X's list without update, and sets the title to the feed group's title
            // in upper case.
            if(feed != null)
            {
                setVisibility(VISIBLE);

                AbstractGenre g = Vova.GenresData.GetGenreByID(feed.id);
                if(g != null && g instanceof GenreArticle)
                {
                    genre = (GenreArticle) g;
                    ViewList(false);

                    if(dfg != null && dfg.title != null)
                        text_title.setText(dfg.title.toUpperCase());
                }
            }
            else
            {
                setVisibility(INVISIBLE);
                // With no right feed the menu is hidden and the list is given an empty adapter, so
                // stale rows are not kept.
                pull.setAdapter(new AdapterGenre.AdapterNull(), null);
            }
        }
    }

    /**
     * Posts the load to the main looper so it may be called from any thread. aUpdate true means a
     * refresh and false means a first open; the flag is passed on to GenresData and back into the
     * callbacks, where it picks the Stat event.
     */
    public void ViewList(final Boolean aUpdate)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // GenresData.ViewList fills pull for genre and reports through these four
                // callbacks.
                Vova.GenresData.ViewList(genre, pull, aUpdate, new Vova.GenresData.IViewList()
                {
                    @Override
                    public void Success(AbstractGenre agenre, BaseAdapter adapter, String name, Boolean aUpdate)
                    {
                        try
                        {
                            final String id = agenre.GetId();

                            // An AdapterNull means nothing to show, so the no-data text becomes
                            // visible; any real adapter hides it.
                            if(adapter instanceof AdapterGenre.AdapterNull)
                            {
                                try
                                {
                                    if (textView_graphload != null)
                                        textView_graphload.setText(agenre.GetNoDataText());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                textView_graphload.setVisibility(VISIBLE);
                            }
                            else
                            {
                                textView_graphload.setVisibility(INVISIBLE);
                            }

                            // Statistics are skipped for the "Search" genre and for the settings
                            // and favourites names. The feed and group are read again from
                            // DataHandshake.Current() rather than from Loader.
                            if(!id.equals("Search"))
                            {
                                // A refresh logs FeedUpdate, while a first open logs SectionOpen
                                // and then FeedOpen for the same group and feed.
                                if(aUpdate)
                                {
                                    if(!name.equals(GenreSettings.NAME) && !name.equals(GenreFav.NAME))
                                    {
                                        DataHandshake.DataFeed feed = DataHandshake.Current().GetRight();
                                        Stat.FeedUpdate(DataHandshake.Current().GetFeedGroup(feed), feed);
                                    }
                                }
                                else
                                {
                                    if(!name.equals(GenreSettings.NAME) && !name.equals(GenreFav.NAME))
                                    {
                                        DataHandshake.DataFeed feed = DataHandshake.Current().GetRight();
                                        Stat.SectionOpen(DataHandshake.Current().GetFeedGroup(feed));
                                        Stat.FeedOpen(DataHandshake.Current().GetFeedGroup(feed), feed);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored here: the empty view and the statistics are left
                    // unchanged.
                    @Override
                    public void NotSuccess(AbstractGenre genre, String name, Boolean aUpdate) { }

                    // Hides the empty text at the start of a load and fills in the genre's no-data
                    // text for later use.
                    @Override
                    public void Init(AbstractGenre agenre, String name, Boolean aUpdate)
                    {
                        textView_graphload.setVisibility(INVISIBLE);
                        agenre.GetId();
                        if(textView_graphload != null)
                            textView_graphload.setText(agenre.GetNoDataText());
                    }

                    // Called when a further page is added to the list; it logs FeedLoadMore for
                    // the current right feed.
                    @Override
                    public void AddSuccess(AbstractGenre genre, String name, Boolean aUpdate)
                    {
                        DataHandshake.DataFeed feed = DataHandshake.Current().GetRight();
                        Stat.FeedLoadMore(DataHandshake.Current().GetFeedGroup(feed), feed);
                    }
                });
            }
        });

    }

    /**
     * A handshake apply reruns set, which reloads the feed and list but does not restyle; styling
     * is reapplied only on EVENT_REFRESH_INTERFACE.
     */
    @Override
    public void handle(Integer aEvent, Object aU)
    {
        if(aEvent == S.EVENT_HANDSHAKE_APPLY)
        {
            set();
        }
        else if (aEvent == S.EVENT_REFRESH_INTERFACE)
        {
            set_interface();
            // Redraws the existing rows so they pick up the new interface settings; a null adapter
            // or any other failure is only printed.
            try{pull.getAdapter().notifyDataSetChanged();} catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Restyles the menu from the right feed's style data. Nothing changes without a handshake or a
     * right feed, or when the feed's genre is not a GenreArticle.
     */
    private void set_interface() {
        if(Loader.Self() != null && Loader.Self().GetHandshake() != null)
        {
            DataHandshake.DataFeed feed = Loader.Self().GetHandshake().GetRight();

            if(feed != null)
            {
                setVisibility(VISIBLE);

                AbstractGenre g = Vova.GenresData.GetGenreByID(feed.id);
                if(g != null && g instanceof GenreArticle)
                {
                    GenreArticle genre = (GenreArticle) g;

                    // The title image is cleared first, so a previous feed's bitmap or colour does
                    // not survive when the new style has none.
                    image_title.setBackgroundColor(Color.TRANSPARENT);
                    image_title.setImageBitmap(null);
                    // Default list background: white when isBlackScreen is true and black
                    // otherwise. A valid style background colour overrides it below.
                    pull.setBackgroundColor(ProjectRelations.isBlackScreen() ? Color.WHITE : Color.BLACK);

                    Bitmap b_title = null;
                    // Default title colour, replaced only by a navbar background colour that
                    // parses.
                    Integer c_title = ProjectRelations.isBlackScreen() ? Q.getColor(R.color.bar_for_black) : Q.getColor(R.color.foreground);

                    if(feed != null && feed.extra_data != null && feed.extra_data.style != null)
                    {
                        if(feed.extra_data.style.background != null && feed.extra_data.style.background.color != null)
                        {
                            Integer c = Style.GetColor(feed.extra_data.style.background.color);
                            if(c != null)
                                pull.setBackgroundColor(c);
                        }

                        if(feed.extra_data.style.navbar != null)
                        {
                            if(feed.extra_data.style.navbar.background != null)
                            {
                                // A navbar image takes precedence over the navbar colour. If the
                                // image string is present but GetBitmap returns null, the default
                                // colour is kept rather than the style colour.
                                String image = feed.extra_data.style.navbar.background.getImage();
                                if(image != null)
                                {
                                    Bitmap b_ = Style.GetBitmap(image);
                                    if(b_ != null)
                                        b_title = b_;
                                }
                                else if(feed.extra_data.style.navbar.background.color != null)
                                {
                                    Integer c = Style.GetColor(feed.extra_data.style.navbar.background.color);
                                    if(c != null)
                                        c_title = c;
                                }
                            }

                            // Font family and colour apply only when they resolve. The typeface
                            // set in init, or one set by an earlier style, stays otherwise,
                            // because nothing here resets it.
                            if (feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.navbar != null && feed.extra_data.style.navbar.font != null)
                            {
                                if(feed.extra_data.style.navbar.font.family != null)
                                {
                                    Typeface t = Style.GetTypeface(feed.extra_data.style.navbar.font.family);
                                    if(t != null)
                                    {
                                        text_title.setTypeface(t);
                                    }
                                }
                                if(feed.extra_data.style.navbar.font.color != null)
                                {
                                    Integer c = Style.GetColor(feed.extra_data.style.navbar.font.color);
                                    if(c != null)
                                    {
                                        text_title.setTextColor(c);
                                    }
                                }
                            }
                        }
                    }

                    // Exactly one of bitmap or colour is shown: the bitmap when one was loaded,
                    // otherwise the chosen background colour.
                    if(b_title != null)
                        image_title.setImageBitmap(b_title);
                    else
                        image_title.setBackgroundColor(c_title);
                }
            }
        }
    }

}
