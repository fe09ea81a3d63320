package com.nd.overseas.login.ui;

import com.nd.overseas.third.login.entity.ExtendPlatform;

/**
 * Interface for third-party login / registration operations.
 */
public interface ThirdPartyLoginView {
    /** Shows third-party platform login/register buttons */
    void showThirdPartyButtons();

    /** Hides third-party platform login/register buttons */
    void hideThirdPartyButtons();

    /** Called on successful third-party login */
    void onThirdPartyLogin(ExtendPlatform platform);

    /** Called when third-party login is cancelled */
    void onThirdPartyCancel();

    /** Called on third-party login error */
    void onThirdPartyError();
}
