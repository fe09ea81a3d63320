// Stands in for the pay library's record of a payment.
package com.nd.paysdk.model;

public class ChargeInfo {
    private final String orderNo;

    public ChargeInfo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
