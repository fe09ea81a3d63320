/*
 * Built by ProductHelper.startPay from each entry of the app's payment channels, read through
 * optString, so a missing key gives an empty string.
 */
package com.nd.overseas.api.model;

/**
 * A payment channel: its code, display name and extra settings (JSON text).
 */
public class PaymentItem {

    private String code;
    private String name;
    private String extra;

    public PaymentItem(String code, String name, String extra) {
        this.code = code;
        this.name = name;
        this.extra = extra;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }
}
