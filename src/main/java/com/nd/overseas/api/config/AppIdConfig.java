/*
 * Static holder; the id stays null until something assigns uniAppId.
 */
package com.nd.overseas.api.config;

/**
 * The union app id that the game sets (extra action SET_UNIAPPID).
 */
public class AppIdConfig {

    public static String uniAppId;

    public static String getAppId() {
        return uniAppId;
    }
}
