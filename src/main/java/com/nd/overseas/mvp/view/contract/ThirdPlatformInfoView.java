/*
 * View contract that shows platform items, with a flag deciding whether unbinding is offered.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public interface ThirdPlatformInfoView extends MvpView {

    void showThirdPlatformInfo(List<ExtendPlatform> items, boolean unbindEnable);
}
