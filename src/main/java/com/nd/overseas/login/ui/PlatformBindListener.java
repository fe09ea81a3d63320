package com.nd.overseas.login.ui;

import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * Callback interface for third-party platform binding.
 */
public interface PlatformBindListener {
    /** Unbinds the platform through its web page (baseUrl with the game's parameters) */
    void unbind(String baseUrl, String gameParam, int platformType);

    /** Gets the icon of the platform type */
    int getPlatformIcon(int platformType);

    /** Verifies the user's account at the platform; a running activity (activityExtra) gets a receipt */
    void verify(int platformType, String gameParam, String activityExtra);

    /** Called to check whether the bind activity runs at currentTime (0 for now) */
    boolean isBindActivityEnabled(int enableFlag, int state, long currentTime, long startTime, long endTime);

    /** Called to get existing bind info */
    PlatformBindInfo getBindInfo(int platformType);
}
