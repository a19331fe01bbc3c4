package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/**
 * The extra data of an older-version article, kept as the JSON text the news API sent.
 */
public class ExtraData implements Serializable {
    private final String json;

    public ExtraData(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExtraData other = (ExtraData) o;
        return json != null ? json.equals(other.json) : other.json == null;
    }

    @Override
    public int hashCode() {
        return json != null ? json.hashCode() : 0;
    }
}
