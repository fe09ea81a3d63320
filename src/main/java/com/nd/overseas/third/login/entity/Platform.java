/*
 * Maps each server platform code to a constant and a display name; the display name is also the
 * key for looking up sign-in providers.
 */
package com.nd.overseas.third.login.entity;

/**
 * Third-party account platforms. The code is the platform type the account server uses; codes
 * rise in the order the screens list the platforms. NONE is an account with no third platform.
 */
public enum Platform {
    /**
     * Declaration order matters: ThirdPlatformManager indexes its icon array by ordinal(), so
     * inserting or reordering constants shifts the icons.
     */
    NONE(0, "None"),
    GOOGLE(1, "Google"),
    FACEBOOK(2, "Facebook"),
    LINE(3, "Line"),
    WE_CHAT(4, "WeChat"),
    INSTAGRAM(5, "Instagram"),
    VTC(6, "VTC"),
    GOOGLE_GAME(7, "GooglePlayGames"),
    VK(8, "VK");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for an unknown code.
     */
    public static Platform getPlatform(int code) {
        // Codes are unique, so the first match is the only one; for example 7 gives GOOGLE_GAME,
        // while 9 or -1 gives null, which callers must handle.
        for (Platform p : values()) {
            if (p.code == code) {
                return p;
            }
        }
        return null;
    }
}
