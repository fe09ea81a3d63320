/*
 * Callback that BaseThirdPresenter.bindThirdPlatform calls after a successful bind and the reload
 * of bound platforms.
 */
package com.nd.overseas.login.guest;

import com.nd.overseas.third.login.entity.ExtendPlatform;

/**
 * Told when a third-party account has been bound to the user.
 */
public interface BindCallback {
    void onBound(ExtendPlatform extendPlatform);
}
