/*
 * Collects tags into one row and measures the row in characters, either as bare title lengths or
 * with spacing counted.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class TagRow implements Serializable {

    private ArrayList<TagItem> tags = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TagRow tagRow = (TagRow) o;
        return Objects.equals(tags, tagRow.tags);
    }

    /**
     * Adds up the title lengths only, so titles "ab" and "cde" give 5.
     */
    public int getLength() {
        int len = 0;
        for (TagItem tag : tags) {
            len += tag.getTitle().length();
        }

        return len;
    }

    /**
     * For the same titles "ab" and "cde" this gives 1 + 2 + 5 = 8, while an empty row gives 0
     * rather than 1.
     */
    public int getLengthWithSpaceLeftRight() {
        int len = 0;

        if (!tags.isEmpty()) {
            // one space per tag plus one more at the edge
            len += 1;
            len += tags.size();
        }

        for (TagItem tag : tags) {
            len += tag.getTitle().length();
        }

        return len;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tags);
    }

    public void addTag(TagItem tag) {
        tags.add(tag);
    }

    public int getNumberTags() {
        return tags.size();
    }

    /**
     * The index must lie between 0 and getNumberTags() - 1, because ArrayList.get throws
     * otherwise.
     */
    public TagItem getTag(int i) {
        return tags.get(i);
    }
}
