/*
 * Logs every extra key of a received broadcast and its "message" extra between marker lines, and
 * takes no other action.
 */
package ru.belrolia.reader3.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rianvova.ThreadTransanction;

public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ThreadTransanction.BAssert.log("GCM *****************************");
        for (String key : intent.getExtras().keySet()) {
            try {
                ThreadTransanction.BAssert.log("GCM "+key);
            } catch (Exception e) {

            }
        }
        // A missing message extra is logged as the text "null".
        ThreadTransanction.BAssert.log("GCM "+intent.getExtras().getString("message","null").toString());
        ThreadTransanction.BAssert.log("GCM *****************************");
    }

}
