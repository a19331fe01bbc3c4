package ru.belrolia.reader4.data;

/**
 * A home-screen widget of the older version: its id and the title of the feed it shows.
 */
public class DataWidget extends AbstractData {
    private String id;
    public String feed;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataWidget && id != null && id.equals(((DataWidget) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
