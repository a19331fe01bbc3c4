package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/**
 * Paging state of a stored feed: newest time seen, the tail to load more after, and whether more
 * can be loaded.
 */
public class UpdateData implements Serializable {
    private String since;
    private String tail;
    private boolean has_more;
    private boolean allowingNextLoading;

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public boolean isAllowingNextLoading() {
        return allowingNextLoading;
    }

    public void setAllowingNextLoading(boolean allowingNextLoading) {
        this.allowingNextLoading = allowingNextLoading;
    }
}
