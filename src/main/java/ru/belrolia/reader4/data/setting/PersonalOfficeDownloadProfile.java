/*
 * Holds the logged-in profile read from JSON by Gson. Each field is bound to its JSON key by
 * @SerializedName and marked @Expose, so a Gson built to read only exposed fields still fills it.
 * Only the id, email, display name and avatar URL have getters; the first, last and nick names are
 * stored but read only by hashCode.
 */
package ru.belrolia.reader4.data.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class implements presentation of json
 * Information about logged in profile:
 * {
 * "id", "email", "firstName", "lastName", "displayName", "nickname", "avatarUrl"
 * }
 */

public class PersonalOfficeDownloadProfile  implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored instances while the field layout
     * stays the same.
     */
    private static final long serialVersionUID = -12193244811623977L;

    @Expose
    @SerializedName("id")
    private String mId;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("nickname")
    private String nickName;
    @Expose
    @SerializedName("avatarUrl")
    private String avatarUrl;

    @Override
    public int hashCode() {
        // Starts from the email, then folds in each later field as 31 * result + its hash, with 0
        // for a null field; mId is left out, so two profiles that differ only in id hash alike.
        int result = email.hashCode();
        result = 31 * result + (firstName  != null  ?  firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        return result;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the value of the JSON "id" key.
     */
    public String getProfileId() {
        return mId;
    }
}
