/*
 * Mutable pair with no constructor arguments: callers fill it through the setters, and both fields
 * stay null until set.
 */
package com.nd.overseas.api.model;

/**
 * A user name and password that the server offers for a new account.
 */
public class PreAccountInfo {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
