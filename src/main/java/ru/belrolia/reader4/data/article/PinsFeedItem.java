/*
 * Wraps the tags of a PinsCollection in a TagsBodyItem so they can sit in a list as an IArticle
 * entry, and lays the tags out into rows at construction.
 */
package ru.belrolia.reader4.data.article;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.data.pin.PinsCollection;

public final class PinsFeedItem implements IArticle {

    public static final int $stable = 8;

    private TagsBodyItem tagsBodyItem;

    /**
     * With a null collection or an empty tag list the tag item stays null, so callers of
     * getTagsBodyItem must handle null.
     */
    public PinsFeedItem(PinsCollection pPinsCollection) {
        if (pPinsCollection != null && !pPinsCollection.getTags().isEmpty()) {
            tagsBodyItem = new TagsBodyItem(pPinsCollection.getTags());
            Intrinsics.checkNotNull(tagsBodyItem);
            tagsBodyItem.setupTagRows();
        }
    }

    public final TagsBodyItem getTagsBodyItem() {
        return tagsBodyItem;
    }

    public final void setTagsBodyItem(TagsBodyItem pTagsBodyItem) {
        this.tagsBodyItem = pTagsBodyItem;
    }
}
