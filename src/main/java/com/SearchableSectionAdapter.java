package com;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import ru.belrolia.reader.activity.FeedActivity;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.feed.SelectedNewsTab;

/**
 * The drawer's menu of feeds: sections (MenuSectionItem) with their feeds (FeedSubItem), and feeds
 * at the top level. A tapped feed is asked for (SelectedNewsTab) and the drawer closes. Set by the
 * drawer: sections are all opened when the menu is filled unless they fold (sectionsCollapsible)
 * and start as stored (subItemsVisible false); storeClicks keeps a section's fold in its setting;
 * the highlight of the feed shown; dividers between rows. mergeSubItems, showOtherSubItems and
 * visibleItemMarkerPosition are kept for the rows; the rows of this menu do not read them.
 */
public class SearchableSectionAdapter extends MainMenuAdapter implements FlexibleAdapter.OnItemClickListener {
    public boolean highlightItemBackgroundColorEnabled = true;
    public boolean subItemsVisible = true;
    public boolean mergeSubItems;
    public int visibleItemMarkerPosition = -1;
    public boolean dividersEnabled = true;
    public boolean showOtherSubItems = true;
    public boolean sectionsCollapsible = true;
    public boolean storeClicks = true;

    public SearchableSectionAdapter(List<IFlexible> items, Object listeners) {
        super(items, listeners);
        addListener(this);
    }

    public void setHighlightItemBackgroundColorEnabled(boolean enabled) {
        highlightItemBackgroundColorEnabled = enabled;
    }

    public void setSubItemsVisible(boolean visible) {
        subItemsVisible = visible;
    }

    public void setMergeSubItems(boolean merge) {
        mergeSubItems = merge;
    }

    public int getVisibleItemMarkerPosition() {
        return visibleItemMarkerPosition;
    }

    public void setVisibleItemMarkerPosition(int position) {
        visibleItemMarkerPosition = position;
    }

    public void setDividersEnabled(boolean enabled) {
        dividersEnabled = enabled;
    }

    public void setShowOtherSubItems(boolean show) {
        showOtherSubItems = show;
    }

    public void setSectionsCollapsible(boolean collapsible) {
        sectionsCollapsible = collapsible;
    }

    public void setStoreClicks(boolean store) {
        storeClicks = store;
    }

    @Override
    public void updateDataSet(List<IFlexible> items, boolean animate) {
        super.updateDataSet(items, animate);
        if (subItemsVisible || !sectionsCollapsible) {
            expandAll();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (dividersEnabled) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (highlightItemBackgroundColorEnabled && getItem(position) instanceof FeedSubItem) {
            holder.itemView.setBackgroundColor(isSelected(position)
                    ? ThemeColors.getAccentBackgroundColor(holder.itemView.getContext(), BaseItem.getCurrentTheme()) : 0);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible item = getItem(position);
        if (item instanceof FeedSubItem) {
            new SelectedNewsTab(((FeedSubItem) item).getFeed().getId()).post();
            if (view.getContext() instanceof FeedActivity) {
                ((FeedActivity) view.getContext()).refreshNavigation();
            }
            return true;
        }
        if (item instanceof MenuSectionItem) {
            if (storeClicks) {
                // Called before the fold is toggled: the section is stored as it will be.
                ApiEngineHelper.getInstance().putBooleanValue(((MenuSectionItem) item).expandPref, !isExpanded(position));
                ApiEngineHelper.getInstance().commitBooleanDutyValues();
            }
            return true;
        }
        return false;
    }
}
