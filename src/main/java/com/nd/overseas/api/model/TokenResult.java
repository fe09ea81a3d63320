/*
 * Value built from a web token answer and only read afterwards: getToken gives the access token
 * and getParams the query string, and the constructor sets all three fields.
 */
package com.nd.overseas.api.model;

/**
 * A web token answer: the access token, the query string to open the page with, and the bind
 * activity's receipt (action 84 only).
 */
public class TokenResult {

    private String accessToken;
    private String resultData;
    private String activityReceipt;

    public TokenResult(String accessToken, String resultData, String activityReceipt) {
        this.accessToken = accessToken;
        this.resultData = resultData;
        this.activityReceipt = activityReceipt;
    }

    public String getToken() {
        return accessToken;
    }

    public String getParams() {
        return resultData;
    }
}
