/*
 * Mutable payment parameters, filled through setters. payMoney is stored in yuan but is read back
 * only as fen, through getPayMoneyLong.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏传入的支付参数，payMoney 单位为元
 */
public class FsPayParams {
    private String cpExt;
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int exchangeGoldRate;
    private double payMoney;

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    /** 支付金额（分），元换算为分时四舍五入 */
    public long getPayMoneyLong() {
        // Rounding absorbs floating-point error: 19.99 × 100 evaluates to 1998.9999999999998,
        // which rounds to 1999, where a plain cast would give 1998. Likewise, 6.48 yuan gives 648.
        return Math.round(payMoney * 100);
    }
}
