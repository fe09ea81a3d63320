/*
 * Payment request that the game passes to charge. It is Serializable, so it can be put in an
 * Intent or a Bundle.
 */
package com.nd.union.model;

import java.io.Serializable;

public class UnionPayInfo implements Serializable {
    public String productId;
    public String productName;
    /** Several products at once; when set the other product fields are not checked. */
    public String productList;
    /**
     * price, count and amount are longs; AnalyHelper.logCharge records price and count as JSON
     * numbers.
     */
    public long price;
    public long count;
    public long amount;
    public String currency;
    public String description;
    /** The game's own data, handed back with the payment. */
    public String extra;
    /** The game's order id. */
    public String orderId;
    public String region;
    public String serverId;
    public String roleId;
    public String zoneId;
}
