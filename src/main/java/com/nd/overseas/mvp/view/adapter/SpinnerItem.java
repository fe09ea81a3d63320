/*
 * Plain holder with no checks; both values stay null until set, and the adapter shows getName for
 * each row.
 */
package com.nd.overseas.mvp.view.adapter;

/**
 * One choice of a payment spinner: the code sent with the payment and the name shown.
 */
public class SpinnerItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
