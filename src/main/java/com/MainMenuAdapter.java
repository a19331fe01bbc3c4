/*
 * Extends a FlexibleAdapter for a menu of section items and feed sub-items, and keeps its own copy
 * of the latest item list. showItemById searches that copy to expand a section and select one feed
 * by id. The adapter also labels fast-scroll bubbles for header and footer rows, and it installs a
 * main-looper handler callback that adjusts the results of the base class's message handling.
 */
package com;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends FlexibleAdapter<IFlexible> {
    /**
     * Copy of the list last passed to the constructor or to updateDataSet, which showItemById
     * scans in place of adapter positions.
     */
    public ArrayList<IFlexible> itemsSnapshot;
    
    public MainMenuAdapter(List<IFlexible> items, Object listeners) {
        super(items, listeners, true);
        this.itemsSnapshot = new ArrayList<>(items);
        this.mHandler = new Handler(Looper.getMainLooper(), new HandlerCallback());
    }
    
    @Override
    public String onCreateBubbleText(int position) {
        // Example: with getScrollableHeaders() size 2, getScrollableFooters() size 1 and 10 items,
        // positions 0-1 give "Top", 9 gives "Bottom", and 5 passes 2 to super.
        if (position < getScrollableHeaders().size())
            return "Top";
        
        if (position >= getItemCount() - getScrollableFooters().size())
            return "Bottom";
        
        // Positions between the edges are shifted down by the header count plus one before the
        // base class builds the text.
        return super.onCreateBubbleText(position - (getScrollableHeaders().size() + 1));
    }

    @Override
    public void updateDataSet(List<IFlexible> items, boolean animate) {
        super.updateDataSet(items, animate);
        itemsSnapshot = new ArrayList<>(items);
    }
    
    public void showItemById(String feedId) {
        FeedSubItem itemToShow = null;
        // feedId must be non-null, and ids compare without regard to case. A match inside a
        // section expands that section and ends the scan. A top-level match does not end it, so a
        // later top-level match replaces it and a later section match wins.
        for (int i = 0; i < itemsSnapshot.size(); i++) {
            if (itemsSnapshot.get(i) instanceof MenuSectionItem) {
                List<FeedSubItem> subitems = ((MenuSectionItem)itemsSnapshot.get(i)).getSubItems();
                for (int j = 0; j < subitems.size(); j++) {
                    FeedSubItem subitem = subitems.get(j);
                    if (feedId.equalsIgnoreCase(subitem.getFeed().getId())) {
                        itemToShow = subitem;
                        expand(itemsSnapshot.get(i));
                        notifyDataSetChanged();
                        break;
                    }
                }
                if(itemToShow != null)
                    break;
            } else if (itemsSnapshot.get(i) instanceof FeedSubItem) {
                FeedSubItem subitem = (FeedSubItem)itemsSnapshot.get(i);
                if (feedId.equalsIgnoreCase(subitem.getFeed().getId())) {
                    itemToShow = subitem;
                }
            }
        }
        if (itemToShow == null)
            return;
        
        // The found item ends up as the only selection, and nothing changes if it is already
        // selected.
        int itemPosition = getGlobalPositionOf(itemToShow);
        if (!isSelected(itemPosition)) {
            clearSelection();
            toggleSelection(itemPosition);
            notifyDataSetChanged();
        } 
    }
    
    public class HandlerCallback extends FlexibleAdapter<IFlexible>.HandlerCallback {
        @Override
        public boolean handleMessage(Message msg) {
            // The base handler always runs first. Its result is returned for what 1, 2, 3 and 8,
            // codes 10 and 11 return true, and any other code returns false.
            boolean result = super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 8:
                    return result;
            }
            return msg.what == 10 || msg.what == 11;
        }
    }
}
