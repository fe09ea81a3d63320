/*
 * Record of one stored login, built by AccountStore from its JSON entries and written back by it;
 * every field is set once in the constructor and only read afterwards.
 */
package com.nd.overseas.account;

/**
 * An account that logged in on this device. Type 0 is a guest, 1 an account with a password, 2 a
 * third-party account.
 */
public class AccountItem {
    private final String username;
    private final String password;
    /**
     * Kept as stored; saveAccount derives it from the user's guest and third-party flags.
     */
    private final int type;
    private final long lastLoginTime;

    public AccountItem(String username, String password, int type, long lastLoginTime) {
        this.username = username;
        this.password = password;
        this.type = type;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
