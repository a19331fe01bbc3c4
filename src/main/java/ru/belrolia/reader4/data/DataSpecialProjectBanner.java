/*
 * A list item pairing a banner block id with the AppStarter it opens. getId returns the block id,
 * or an empty string when it is null or empty, and setId overwrites it.
 */
package ru.belrolia.reader4.data;

import ru.belrolia.reader4.common.AppStarter;

public class DataSpecialProjectBanner extends AbstractData {

    private String mBlockId;
    private AppStarter mMenuItem;

    public DataSpecialProjectBanner(final String blockId, final AppStarter menuItem) {
        mBlockId = blockId;
        mMenuItem = menuItem;
    }

    @Override
    public String getId() {
        return mBlockId != null && !mBlockId.isEmpty() ? mBlockId : "";
    }

    @Override
    public void setId(String id) {
        mBlockId = id;
    }

    public AppStarter getMenuItem() {
        return mMenuItem;
    }
}
