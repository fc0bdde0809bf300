/*
 * Holds a purchase as the channel adapter fills it: the game-side order id, product details, price
 * and the server and role that pay. Its fields match those of MKOrderRequest, which adds the SDK's
 * own orderId, so one order can be copied into a request setter by setter.
 */
package com.mk.sdk.models.biz.output;

/**
 * 支付订单信息（由渠道适配器填写）
 */
public class MKOrder {
    // 游戏方（融合）订单号
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    // 金额，单位分
    private int amount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Free-form text passed through with the order; nothing here reads or parses it.
     */
    private String ext;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
