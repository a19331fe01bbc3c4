/*
 * Static accessors over ApiEngineHelper's key-value store for rating prompts, feedback, login,
 * profile and consent version values. Each setter writes one key and then calls the commit method
 * for its type (int, long, boolean or string). Getters pass a default of 0, 0L, false or an empty
 * string, and string setters store null as an empty string, so a null write and the default read
 * the same.
 */
package com;

import ru.belrolia.reader4.ApiEngineHelper;

public class RatingPrefs {
    /**
     * Reads the key that setStartCountBeforeRating writes.
     */
    public static int getStartCountBeforeRating() {
        return ApiEngineHelper.getInstance().getIntValue("count_start_app_before_rating", 0);
    }

    /**
     * Stored under last_rating, which getLastRating reads with a default of 0.
     */
    public static void setLastRating(int val) {
        ApiEngineHelper.getInstance().putIntValue("last_rating", val);
        ApiEngineHelper.getInstance().commitIntDutyValues();
    }

    /**
     * The timestamp is kept as a long with a default of 0.
     */
    public static long getTimestampLastRating() {
        return ApiEngineHelper.getInstance().getLongValue("timestamp_last_rating", 0L);
    }

    public static void setTimestampLastRating(long val) {
        ApiEngineHelper.getInstance().putLongValue("timestamp_last_rating", val);
        ApiEngineHelper.getInstance().commitLongDutyValues();
    }

    public static boolean isRatingDisabled() {
        return ApiEngineHelper.getInstance().getBooleanValue("dont_rating", false);
    }

    /**
     * Only ever sets dont_rating to true; no method in this class sets it back to false.
     */
    public static void disableRating() {
        ApiEngineHelper.getInstance().putBooleanValue("dont_rating", true);
        ApiEngineHelper.getInstance().commitBooleanDutyValues();
    }

    /**
     * is_need_rating is a separate key from dont_rating, and each is read on its own.
     */
    public static boolean isRatingNeeded() {
        return ApiEngineHelper.getInstance().getBooleanValue("is_need_rating", false);
    }

    public static void setRatingNeeded(boolean val) {
        ApiEngineHelper.getInstance().putBooleanValue("is_need_rating", val);
        ApiEngineHelper.getInstance().commitBooleanDutyValues();
    }

    public static int getLastRating() {
        return ApiEngineHelper.getInstance().getIntValue("last_rating", 0);
    }

    public static int getLastAppVersion() {
        return ApiEngineHelper.getInstance().getIntValue("last_app_version", 0);
    }

    /**
     * Writes last_app_version, read back by getLastAppVersion with a default of 0.
     */
    public static void setLastAppVersion(int ver) {
        ApiEngineHelper.getInstance().putIntValue("last_app_version", ver);
        ApiEngineHelper.getInstance().commitIntDutyValues();
    }

    public static void setStartCountBeforeRating(int val) {
        ApiEngineHelper.getInstance().putIntValue("count_start_app_before_rating", val);
        ApiEngineHelper.getInstance().commitIntDutyValues();
    }

    /**
     * Pairs with setFeedbackEmail under the key FEEDBACK_EMAIL.
     */
    public static String getFeedbackEmail() {
        return ApiEngineHelper.getInstance().getStringValue("FEEDBACK_EMAIL", "");
    }

    public static void setFeedbackEmail(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("FEEDBACK_EMAIL", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    public static String getFeedbackText() {
        return ApiEngineHelper.getInstance().getStringValue("FEEDBACK_TEXT", "");
    }

    public static void setFeedbackText(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("FEEDBACK_TEXT", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    /**
     * The key is gdpr_version with userMail appended directly, e.g. userMail user1 gives
     * gdpr_versionuser1, and a null userMail gives gdpr_versionnull.
     */
    public static void setGdprVersionFor(String userMail, String gdprVersion) {
        gdprVersion = gdprVersion != null ? gdprVersion : "";
        ApiEngineHelper.getInstance().putStringValue("gdpr_version" + userMail, gdprVersion);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    /**
     * Writes the key without any suffix, an entry distinct from every per-user key set above.
     */
    public static void setGdprVersion(String gdprVersion) {
        gdprVersion = gdprVersion != null ? gdprVersion : "";
        ApiEngineHelper.getInstance().putStringValue("gdpr_version", gdprVersion);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    public static String getLoginEmail() {
        return ApiEngineHelper.getInstance().getStringValue("LOGIN_EMAIL", "");
    }

    public static void setLoginEmail(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("LOGIN_EMAIL", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    /**
     * Stored under LOGIN_TOKEN, read by getLoginToken with an empty default.
     */
    public static void setLoginToken(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("LOGIN_TOKEN", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    public static String getLoginToken() {
        return ApiEngineHelper.getInstance().getStringValue("LOGIN_TOKEN", "");
    }

    public static void setProfileDisplayName(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("PROFILE_DISPLAY_NAME", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    public static String getProfileDisplayName() {
        return ApiEngineHelper.getInstance().getStringValue("PROFILE_DISPLAY_NAME", "");
    }

    /**
     * Stored under PROFILE_USER_ID, read by getProfileUserId with an empty default.
     */
    public static void setProfileUserId(String val) {
        val = val != null ? val : "";
        ApiEngineHelper.getInstance().putStringValue("PROFILE_USER_ID", val);
        ApiEngineHelper.getInstance().commitStringDutyValues();
    }

    public static String getProfileUserId() {
        return ApiEngineHelper.getInstance().getStringValue("PROFILE_USER_ID", "");
    }
}
