/*
 * Value pairing the total order count with the JSON array of one page; the array is held as given
 * and never parsed here.
 */
package com.nd.overseas.api.model;

import org.json.JSONArray;

/**
 * One page of the user's orders and the total number of orders.
 */
public class OrderListResult {

    private int total;
    private JSONArray orders;

    public OrderListResult(int total, JSONArray orders) {
        this.total = total;
        this.orders = orders;
    }

    public int getTotal() {
        return total;
    }

    public JSONArray getOrders() {
        return orders;
    }
}
