/*
 * Holds an error body read by Gson with status, detail and title keys, each exposed through its
 * own getter.
 */
package ru.belrolia.reader4.data.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class implements presentation of json:
 * {
 * "status", "detail", "title"
 * }
 */

public class PersonalOfficeDownloadProfileError  implements Serializable {

    /**
     * Has the same value as PersonalOfficeLoginError's, which does not clash because serialization
     * matches the class name too.
     */
    private static final long serialVersionUID = -12193244811623996L;

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("detail")
    private String detail;

    @Expose
    @SerializedName("title")
    private String title;

    @Override
    public int hashCode() {
        // Folds status, then detail and title, each as 31 * result + hash, with 0 for null.
        int result = status.hashCode();
        result = 31 * result + (detail  != null  ?  detail.hashCode() : 0);
        result = 31 * result + (title  != null  ?  title.hashCode() : 0);
        return result;
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

}
