package ru.belrolia.riadata.settings.di.internal;

/**
 * State of the rate-the-app dialog: session counter, last seen version and the user's answers.
 */
public interface RiaRatingPrefs {
    boolean getNeedToShowRating();

    void setNeedToShowRating(boolean needToShowRating);

    int getAppSessionCount();

    void setAppSessionCount(int appSessionCount);

    int getAppLastVersionSaved();

    void setAppLastVersionSaved(int appLastVersionSaved);

    boolean getDontShowRating();

    void setDontShowRating(boolean dontShowRating);

    boolean getDlg2Shown();

    void setDlg2Shown(boolean dlg2Shown);
}
