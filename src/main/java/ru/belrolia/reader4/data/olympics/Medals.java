/*
 * Medal standings payload that Gson fills from the JSON keys table and link, and that can also be
 * passed between Android components as a Parcelable or as Java Serializable. The Parcel
 * constructor and writeToParcel must agree on field order: link first, then the list of Table
 * rows.
 */
package ru.belrolia.reader4.data.olympics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Medals implements Parcelable, Serializable {
    private static final long serialVersionUID = 624344559533532135L;

    @SerializedName("table")
    @Expose
    private List<Table> table;
    @SerializedName("link")
    @Expose
    private String link;

    /**
     * Starts with an empty list, so getTable is non-null until setTable or deserialization
     * replaces it.
     */
    public Medals() {
        table = new ArrayList<Table>();
    }

    protected Medals(Parcel in) {
        link = in.readString();
        table = new ArrayList<Table>();
        // Fills a fresh list, using Table's class loader so the Parcelable entries written by
        // writeList can be recreated.
        in.readList(table, Table.class.getClassLoader());
    }

    public static final Creator<Medals> CREATOR = new Creator<Medals>() {
        @Override
        public Medals createFromParcel(Parcel in) {
            return new Medals(in);
        }

        @Override
        public Medals[] newArray(int size) {
            return new Medals[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Medals)) return false;

        Medals medals = (Medals) o;

        // Null-safe comparison: two nulls match, and one null against one value does not; the list
        // is compared element by element through Table.equals.
        if (link != null ? !link.equals(medals.link) : medals.link != null) return false;
        return table != null ? table.equals(medals.table) : medals.table == null;

    }

    public String getLink() {
        return link;
    }

    public List<Table> getTable() {
        return table;
    }

    @Override
    public int hashCode() {
        int result = link != null ? link.hashCode() : 0;
        result = 31 * result + (table != null ? table.hashCode() : 0);
        return result;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTable(List<Table> table) {
        this.table = table;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeList(table);
    }
}
