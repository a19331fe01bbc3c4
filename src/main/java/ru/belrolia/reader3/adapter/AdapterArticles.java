/*
 * Supplies article rows to a list widget: each getView call builds a new UiArticleView and fills
 * it from the article at that position. The list passed to the constructor is held by reference,
 * so changes its owner makes show up on the next getCount or getView. Close drops the list and
 * inflater references, after which getCount returns 0 through its caught exception and getView
 * returns empty views.
 */
package ru.belrolia.reader3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import rianvova.Vova;

import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.ui.UiArticleView;

public class AdapterArticles extends BaseAdapter implements Vova.IClosable {

    private LayoutInflater mInflater;
    private ArrayList<DataArticle> mList;
    /**
     * The shorter side of the screen in pixels: a 1080x1920 portrait screen and a 1920x1080
     * landscape screen both give 1080.
     */
    private int               mWidth;

    public AdapterArticles(Context context, ArrayList<DataArticle> list) {
        try {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = list;

            mWidth = context.getResources().getDisplayMetrics().widthPixels;

            if (mWidth > context.getResources().getDisplayMetrics().heightPixels)
                mWidth = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    public int getCount() {
        int result = 0;
        try {
            result = mList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            object = mList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            object = 0;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try
        {
            // The recycled view is passed to Vova.Close instead of being reused, so a fresh view
            // is built on every call.
            Vova.Close(convertView);
            view = new UiArticleView(parent.getContext());
            ((UiArticleView)view).Set(mList.get(position));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On any failure, such as a position past the end of the list, an empty placeholder
            // view is returned so the list still gets a non-null row.
            view = new View(parent.getContext());
        }
        return view;
    }

    @Override
    public void Close()
    {
        try
        {
            mInflater = null;
            mList = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
