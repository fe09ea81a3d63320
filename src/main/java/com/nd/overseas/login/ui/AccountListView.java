package com.nd.overseas.login.ui;

import com.nd.overseas.account.AccountItem;

import java.util.List;

/**
 * Interface for account list display operations.
 */
public interface AccountListView {
    /** Opens the login dialog for the account (null for the configured one) */
    void showLoginDialog(AccountItem account);

    /** Logs in automatically or lists the stored accounts */
    void loadLocalAccounts(boolean autoLogin);

    /** Selects the stored account at this position of the list */
    void selectAccount(int position);

    /** Gets the current account list */
    List<AccountItem> getAccounts();

    /** Logs in the selected account */
    void loginSelectedAccount();

    /** Called when an account item is being deleted */
    void onItemDeleteClick(AccountItem account);
}
