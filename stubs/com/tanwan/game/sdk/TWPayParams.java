package com.tanwan.game.sdk;

/** Stand-in for the game SDK's payment order. buyNum -1 marks a subscription. */
public class TWPayParams {
    private final String productId;
    private final int buyNum;
    private final String orderID;

    public TWPayParams(String productId, int buyNum, String orderID) {
        this.productId = productId;
        this.buyNum = buyNum;
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getOrderID() {
        return orderID;
    }
}
