/*
 * Error body of a failed personal office login, read by Gson. getErrors returns the parsed list as
 * it is, and returns null when the JSON has no errors key.
 */
package ru.belrolia.reader4.data.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Class implements presentation of json:
 * {
 * "errors": [{"status", "code", "title"}]
 * }
 */
public class PersonalOfficeLoginErrors implements Serializable {

    @Expose
    @SerializedName("errors")
    private List<PersonalOfficeLoginError> errors;

    public List<PersonalOfficeLoginError> getErrors() {
        return errors;
    }
}
