/*
 * A FlexibleAdapter list row backed by a Feed. It inflates menu_recycler_sub_item and binds
 * through FeedViewHolder. The section header is stored in parent through getHeader and setHeader.
 * The title is copied from the feed at construction and again on every setMenu call.
 */
package com;

import android.view.View;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import kotlin.jvm.internal.Intrinsics;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.Feed;
import ru.belrolia.reader4.data.hs.Menu;

/**
 * Child row shown under a section header (MenuSectionItem). Equality and hashing cover the base fields plus parent, feed
 * and menu.
 */
public final class FeedSubItem extends BaseItem<FeedViewHolder> implements ISectionable<FeedViewHolder, IHeader<?>> {
    /**
     * Stays null when the item is built with the String constructor. A later setMenu call then
     * fails its not-null check.
     */
    public Feed feed;
    /**
     * Not part of equals or hashCode.
     */
    public String tag;
    public IHeader<?> parent;
    public Menu menu;

    public FeedSubItem(Feed feed) {
        // feed.getId() runs before the null check below. A null feed therefore fails inside getId,
        // not with the named-parameter message.
        this(feed.getId());
        Intrinsics.checkNotNullParameter(feed, "feed");
        this.feed = feed;
        this.title = feed.getTitle();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // The other object must be exactly FeedSubItem. Each field comparison is null-safe, so two
        // null fields count as equal.
        return (other == null ||
                !Intrinsics.areEqual(FeedSubItem.class, other.getClass())) ?
                false : (
                super.equals(other) &&
                        (!(this.parent != null ?
                                !Intrinsics.areEqual(this.parent, ((FeedSubItem) other).parent) :
                                ((FeedSubItem) other).parent != null)) &&
                        (!(this.feed != null ?
                                !Intrinsics.areEqual(this.feed, ((FeedSubItem) other).feed) :
                                ((FeedSubItem) other).feed != null)) &&
                        (this.menu != null ?
                                Intrinsics.areEqual(this.menu, ((FeedSubItem) other).menu) :
                                ((FeedSubItem) other).menu == null));
    }

    @Override
    public int hashCode() {
        // The hash folds each field in with a factor of 31, and a null field adds 0. For example,
        // a base hash of 1 with all three fields null gives ((1*31)*31)*31 = 29791.
        int result = super.hashCode();
        int result2 = (result * 31)
                + (this.parent != null ? this.parent.hashCode() : 0);
        result = (result2 * 31)
                + (this.feed != null ? this.feed.hashCode() : 0);
        return (result * 31)
                + (this.menu != null ? this.menu.hashCode() : 0);
    }

    @Override
    public IHeader<?> getHeader() {
        return this.parent;
    }

    @Override
    public void setHeader(IHeader<?> parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_recycler_sub_item;
    }

    @Override
    public FeedViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new FeedViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, FeedViewHolder holder, int position,
                               List<Object> payloads) {
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // The caller's payload list is emptied, so the holder always gets a full bind with
        // PAYLOAD_NONE.
        payloads.clear();
        if (this.getHeader() != null)
            debugLog("Header " + this.getHeader());

        // With a null holder nothing is bound, but the payloads are still cleared.
        if (holder != null)
            holder.bindItem(this, position, BaseItem.PAYLOAD_NONE);
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    public final Menu getMenu() {
        return this.menu;
    }

    /**
     * menu is assigned before the feed check. If feed is null, the call throws after menu has
     * already changed.
     */
    public final void setMenu(Menu menu) {
        this.menu = menu;
        Feed feed = this.feed;
        Intrinsics.checkNotNull(feed);
        this.title = feed.getTitle();
    }

    public final Feed getFeed() {
        return this.feed;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Leaves feed null and marks the item as not hidden.
     */
    public FeedSubItem(String id) {
        super(id);
        this.setHidden(false);
    }
}
