/*
 * Value pair set once in the constructor; getClientGuid returns the access cookie and getUrl the
 * page URL, so the getter names differ from the fields.
 */
package com.nd.overseas.api.model;

/**
 * The password-protect page: its URL and the access cookie that the page is opened with.
 */
public class PwdProtectResult {

    private String accessCookie;
    private String miBaoUrl;

    public PwdProtectResult(String accessCookie, String miBaoUrl) {
        this.accessCookie = accessCookie;
        this.miBaoUrl = miBaoUrl;
    }

    public String getClientGuid() {
        return accessCookie;
    }

    public String getUrl() {
        return miBaoUrl;
    }
}
