/*
 * Pull-to-refresh list with a single row, the sections view UiItemSections. A pull runs
 * GenreArticle.UpdateAll. The view subscribes to SettingHelper events only while attached and
 * refreshes itself on EVENT_REFRESH_INTERFACE. Close clears the adapter and empties the sections
 * view on the UI thread.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import rianvova.AdapterGenre;
import rianvova.PullToRefresh;
import rianvova.PullToRefreshForUpdateAll;
import rianvova.SettingHelper;
import rianvova.Vova;

import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.genre.GenreArticle;

public class UiSections extends PullToRefreshForUpdateAll implements Vova.IClosable, SettingHelper.IBinder
{
    UiItemSections frame_menulist;

    public UiSections(Context context)
    {
        super(context);
        frame_menulist = new UiItemSections(context);

        // Fixed one-row adapter. getView always returns the same UiItemSections instance, so the
        // row is never rebuilt or recycled.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return frame_menulist;
            }
        }, null);

        setOnRefreshListener(new PullToRefresh.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                GenreArticle.UpdateAll();
            }
        });

        // If a full update is already running when the view is built, it starts in the refreshing
        // state.
        if(GenreArticle.IsFullupdating)
            setRefreshed();
    }

    /**
     * Posts the teardown to the view's thread: the list gets an empty adapter and the sections
     * view loses its children. Errors from posting or from the teardown are only printed.
     */
    @Override
    public void Close()
    {
        try
        {
            post(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        setAdapter(new AdapterGenre.AdapterNull(), null);
                        frame_menulist.removeAllViews();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Binding on attach and unbinding on detach keep handle receiving events only while the
        // view is in a window.
        SettingHelper.Bind(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SettingHelper.Unbind(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void handle(Integer aEvent, Object aU)
    {
        if (aEvent == S.EVENT_REFRESH_INTERFACE)
            this.Refresh();
    }

}
