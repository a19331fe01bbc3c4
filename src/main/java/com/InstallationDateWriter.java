package com;

import ru.belrolia.reader4.ApiEngineHelper;

/**
 * Stores the time of the first start as the installation date; a stored date is never changed.
 */
public class InstallationDateWriter implements UpgradeTask {

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        write(oldVersion, newVersion);
    }

    public void write(int oldVersion, int newVersion) {
        final ApiEngineHelper engine = ApiEngineHelper.getInstance();
        if (engine.getLongValue("INSTALLATION_DATE_APP", -1L) == -1L) {
            engine.putLongValue("INSTALLATION_DATE_APP", System.currentTimeMillis());
            engine.commitLongDutyValues();
        }
    }
}
