package ru.belrolia.reader4.relap.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Ids that the recommendation service gives its answer (rgid) and each recommended article
 * (rid, and entityId, the article's own id), sent back with the events about it.
 */
public class Meta implements Serializable {
    private String entityId;
    private String rgid;
    private String rid;

    public String getEntityId() {
        return entityId;
    }

    public String getRgid() {
        return rgid;
    }

    public String getRid() {
        return rid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Meta meta = (Meta) o;
        return Objects.equals(entityId, meta.entityId) && Objects.equals(rgid, meta.rgid)
                && Objects.equals(rid, meta.rid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityId, rgid, rid);
    }
}
