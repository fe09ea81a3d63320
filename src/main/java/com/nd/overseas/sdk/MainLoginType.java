/*
 * Ordinals follow declaration order, so reordering the constants changes what each index means.
 */
package com.nd.overseas.sdk;

/**
 * The first login screen. Read from the channel config as an index into values(), so the order
 * is fixed: 0 third-party login (the default), 1 account login, 2 register.
 */
public enum MainLoginType {
    THIRD_LOGIN, ACCOUNT, REGISTER
}
