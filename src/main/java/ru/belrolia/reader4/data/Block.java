/*
 * Serializable description of one content block: its id, title, item counts, sort key and whether
 * further pages may be requested.
 */
package ru.belrolia.reader4.data;

import java.io.Serializable;

public class Block implements Serializable {
    private String id;
    private String title;
    private int size, limit;
    private String sortBy;
    private boolean isNextPageAllowed;

    /**
     * Leaves every field at its default value, null, zero or false.
     */
    public Block() {}

    /**
     * Arguments arrive as limit then size, the reverse of the field declaration order;
     * isNextPageAllowed stays false with this constructor.
     */
    public Block(String id, String title, int limit, int size, String sortBy) {
        this.id = id;
        this.title = title;
        this.limit = limit;
        this.size = size;
        this.sortBy = sortBy;
    }

    public Block(String id, String title, int limit, int size, String sortBy, boolean isNextPageAllowed) {
        this(id, title, limit, size, sortBy);
        this.isNextPageAllowed = isNextPageAllowed;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLimit() {
        return limit;
    }

    public int getSize() {
        return size;
    }

    public String getSortBy() {
        return sortBy;
    }

    public boolean isNextPageAllowed() {
        return isNextPageAllowed;
    }
}
