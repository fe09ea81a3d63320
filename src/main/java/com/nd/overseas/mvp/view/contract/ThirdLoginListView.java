/*
 * View contract that receives the third-party platform list to display.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

public interface ThirdLoginListView extends MvpView {

    void showThirdLoginList(List<ExtendPlatform> list);
}
