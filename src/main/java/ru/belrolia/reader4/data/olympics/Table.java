/*
 * One country's row in the medal standings: Gson fills it from the JSON keys iso, name, gold,
 * silver, bronze, medalSum and ratingPosition, and it can be parcelled or serialized. Medals
 * carries a list of these rows and compares them through equals. medalSum is stored as its own
 * field and is not computed from the three counts.
 */
package ru.belrolia.reader4.data.olympics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Table implements Parcelable, Serializable{

    private static final long serialVersionUID = 3745834976524766513L;

    @SerializedName("iso")
    @Expose
    private String iso;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("gold")
    @Expose
    private int gold;

    @SerializedName("silver")
    @Expose
    private int silver;

    @SerializedName("bronze")
    @Expose
    private int bronze;

    @SerializedName("medalSum")
    @Expose
    private int medalSum;

    @SerializedName("ratingPosition")
    @Expose
    private int ratingPosition;

    /**
     * Leaves both strings null and every count zero until setters or deserialization fill them.
     */
    public Table() {
    }

    /**
     * Reads in the exact order writeToParcel writes: iso, gold, name, bronze, silver, medalSum,
     * ratingPosition, which differs from the declaration order; a new field must go into both
     * methods at the same position.
     */
    protected Table(Parcel in) {
        iso = in.readString();
        gold = in.readInt();
        name = in.readString();
        bronze = in.readInt();
        silver = in.readInt();
        medalSum = in.readInt();
        ratingPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can compare equal to a Table holding the same
        // seven values.
        if (!(o instanceof Table)) return false;

        Table table = (Table) o;

        if (gold != table.gold) return false;
        if (bronze != table.bronze) return false;
        if (silver != table.silver) return false;
        if (medalSum != table.medalSum) return false;
        if (ratingPosition != table.ratingPosition) return false;
        if (iso != null ? !iso.equals(table.iso) : table.iso != null) return false;
        // True when both names are null or both are equal; the double negation just inverts the
        // inequality check.
        return !(name != null ? !name.equals(table.name) : table.name != null);

    }

    public int getBronze() {
        return bronze;
    }

    public int getGold() {
        return gold;
    }

    public String getIso() {
        return iso;
    }

    public int getMedalSum() {
        return medalSum;
    }

    public String getName() {
        return name;
    }

    public int getRatingPosition() {
        return ratingPosition;
    }

    public int getSilver() {
        return silver;
    }

    @Override
    public int hashCode() {
        // Combines all seven fields with the multiplier 31 in a different order than equals checks
        // them; the order does not affect consistency with equals, only that every compared field
        // is included.
        int result = iso != null ? iso.hashCode() : 0;
        result = 31 * result + gold;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + bronze;
        result = 31 * result + silver;
        result = 31 * result + medalSum;
        result = 31 * result + ratingPosition;
        return result;
    }

    public void setBronze(int bronze) {
        this.bronze = bronze;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setMedalSum(int medalSum) {
        this.medalSum = medalSum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatingPosition(int ratingPosition) {
        this.ratingPosition = ratingPosition;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be mirrored in the Parcel constructor, since Parcel
        // values carry no names and are read back by position.
        dest.writeString(iso);
        dest.writeInt(gold);
        dest.writeString(name);
        dest.writeInt(bronze);
        dest.writeInt(silver);
        dest.writeInt(medalSum);
        dest.writeInt(ratingPosition);
    }
}
