/*
 * Three policies with no data or behaviour of their own.
 */
package com.nd.overseas.sdk;

/**
 * What the SDK does for an account that should be bound: nothing, a dismissable alert, or a forced
 * bind.
 */
public enum BindPolicy {
    NONE, ALERT, FORCE
}
