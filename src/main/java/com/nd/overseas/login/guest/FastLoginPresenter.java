/*
 * Drives the account picker and automatic login of a login dialog: it loads saved accounts from
 * AccountStore, keeps the list and the chosen entry in mAccounts and mSelectedAccount, and starts
 * password or guest logins. Results come back through AutoLoginListener and GuestLoginCallback. On
 * success they hide the dialog and pass the user to mListener. On failure they show retry,
 * account-list or login dialogs, chosen by app settings. Dialogs are switched through
 * showLoginDialog and hideDialogDelayed, which post the close through a new Handler, so these
 * calls must run on a thread with a Looper, normally the main thread.
 */
package com.nd.overseas.login.guest;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.overseas.account.AccountItem;
import com.nd.overseas.account.AccountStore;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.ui.AccountListView;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.login.ui.ViewActionAdapter;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.contract.AutoLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FastLoginPresenter extends BasePresenter implements AccountListView {

    AutoLoginView mView;
    /**
     * Null until showFastLoginList loads it. getAccounts, selectAccount and the delete handler
     * read it, so the list must have been loaded before they are used.
     */
    private List<AccountItem> mAccounts;
    /**
     * Set to the first stored entry on load. loginSelectedAccount opens the login dialog instead
     * while this is null.
     */
    private AccountItem mSelectedAccount;

    /**
     * Reads mSelectedAccount each time it compares, so the sort order depends on the selection at
     * the moment of sorting.
     */
    private Comparator<AccountItem> mAccountComparator = new AccountComparator();
    /**
     * Outer listener that receives the final login result and the result text of each attempt.
     */
    NdCallbackListener<NdUserInfo> mListener;

    public FastLoginPresenter(AutoLoginView view , NdCallbackListener<NdUserInfo> listener) {
        this.mView = view;
        this.mListener = listener;
    }

    /**
     * Closing is posted, not run inline, so it happens after the current call returns. Callers
     * such as showLoginDialog open the next dialog first, and the old one closes behind it. new
     * Handler() needs a Looper on the calling thread, so this must be called on the main thread.
     */
    final void hideDialogDelayed() {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                mView.closeDialog();
            }
        });
    }

    /**
     * May be null. loginAccount handles a null account by showing the account list.
     */
    final AccountItem getLastAccount() {
        return AccountStore.loadLastAccount(mView.getActivityContext());
    }

    /**
     * When the app hides the fast-login list, this goes straight to the login dialog. Otherwise it
     * reloads the saved accounts from the store on each call, replacing any earlier list.
     */
    final void showFastLoginList() {
        InternalSdk sdk = InternalSdk.getInstance();
        NdAppInfo ndAppInfo = sdk.getAppInfo();
        if(ndAppInfo.isShowFastLoginList()){
            mView.hideAutoLoginView();
            mAccounts = AccountStore.loadAccounts(mView.getActivityContext());
            // With nothing saved, the login dialog is posted so it opens after the current call
            // returns, once the auto-login view is shown again.
            if (mAccounts.isEmpty()) {
                mView.showAutoLoginView();
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoginDialog(null);
                    }
                });
            } else {
                // The first entry in the store's order becomes the default selection.
                mSelectedAccount = mAccounts.get(0);
                mView.initView();
                mView.showSelectAccount(mSelectedAccount);
            }
        } else {
            showLoginDialog(null);
        }
    }

    final void preloadPlatformInfo() {
        InternalSdk sdk = InternalSdk.getInstance();
        // Fetches only when the config holds no platform list yet. The callback ignores the
        // outcome.
        if (sdk.getConfig().thirdPlatformList == null || sdk.getConfig().thirdPlatformList.isEmpty()) {
            NdApiFacade.fetchThirdPlatformList(mView.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int ndCode, Void data) {
                }
            });
        }
    }

    @Override
    public List<AccountItem> getAccounts() {
        return mAccounts;
    }

    @Override
    public void loginSelectedAccount()  {
        // Logs in with autoLogin false, so a failure takes the manual branches of
        // AutoLoginListener.
        AccountItem item = mSelectedAccount;
        if (item == null) {
            showLoginDialog(null);
        } else {
            loginAccount(item, false);
        }
    }

    @Override
    public void onItemDeleteClick(final AccountItem account) {
        AlertDialogs.showConfirmDialog(mView.getActivityContext(), 0, Res.string.nd_message_delete_login_record, Res.string.nd_cancel
                , Res.string.nd_btn_tip_confirm_delete, new ViewActionAdapter() {
                    // The deletion runs in onPositiveClick; onNegativeClick leaves the record alone. The store and
                    // the in-memory list are both updated so they stay in step.
                    @Override
                    public void onPositiveClick() {
                        AccountStore.removeAccount(mView.getActivityContext(), account.getUsername());
                        // remove matches by equals, but the check against mSelectedAccount below
                        // compares identity.
                        mAccounts.remove(account);
                        // Deleting the last record leaves no list to show, so the login dialog
                        // opens instead.
                        if(mAccounts.isEmpty()) {
                            showLoginDialog(null);
                        } else {
                            // Selection moves to the new first entry only when the deleted record
                            // was the selected one.
                            if(account == mSelectedAccount) {
                                mSelectedAccount = mAccounts.get(0);
                                mView.showSelectAccount(mSelectedAccount);
                            }
                            mView.showLoginList();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    /**
     * Starts a guest login only when guest login is shown, is the default, and no guest id is
     * saved yet. It returns whether it did so, which lets loadLocalAccounts fall back to the last
     * account. attempt counts earlier failures and goes into GuestLoginCallback to cap retries.
     */
    final boolean doDefaultGuestLogin(int attempt) {
        InternalSdk sdk = InternalSdk.getInstance();
        NdAppInfo ndAppInfo = sdk.getAppInfo();
        if(ndAppInfo.isShowGuestLogin() && ndAppInfo.isDefaultGuestLogin() && TextUtils.isEmpty(AppUtils.getGuestId(mView.getActivityContext()))) {
            GuestLoginCallback callback = new GuestLoginCallback(this, attempt);
            LogDebug.d("", "doDefaultGuestLogin:guestLogin:" + attempt, mView.getActivityContext());
            runGuestLogin(mView, callback, true, false);
            return true;
        }

        LogDebug.d("", "doDefaultGuestLogin:not guestLogin:" + attempt, mView.getActivityContext());
        return false;
    }

    @Override
    public void loadLocalAccounts(boolean autoLogin) {
        mView.showAutoLoginView();
        LogDebug.d("", "FastLoginListDialog:loadLocalAccount:autoLogin" + autoLogin, mView.getActivityContext());
        if(autoLogin) {
            if (!doDefaultGuestLogin(0)) {
                loginAccount(getLastAccount(), true);
            }
        } else {
            showFastLoginList();
        }
    }

    @Override
    public void selectAccount(int position) {
        mSelectedAccount = mAccounts.get(position);
        // Must follow the assignment, because the comparator ranks mSelectedAccount first. Sorting
        // earlier would lift the previous selection instead.
        Collections.sort(mAccounts, mAccountComparator);
        mView.showSelectAccount(mSelectedAccount);
    }

    @Override
    public void showLoginDialog(AccountItem account) {
        // The current dialog closes on a later loop pass, after the new one below has opened.
        hideDialogDelayed();
        String username = "";
        MainLoginType mainLoginType = InternalSdk.getInstance().getAppInfo().getMainLoginType();
        if(account != null) {
            if(account.getType() == 1) {
                mainLoginType = MainLoginType.ACCOUNT;
            } else if (account.getType() == 2) {
                mainLoginType = MainLoginType.THIRD_LOGIN;
            }
            username = account.getUsername();
        }
        switch(mainLoginType) {
            case THIRD_LOGIN:
                AlertDialogs.showThirdLoginDialog(mView.getActivityContext(), false, mListener);
                break;
            case REGISTER:
                DialogManager2.showDialog(RegisterDialog.class, mView.getActivityContext()
                        , new Class[]{NdCallbackListener.class}, new Object[]{mListener});
                break;
            default:
                AlertDialogs.showAccountDialog(mView.getActivityContext(), username, false, mListener);
                break;
        }
    }

    final void loginAccount(AccountItem account, boolean autoLogin) {
        loginAccountWithRetry(account, autoLogin, 0);
    }

    /**
     * retryCount goes into AutoLoginListener so the lite auto-retry loop can stop. loginAccount
     * always starts it at 0.
     */
    private void loginAccountWithRetry(final AccountItem account, boolean autoLogin, final int retryCount) {
        if (account == null) {

            showFastLoginList();

        } else {
            boolean closeLoginLoading = false;
            // The loading spinner is skipped only for automatic logins whose app settings ask to
            // close it. Manual logins, and a null app info, leave it shown.
            if (autoLogin) {
                NdAppInfo ndAppInfo = InternalSdk.getInstance().getAppInfo();
                if (ndAppInfo != null) {
                    closeLoginLoading = ndAppInfo.isCloseLoginLoading();
                }
            }
            if (!closeLoginLoading) {
                mView.showLoading();
            }
            // Type 0 marks a guest record. The flag goes to the login call and also steers the
            // failure handling.
            final boolean guest = account.getType() == 0;
            final AutoLoginListener listener = new AutoLoginListener(closeLoginLoading, guest, autoLogin, retryCount, account);
            NdApiFacade.loginWithPassword(mView.getActivityContext(), listener, account.getUsername(), account.getPassword(), true, guest
            );
        }
    }

    /**
     * Receives the result of a default guest login. attempt numbers this try, starting at 0.
     */
    class GuestLoginCallback extends NdCallbackListener<NdUserInfo> {
        final FastLoginPresenter presenter;
        final int attempt;

        GuestLoginCallback(FastLoginPresenter presenter, int attempt) {
            this.presenter = presenter;
            this.attempt = attempt;
        }

        @Override
        public void callback(int code, NdUserInfo info) {
            // Copies this listener's result text to the outer listener before any of its callbacks
            // run, so it sees the same message.
            presenter.mListener.setResult(getResult());
            if (code == 0) {
                presenter.hideDialogDelayed();
                presenter.mListener.callback(code, info);
            } else {
                NdToast.httpToast(presenter.mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                // A retry is offered after attempts 0 and 1 unless the code is -40. Example:
                // failures at 0 and 1 retry, and a failure at 2 falls to the last-account dialog,
                // so there are at most three guest tries.
                if (attempt < 2 && code != -40) {
                    AlertDialogs.showResDialog(presenter.mView.getActivityContext(), 0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm, new GuestRetryAction(this));
                } else {
                    AlertDialogs.showResDialog(presenter.mView.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm, new LastAccountLoginAction(this));
                }
            }
        }

        class LastAccountLoginAction implements ActionListener {
            final GuestLoginCallback owner;

            LastAccountLoginAction(GuestLoginCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onAction() {
                FastLoginPresenter presenter = owner.presenter;
                // Falls back to an automatic login with the last saved account, which shows the
                // account list if none exists.
                presenter.loginAccount(presenter.getLastAccount(), true);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class GuestRetryAction implements ActionListener {
            final GuestLoginCallback owner;

            GuestRetryAction(GuestLoginCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onAction() {
                // The retry re-runs the checks in doDefaultGuestLogin. If a guest id has been
                // saved meanwhile, no login starts and no dialog follows.
                owner.presenter.doDefaultGuestLogin(owner.attempt + 1);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }
    }

    /**
     * Handles the result of a stored-password login. Its fields keep the request's settings so
     * that failure branches and their dialog actions can retry or reopen with the same account.
     */
    class AutoLoginListener extends NdCallbackListener<Void> {
        final boolean closeLoginLoading;
        final boolean guest;
        final boolean autoLogin;
        final int retryCount;
        final AccountItem account;

        AutoLoginListener(boolean closeLoginLoading, boolean guest, boolean autoLogin, int retryCount, AccountItem account) {
            this.closeLoginLoading = closeLoginLoading;
            this.guest = guest;
            this.autoLogin = autoLogin;
            this.retryCount = retryCount;
            this.account = account;
        }

        @Override
        public void callback(int code, Void data) {
            mListener.setResult(getResult());
            // Hides the spinner only when loginAccountWithRetry showed it.
            if(!closeLoginLoading) {
                mView.hideLoading();
            }
            if (code == 0) {
                InternalSdk sdk = InternalSdk.getInstance();
                NdAppInfo ndAppInfo = sdk.getAppInfo();
                if(ndAppInfo.isShowThirdLogin() && ndAppInfo.isPreGetPlatformInfo()) {
                    //获取三方登录列表
                    preloadPlatformInfo();
                }
                hideDialogDelayed();
                // The analytics source is "guest" for guest records, else the lowercased
                // third-party platform name, else "account".
                String source;
                if(guest) {
                    source = "guest";
                } else {
                    Platform platform = Platform.getPlatform(InternalSdk.getInstance().getUserInfo() != null
                            ? InternalSdk.getInstance().getUserInfo().getThirdPlatformType() : -1);
                    if(platform != null && platform != Platform.NONE) {
                        source = platform.getName().toLowerCase();
                    } else {
                        source = "account";
                    }
                }
                // The outer listener gets the SDK's current user info, because this listener's own
                // data is Void.
                mListener.callback(code, InternalSdk.getInstance().getUserInfo());
                AnalyticsHelper.customEvent(mView.getActivityContext(), "ndsdk_account_success", "账号登录成功",
                        "{\"source\":\"" + source + "\"}", "正常登录");
            } else {
                // Failure handling splits on guest versus account, then on automatic versus
                // manual, lite mode and the "cop" theme.
                if(guest) {
                    if(autoLogin) {
                        if(InternalSdk.getInstance().getAppInfo().isLite()) {
                            // Lite apps retry automatic guest logins. retryCount 0 and 1 offer a
                            // retry with the count raised, and 2 shows the final message, whose
                            // action opens the account list: at most three tries.
                            if(retryCount >= 2) {
                                AlertDialogs.showResDialog(mView.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm, new AccountLoginRetryAction(this));
                            } else {
                                AlertDialogs.showResDialog(mView.getActivityContext(), 0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm, new AccountLoginAutoRetryAction(this));
                            }
                        } else if("cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
                            String result = getResult();
                            if(TextUtils.isEmpty(result)) {
                                result = ResUtil.getString(mView.getActivityContext(), Res.string.nd_error_login_failed);
                            }
                            AlertDialogs.showMessageDialog(mView.getActivityContext(), null, result, ResUtil.getString(mView.getActivityContext(), Res.string.nd_confirm), new AccountLoginFailCloseAction(this, code));
                        } else {
                            // Otherwise it returns to the account list and reports the failure at
                            // once.
                            showFastLoginList();
                            mListener.callback(code, null);
                        }
                    } else {
                        if("cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
                            String result = getResult();
                            if(TextUtils.isEmpty(result)) {
                                result = ResUtil.getString(mView.getActivityContext(), Res.string.nd_error_login_failed);
                            }
                            AlertDialogs.showMessageDialog(mView.getActivityContext(), null, result, ResUtil.getString(mView.getActivityContext(), Res.string.nd_confirm), new AccountLoginFailRetryAction(this, code));
                        } else {
                            // A toast plus the login dialog, preset from this account, then an
                            // immediate failure report.
                            NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                            showLoginDialog(account);
                            mListener.callback(code, null);
                        }
                    }
                } else {
                    if("cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
                        String result = getResult();
                        if(TextUtils.isEmpty(result)) {
                            result = ResUtil.getString(mView.getActivityContext(), Res.string.nd_error_login_failed);
                        }
                        AlertDialogs.showMessageDialog(mView.getActivityContext(), null, result, ResUtil.getString(mView.getActivityContext(), Res.string.nd_confirm), new AccountLoginFailReturnAction(this, code));
                    } else {
                        NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                        showLoginDialog(account);
                        mListener.callback(code, null);
                    }
                }
                // Logged for every failure, whichever branch ran above.
                AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("自动登陆失败：" + code + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(code), "快速注册");
            }
        }

        class AccountLoginRetryAction implements ActionListener {
            final AutoLoginListener owner;

            AccountLoginRetryAction(AutoLoginListener owner) {
                this.owner = owner;
            }

            @Override
            public void onAction() {
                // Opens the account list without a new login attempt and without calling the outer
                // listener.
                showFastLoginList();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class AccountLoginAutoRetryAction implements ActionListener {
            final AutoLoginListener owner;

            AccountLoginAutoRetryAction(AutoLoginListener owner) {
                this.owner = owner;
            }

            @Override
            public void onAction() {
                // Retries the same account as an automatic login with the count raised, so the
                // check in callback eventually reaches its limit.
                loginAccountWithRetry(account, true, retryCount + 1);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class AccountLoginFailCloseAction implements ActionListener {
            final AutoLoginListener owner;
            final int code;

            AccountLoginFailCloseAction(AutoLoginListener owner, int code) {
                this.owner = owner;
                this.code = code;
            }

            @Override
            public void onAction() {
                // Returns to the account list, and only then reports the saved failure code.
                showFastLoginList();
                mListener.callback(code, null);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class AccountLoginFailRetryAction implements ActionListener {
            final AutoLoginListener owner;
            final int code;

            AccountLoginFailRetryAction(AutoLoginListener owner, int code) {
                this.owner = owner;
                this.code = code;
            }

            @Override
            public void onAction() {
                // Reopens the login dialog for this account, then reports the failure.
                showLoginDialog(account);
                mListener.callback(code, null);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }

        class AccountLoginFailReturnAction implements ActionListener {
            final AutoLoginListener owner;
            final int code;

            AccountLoginFailReturnAction(AutoLoginListener owner, int code) {
                this.owner = owner;
                this.code = code;
            }

            @Override
            public void onAction() {
                // Reopens the login dialog for this account, then reports the failure.
                showLoginDialog(account);
                mListener.callback(code, null);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }
    }

    /**
     * Ranks the selected account first and the rest by last login time, newest first. Example:
     * times 100, 300 and 200 with the 100 entry selected sort to 100, 300, 200, and with no
     * selection to 300, 200, 100. Identity is compared, so an equal but distinct copy of the
     * selection is not lifted.
     */
    class AccountComparator implements Comparator<AccountItem> {
        @Override
        public int compare(AccountItem lhs, AccountItem rhs) {
            if (lhs == mSelectedAccount) {
                return -1;
            } else if(rhs == mSelectedAccount) {
                return 1;
            } else {
                // The arguments are swapped to get descending order. Long.compare avoids the
                // overflow a subtraction of two longs could hit.
                return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
            }
        }
    }
}
