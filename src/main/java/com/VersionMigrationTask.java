package com;

import ru.belrolia.reader4.ApiEngineHelper;

/**
 * Records the running version code, so the upgrade steps run once per version.
 */
public class VersionMigrationTask implements UpgradeTask {

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        ApiEngineHelper.getInstance().putIntValue("LAST_VERSION_APP", newVersion);
        ApiEngineHelper.getInstance().commitIntDutyValues();
    }
}
