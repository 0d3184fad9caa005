package com.dalraria.football.data;

/**
 * The fields read from Google's purchase or SKU JSON; orderId is null for SKU JSON.
 */
public class GooglePurchaseData {
    private String productId;
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }
}
