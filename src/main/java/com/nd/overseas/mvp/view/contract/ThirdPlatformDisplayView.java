/*
 * View contract that shows third-party platform info and refreshes the whole display or only the
 * email.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public interface ThirdPlatformDisplayView extends MvpView {
    void showThirdPlatformInfo(List<ExtendPlatform> list);

    void refreshDisplay();

    void refreshEmailDisplay(String email);
}
