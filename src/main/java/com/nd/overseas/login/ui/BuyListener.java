package com.nd.overseas.login.ui;

/**
 * Callback interface for the buy button.
 */
public interface BuyListener {
    /** Called when the user buys */
    void onBuy();
}
