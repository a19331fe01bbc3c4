/*
 * Keeps at most one PushItem per article id in a serializable map, and prunes entries older than
 * thirty days whenever a new article id is added.
 */
package ru.belrolia.reader4.data.notification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushItemSupply implements Serializable {
    private HashMap<String, PushItem> hashMap;

    private static final long serialVersionUID = 2577233369124490016L;

    public PushItemSupply() {
        hashMap = new HashMap<>();
    }

    /**
     * An item whose article id is already stored is ignored, even if its timestamp differs, and
     * pruning runs only on this path.
     */
    public void addPushItem(@NonNull PushItem pushItem) {
        if (!hashMap.containsKey(pushItem.getArticleId())) {
            long timeStampNow = System.currentTimeMillis();
            Iterator<Map.Entry<String, PushItem>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PushItem> entry = iterator.next();
                // drop items older than 30 days
                if ((entry != null) && (entry.getValue().getTimeStamp() + 2592000000L < timeStampNow)) {
                    iterator.remove();
                }
            }
            hashMap.put(pushItem.getArticleId(), pushItem);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushItemSupply that = (PushItemSupply) o;
        //noinspection SimplifiableIfStatement
        if (hashMap != null) return hashMap.equals(that.hashMap);
        return that.hashMap == null;

    }

    @Nullable
    public PushItem getPushItem(@NonNull String articleId) {
        // Returns null for an unknown article id or for one already pruned.
        return hashMap.get(articleId);
    }

    @Override
    public int hashCode() {
        return hashMap != null ? hashMap.hashCode() : 0;
    }
}
