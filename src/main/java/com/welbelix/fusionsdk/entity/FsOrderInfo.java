/*
 * Immutable fusion order result. The amount is stored once in fen, and getPayMoney derives yuan
 * from it; for example, 648 fen gives 6.48.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合下单结果：聚合订单号、支付通知地址、金额（分）
 */
public class FsOrderInfo {
    private final String usBillNo;
    private final String usNotifyUrl;
    private final long totalFee;

    public FsOrderInfo(String usBillNo, String usNotifyUrl, long totalFee) {
        this.usBillNo = usBillNo;
        this.usNotifyUrl = usNotifyUrl;
        this.totalFee = totalFee;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getUsNotifyUrl() {
        return usNotifyUrl;
    }

    /** 金额（分） */
    public long getTotalFee() {
        return totalFee;
    }

    /** 金额（元），供热云统计使用 */
    public double getPayMoney() {
        // Dividing by 100.0 keeps the fraction, whereas integer division would turn 648 into 6.
        return totalFee / 100.0;
    }

    @Override
    public String toString() {
        return "FsOrderInfo{usBillNo=" + usBillNo + ", usNotifyUrl=" + usNotifyUrl + ", totalFee=" + totalFee + "}";
    }
}
