package ru.belrolia.reader4.util.settings;

import android.content.Intent;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.SubscriptionToast;
import ru.belrolia.reader4.event.SubscriptionWait;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.iab.IabHelper;
import ru.belrolia.reader4.util.iab.IabResult;
import ru.belrolia.reader4.util.iab.Purchase;
import ru.belrolia.reader4.util.iab.PurchaseListener;

/**
 * Settings the older screens share: whether unread articles are marked by default, and the
 * ad-free subscription (its billing helper, the subscription owned, whether ads are off).
 */
public class AppSettings {
    public static final String TAG = "AppSettings";
    private static AppSettings instance;
    public boolean shownUnreadByDefault = true;
    public final IabHelper iabHelper;
    public String ownedSku;
    public boolean adsDisabled;

    /**
     * A finished purchase is stored and turns ads off; a failed one is told to the user.
     */
    public final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            setWaiting(false);
            if (result.isSuccess() && purchase != null) {
                ownedSku = purchase.getSku();
                adsDisabled = true;
                TinyDbWrap.getInstance().putPurchase(purchase);
            } else {
                showMessage(ReaderApp.getAppContext().getString(R.string.settings_subscription_not_paid) + ": " + result.message);
            }
        }
    };

    private AppSettings() {
        iabHelper = new IabHelper(ReaderApp.getAppContext());
        Purchase purchase = TinyDbWrap.getInstance().isInitialized() ? TinyDbWrap.getInstance().getPurchase() : null;
        if (purchase != null) {
            ownedSku = purchase.getSku();
            adsDisabled = true;
        }
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public static void showMessage(String message) {
        new SubscriptionToast(message).post();
    }

    public static void setWaiting(boolean waiting) {
        SubscriptionWait.send(waiting);
    }

    /**
     * True when the result belonged to the purchase started with the helper's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != iabHelper.requestCode || iabHelper.purchaseListener == null) {
            return false;
        }
        iabHelper.endAsyncOperation();
        iabHelper.purchaseListener.onPurchaseFinished(new IabResult(-1005, "No purchase data"), null);
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }
}
