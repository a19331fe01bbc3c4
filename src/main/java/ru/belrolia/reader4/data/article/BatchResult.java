/*
 * Wraps the Articles page that JSON carries under the key "body", passing equals and hashCode
 * straight through to it, so two results match exactly when their pages are equal or both are
 * null.
 */
package ru.belrolia.reader4.data.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatchResult implements Serializable {

    private static final long serialVersionUID = 5085321999448966817L;

    @Expose
    @SerializedName("body")
    private Articles body;

    public Articles getBody() {
        return body;
    }

    public void setBody(Articles body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BatchResult that = (BatchResult) o;

        return body != null ? body.equals(that.body) : that.body == null;

    }

    @Override
    public int hashCode() {
        // A null body hashes to 0, in line with equals treating two null bodies as equal.
        return body != null ? body.hashCode() : 0;
    }
}
