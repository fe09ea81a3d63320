/*
 * Describes one login entry for the login screens, either backed by a Platform or defined by the
 * game with its own callback. It is built only through setters, and getSource picks the analytics
 * name from whichever kind of entry it is.
 */
package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

/**
 * A login entry: a known platform (from the account server or a registered provider) or one the
 * game added with addExtendPlatform (name, type, enabled flag and its own login callback).
 */
public class ExtendPlatform {
    private Platform platform;
    private String name;
    private int type;
    private boolean enabled;
    private int iconRes;
    private ExtendLoginCallback callback;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public ExtendLoginCallback getCallback() {
        return callback;
    }

    public void setCallback(ExtendLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Name reported to analytics: the platform name in lower case, else the entry's name.
     */
    public String getSource() {
        // Example: an entry for GOOGLE_GAME gives "googleplaygames"; an entry without a platform
        // gives its name unchanged, which may be null. toLowerCase uses the default locale.
        return platform != null ? platform.getName().toLowerCase() : name;
    }
}
