package com;

import ru.belrolia.reader4.data.article.TagItem;

/**
 * A screen that opens the feed of a tag chosen in an article (tags row, tag links).
 */
public interface TagSelectionListener {
    void onTagSelected(TagItem tagItem);
}
