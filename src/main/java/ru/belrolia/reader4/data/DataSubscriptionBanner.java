/*
 * A list item whose id is created lazily from the class name plus the current time in milliseconds
 * and then kept; setId is ignored.
 */
package ru.belrolia.reader4.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class DataSubscriptionBanner extends AbstractData {

    private String id = null;

    @Override
    @NonNull
    public String getId() {
        // The id is generated on the first call and reused afterwards, so it stays fixed for this
        // instance. Instances whose first call falls in different milliseconds get different ids.
        if (TextUtils.isEmpty(id)) {
            id = DataSubscriptionBanner.class.getSimpleName() + System.currentTimeMillis();
        }
        return id;
    }

    @Override
    public void setId(String id) {
    }

}
