/*
 * Callback that BaseThirdPresenter.completeUnbind calls only after the server answered the unbind
 * with code 0.
 */
package com.nd.overseas.login.guest;

import com.nd.overseas.third.login.entity.ExtendPlatform;

/**
 * Told when a third-party account has been unbound from the user.
 */
public interface UnbindCallback {
    void onUnbound(ExtendPlatform extendPlatform);
}
