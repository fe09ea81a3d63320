/*
 * View contract for toggling the account login area and listing third-party platforms.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public interface AccountLoginView extends MvpView {
    void showAccountLogin(boolean show);

    void showThirdLoginList(List<ExtendPlatform> items);
}
