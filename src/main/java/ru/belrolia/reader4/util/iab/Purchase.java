package ru.belrolia.reader4.util.iab;

import java.io.Serializable;

/**
 * A purchase made in the store: what was bought, its order and its token.
 */
public class Purchase implements Serializable {
    private final String sku;
    private final String orderId;
    private final String token;

    public Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }
}
