/*
 * Plain mutable holder of order fields with no logic; strings start null and itemType starts at 0.
 */
package com.nd.union.model;

public class UnionOrderInfo {
    /** The union server's order id. */
    public String orderId;
    public String payNotifyUrl;
    public int itemType;
    /** The product id the server asks to pay, when it gives one. */
    public String productGear;
}
