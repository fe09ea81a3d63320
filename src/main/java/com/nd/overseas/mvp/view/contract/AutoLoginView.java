/*
 * Auto-login view contract: setup, show or hide, show a chosen account, open the login list.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.account.AccountItem;

public interface AutoLoginView extends MvpView {

    void initView();

    void showAutoLoginView();

    void hideAutoLoginView();

    void showSelectAccount(AccountItem item);

    void showLoginList();
}
