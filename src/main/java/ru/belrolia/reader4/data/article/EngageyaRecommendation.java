/*
 * Holds one recommendation read from JSON: title, display name, thumbnail path, click URL and
 * impression URLs. Gson fills the fields by the names given in @SerializedName, and @Expose marks
 * each one for Gson.
 */
package ru.belrolia.reader4.data.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EngageyaRecommendation implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across builds of this class.
     */
    private static final long serialVersionUID = -12193244811623978L;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("displayName")
    private String displayName;

    @Expose
    @SerializedName("thumbnail_path")
    private String thumbnailPath;

    @Expose
    @SerializedName("clickUrl")
    private String clickUrl;

    @Expose
    @SerializedName("impressionUrls")
    private ArrayList<String> impressionUrls;

    /**
     * Combines the fields with the multiplier 31, and a null field other than title adds 0. With
     * no equals override, two instances are equal only when they are the same object.
     */
    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (thumbnailPath != null ? thumbnailPath.hashCode() : 0);
        result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
        result = 31 * result + (impressionUrls != null ? impressionUrls.hashCode() : 0);
        return result;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTitle() {

        return title;
    }
}
