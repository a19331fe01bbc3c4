/*
 * Holds a login error body read by Gson with status, code and title keys, each exposed through its
 * own getter.
 */
package ru.belrolia.reader4.data.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class implements presentation of json:
 * {
 * "status", "code", "title"
 * }
 */

public class PersonalOfficeLoginError implements Serializable {

    private static final long serialVersionUID = -12193244811623996L;

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("title")
    private String title;

    @Override
    public int hashCode() {
        // Combines the three strings in a fixed order, counting null as 0; with code and title
        // both null the result is status.hashCode() * 961.
        int result = status.hashCode();
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
