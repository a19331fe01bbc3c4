// Stand-in for the in-app billing helper and the store's billing service behind it. There is no
// store here: subscriptions are offered, but every buy request is answered "billing unavailable"
// (response 3), so nothing is ever bought and the app stays unpaid.
package ru.belrolia.reader4.util.iab;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public class IabHelper {
    public final Context mContext;
    public final BillingService billingService = new BillingService();
    public boolean subscriptionsSupported = true;
    public boolean subscriptionUpdateSupported = true;
    public int requestCode;
    public PurchaseListener purchaseListener;
    public String purchasingItemType;
    private String asyncOperation;

    public IabHelper(Context context) {
        mContext = context;
    }

    public void checkState() {
    }

    public void checkSetup(String operation) {
    }

    public synchronized void startAsyncOperation(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public synchronized void endAsyncOperation() {
        asyncOperation = null;
    }

    public static int getResponseCode(Bundle bundle) {
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String getResponseDescription(int code) {
        return code == 3 ? "Billing Unavailable" : String.valueOf(code);
    }

    /** The store's billing service: no store, so billing is unavailable. */
    public static class BillingService {
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException {
            return unavailable();
        }

        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku,
                                                String type, String payload) throws RemoteException {
            return unavailable();
        }

        private static Bundle unavailable() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
    }
}
