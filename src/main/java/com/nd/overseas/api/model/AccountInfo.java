/*
 * Value built from the account server's answer, e.g. by BindEmailTask from its Email and
 * ProtectState fields; its fields are set only in the constructor.
 */
package com.nd.overseas.api.model;

/**
 * Account details of the session: the bound email and the password-protect state (1: the
 * password-protect page must be passed before an email is bound).
 */
public class AccountInfo {

    private String email;
    private int protectState;

    public AccountInfo(String email, int protectState) {
        this.email = email;
        this.protectState = protectState;
    }

    public String getEmail() {
        return email;
    }

    public int getProtectState() {
        return protectState;
    }
}
