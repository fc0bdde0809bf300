/*
 * Collects parameters for creating or querying an order. Every field is an object type, so one
 * never set stays null and is left out of the upload; a create request sets the product, price,
 * server and role fields, while a status query can set only orderId.
 */
package com.mk.sdk.models.request;

/**
 * 订单接口请求参数（createOrder / getOrderStatus），未设置的字段不会上传
 */
public class MKOrderRequest extends MKBaseRequset {
    /**
     * The SDK-side order id, kept apart from cpOrderId, the game's own id.
     */
    private String orderId;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Integer rather than int, so an order request without a price sends no amount at all instead
     * of 0.
     */
    private Integer amount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String ext;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * The int argument is boxed into the Integer field, so once this is called the field is never
     * null, even for 0.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
