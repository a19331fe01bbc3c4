/*
 * Header item of a FlexibleAdapter side menu, with FeedSubItem rows as its children. It holds an
 * id, the name of the preference for its expanded state, and the section info whose title it
 * shows. Its expanded state is set once at construction, and binding fills only the title.
 * Identity rests on id alone, so the adapter treats two sections with the same id as one item.
 */
package com;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import ru.belrolia.reader.R;

/**
 * A titled section of the side menu holding the rows of its feeds. expandPref names the setting
 * that keeps whether it is open; equal when the ids are.
 */
public class MenuSectionItem extends AbstractExpandableHeaderItem<MenuSectionItem.SectionViewHolder, FeedSubItem> {
    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    public final String id;
    public final String expandPref;
    public final SectionInfo info;

    public MenuSectionItem(String id, String expandPref, boolean expanded, SectionInfo info) {
        this.id = id;
        this.expandPref = expandPref;
        this.info = info;
        // Only the initial state is set here; nothing in this class reads or writes the setting
        // named by expandPref.
        setExpanded(expanded);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MenuSectionItem && id.equals(((MenuSectionItem) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_recycler_section_item;
    }

    @Override
    public SectionViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new SectionViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, SectionViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so any partial update rebinds the title.
        holder.title.setText(info.title);
    }

    public static class SectionViewHolder extends ExpandableViewHolder {
        public final TextView title;

        public SectionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // If the layout lacks this id, title is null and bindViewHolder throws a
            // NullPointerException.
            title = view.findViewById(R.id.menu_recycler_section_item_title);
        }
    }
}
