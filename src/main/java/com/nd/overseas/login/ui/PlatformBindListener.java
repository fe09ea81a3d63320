package com.nd.overseas.login.ui;

import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * Callback interface for third-party platform binding.
 */
public interface PlatformBindListener {
    /** Called when binding is requested */
    void onBindRequest(String platformName, String appId, int loginType);

    /** Called to check existing binding state */
    int getBindState(int loginType);

    /** Called when binding completes */
    void onBindResult(int accountType, String message);

    /** Called to check if existing bind info is expired */
    boolean isBindExpired(int state, int expireDays, long createTime, long expireTime, long currentTime);

    /** Called to get existing bind info */
    PlatformBindInfo getBindInfo(int loginType);
}
