package ru.belrolia.reader4.util.iab;

/**
 * Hears how a purchase ended; purchase is null when nothing was bought.
 */
public interface PurchaseListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
