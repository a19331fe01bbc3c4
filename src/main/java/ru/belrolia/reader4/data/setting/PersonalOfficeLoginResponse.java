/*
 * Body of a successful personal office login, read by Gson. getToken returns the token string, or
 * null when the JSON has no token key.
 */
package ru.belrolia.reader4.data.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class implements presentation of json:
 * {
 * "token"
 * }
 */
public class PersonalOfficeLoginResponse implements Serializable {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
