/*
 * Reads an order's state from the server; with only getters, its fields are filled by
 * deserialization.
 */
package com.mk.sdk.models.biz;

/**
 * 订单状态（getOrderStatus 接口的 data），status 1 = 已支付
 */
public class MKOrderIdStatusModel {
    /**
     * Null until the reply has been parsed.
     */
    private String orderId;
    private int status;
    // 金额，单位分
    private int amount;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }
}
