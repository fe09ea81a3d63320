package com.nd.overseas.login.ui;

import com.nd.overseas.third.login.entity.ExtendPlatform;

/**
 * Callback interface for guest account upgrade flow.
 */
public interface GuestUpgradeListener {
    /** Called when the upgrade flow starts */
    void onUpgradeStart();

    /** Called when upgrade completes with the platform info */
    void onUpgradeResult(ExtendPlatform platform);

    /** Called when the upgrade flow completes */
    void onUpgradeFinish();
}
