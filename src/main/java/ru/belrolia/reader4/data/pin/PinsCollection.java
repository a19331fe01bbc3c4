package ru.belrolia.reader4.data.pin;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.TagItem;

/**
 * Pins array
 *
 * @param tags          pins array
 * @param isNeedSuggest flag which say if should show suggest now
 */
public final class PinsCollection implements Serializable {
    private final ArrayList<TagItem> tags;
    private boolean isNeedSuggest;

    /**
     * Stores the given list itself, so later changes by the caller show through getTags; only the
     * suggest flag can be reassigned.
     */
    public PinsCollection(ArrayList<TagItem> tags, boolean isNeedSuggest) {
        this.tags = tags;
        this.isNeedSuggest = isNeedSuggest;
    }

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    public boolean isNeedSuggest() {
        return isNeedSuggest;
    }

    public void setNeedSuggest(boolean needSuggest) {
        isNeedSuggest = needSuggest;
    }
}
