/*
 * Backs a ViewPager of article pages. The caller's list is kept as mListReal, and getCount reads a
 * shallow copy in mList that is refreshed only in notifyDataSetChanged, so the page count stays
 * fixed between notifications, as PagerAdapter expects. Page views are built by an inner
 * AdapterArticles that reads the caller's list directly, and each live page is recorded in maps by
 * position until destroyItem removes it. A saved view state can be handed in through state_pos and
 * state_value before the page is created; it is applied once and then cleared.
 */
package ru.belrolia.reader3.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rianvova.Vova;

import ru.belrolia.reader3.content.ContentArticle;
import ru.belrolia.reader3.data.DataArticle;

public class AdapterPageArticle extends PagerAdapter implements Vova.IClosable {

    private LayoutInflater mInflater;
    private ArrayList<DataArticle> mListReal;
    private ArrayList<DataArticle> mList;

    AdapterArticles                adapter;

    /**
     * Set both of these before the page at state_pos is instantiated; if either one is null,
     * nothing is restored.
     */
    public Integer           state_pos;
    public Integer           state_value;
    /**
     * Live page views keyed by position. instantiateItem adds entries, destroyItem removes them,
     * and Close replaces the map with an empty one.
     */
    public LinkedHashMap<Integer, View> maps;

    public AdapterPageArticle(Context context, ArrayList<DataArticle> list) {

        maps = new LinkedHashMap<Integer, View>();
        try {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListReal = list;
            mList = (ArrayList<DataArticle>) mListReal.clone();

            adapter = new AdapterArticles(context, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            // The copy is taken again before super is called, so that when the pager asks getCount
            // again it sees the new size.
            mList = (ArrayList<DataArticle>) mListReal.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        boolean result = false;
        try {
            // instantiateItem returns the page view itself as its key, so a page matches only when
            // it is the very same object.
            result = arg0.equals(arg1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        View view = null;
        try {
            // No convertView is passed, so the inner adapter always builds a new page view.
            view = adapter.getView(position, null, (ViewGroup) collection);

            // Restore the saved state once for the page it was stored for
            if (state_pos != null && state_value != null && state_pos.intValue() == position)
                if (view instanceof ContentArticle.ISaveInstance)
                {
                    ((ContentArticle.ISaveInstance)view).SetSaveInstance(state_value);
                    // Clearing both fields keeps the state from being applied again when this page
                    // is recreated after being scrolled away.
                    state_value = null;
                    state_pos = null;
                }
            
            maps.put(position, view);

            ((ViewPager) collection).addView(view, 0);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure, a bare View is returned as the page key in place of the article page.
            view = new View(collection.getContext());
        }
        return view;

    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        // The page is passed to Vova.Close before it is detached from the pager and dropped from
        // maps.
        Vova.Close(view);
        try
        {
            maps.remove(position);
        }
        catch (Exception e)
        {
        }
        try {
            ((ViewPager) collection).removeView((View) view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Close()
    {
        try
        {
            mList = null;
            mListReal = null;
            mInflater = null;
            // Replaced rather than nulled, so maps stays non-null for anyone reading it after
            // Close.
            maps = new LinkedHashMap<Integer, View>();
            Vova.Close(adapter);
            adapter = null;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
