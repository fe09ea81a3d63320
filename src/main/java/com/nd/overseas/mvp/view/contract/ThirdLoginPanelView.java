/*
 * Panel view contract that receives the third-party login platforms to show.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public interface ThirdLoginPanelView extends MvpView {

    void showThirdLoginList(List<ExtendPlatform> items);

}
