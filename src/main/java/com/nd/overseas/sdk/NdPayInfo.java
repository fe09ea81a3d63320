/*
 * Plain data holder for one order: callers fill it through setters and nothing here checks values.
 * Some fields have getters, others only setters; the setter-only ones leave the object only
 * through reflective serialization such as Gson's.
 */
package com.nd.overseas.sdk;

/**
 * An order to pay. Sent to the account server as it is (Gson), so the field names are the JSON names.
 */
public class NdPayInfo {

    /**
     * Renaming any field changes its JSON key under Gson's default naming, so names must match
     * what the server reads.
     */
    private String productId;
    private String productName;
    /**
     * productList is kept as an opaque String; nothing here parses it.
     */
    private String productList;
    private String currency;
    /**
     * Ints default to 0 when unset, so with Gson's default settings they are still written as 0,
     * while unset Strings stay null and are left out.
     */
    private int productPrice;
    private int productOrginalPrice;
    private int productAmount;
    private int productCount;
    private String cooOrderSerial;
    private String payDescription;
    private String region;
    private String serverId;
    private String roleId;
    private String notifyUrl;
    private String customData;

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

    public String getProductList() {
        return productList;
    }

    public void setProductList(String productList) {
        this.productList = productList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Setter only, like the fields from payDescription to customData below.
     */
    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }
}
