package com.nd.overseas.login.ui;

import com.nd.overseas.account.AccountItem;

import java.util.List;

/**
 * Interface for account list display operations.
 */
public interface AccountListView {
    /** Shows the account item */
    void showAccount(AccountItem account);

    /** Updates loading state */
    void setLoading(boolean loading);

    /** Sets the current page index */
    void setPageIndex(int pageIndex);

    /** Gets the current account list */
    List<AccountItem> getAccounts();

    /** Refreshes the account list display */
    void refreshAccounts();

    /** Called when an account item is being deleted */
    void onItemDeleteClick(AccountItem account);
}
