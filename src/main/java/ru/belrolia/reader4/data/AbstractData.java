/*
 * A Serializable base for list items identified by a string id, which toString also returns.
 */
package ru.belrolia.reader4.data;

import java.io.Serializable;

public abstract class AbstractData implements Serializable {

    public abstract String getId();
    public abstract void setId(String id);

    @Override
    public String toString() {
        return getId();
    }
}
