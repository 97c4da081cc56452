package com.obdavex.youli.sdk.base.bean;

/**
 * What the game pays for: the product and amount the platform's order is made for, and the
 * role and server the purchase is credited to.
 */
public class SDKPayInfo {

    private String productId;
    private String productName;
    private String amount;
    private String roleId;
    private String serverId;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
