package com;

/**
 * One step run when the app starts with another version code than last time.
 */
public interface UpgradeTask {
    void onUpgrade(int oldVersion, int newVersion);
}
