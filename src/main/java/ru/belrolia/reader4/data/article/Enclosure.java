/*
 * Gson-mapped picture record whose fields are filled from the JSON keys named in @SerializedName.
 * Equality and hash use the id alone, so two records with the same id count as one picture even
 * when their other fields differ.
 */
package ru.belrolia.reader4.data.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture of an older-version article: its id, address, credit (source, empty when the server
 * gives none), copyright, description and whether it is an infographic.
 */
public class Enclosure implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("copyright")
    private String copyright;
    /**
     * Kept as the raw server string; it is read only through isInfographics.
     */
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("description")
    private String description;

    public Enclosure(String id, String url, String source, String copyright, String type, String description) {
        this.id = id;
        this.url = url;
        this.source = source;
        this.copyright = copyright;
        this.type = type;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getDescription() {
        return description;
    }

    public boolean isInfographics() {
        // A substring match, so any type containing "infographics" counts; a null type does not.
        return type != null && type.contains("infographics");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means an instance of a subclass never equals an Enclosure.
        if (o == null || getClass() != o.getClass()) return false;
        Enclosure enclosure = (Enclosure) o;
        // Equal when the ids are equal or both are null; url and the other fields are ignored.
        return id != null ? id.equals(enclosure.id) : enclosure.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and equal ids give equal hashes.
        return id != null ? id.hashCode() : 0;
    }
}
