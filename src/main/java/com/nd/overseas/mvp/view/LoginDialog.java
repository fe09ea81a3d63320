/*
 * Collects a user name and password and logs in through NdApiFacade.loginWithPassword, giving the
 * user to the listener on success. onCreate wires the views, then fills the history list from
 * AccountStore; picking a history row fills both fields and collapses the list. The login button
 * starts disabled, and afterTextChanged turns it on only while both fields have text. Register
 * closes this dialog and opens RegisterDialog with the same listener, forgot-password only hides
 * it while WebAgreementDialog shows the page, and platform buttons, tagged with their
 * ExtendPlatform, hand off to ThirdLoginDialog.login.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.account.AccountItem;
import com.nd.overseas.account.AccountStore;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.contract.LoginView;
import com.nd.overseas.mvp.view.contract.MarkerView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.ui.adapter.HistoryAdapter;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Account login: user name and password, the stored accounts to pick from, third-party platforms,
 * the game's forgot-password page and a switch to registration. Success reports 0 with the user;
 * closing reports -12.
 */
public class LoginDialog extends BaseDialog implements LoginView, MarkerView, View.OnClickListener, TextWatcher {

    private final String userName;
    private final NdCallbackListener<NdUserInfo> listener;
    private EditText mEtUserName, mEtPassword;
    private View mBtnLogin, mHistoryLayout;
    private ListView mLvHistory;
    private TextView mTvNoHistory;

    public LoginDialog(Activity activity, String userName, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.userName = userName;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_login);
        mEtUserName = (EditText) findViewById(Res.id.nd_et_login_username);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_login_password);
        mBtnLogin = findViewById(Res.id.nd_btn_login);
        mHistoryLayout = findViewById(Res.id.nd_layout_login_history);
        mLvHistory = (ListView) findViewById(Res.id.nd_lv_login_history);
        mTvNoHistory = (TextView) findViewById(Res.id.nd_tv_no_login_history);
        // These fixed controls share onClick; any other view reaching onClick is a platform button
        // made by showThirdLoginList.
        int[] ids = {Res.id.nd_btn_login, Res.id.nd_btn_login_history, Res.id.nd_tv_register, Res.id.nd_btn_close, Res.id.nd_tv_forget_password};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Together with setCancelable(false), a hidden close icon leaves no way to leave this
        // screen with -12.
        findViewById(Res.id.nd_btn_close).setVisibility(InternalSdk.getInstance().getAppInfo().isShowLoginCloseIcon() ? View.VISIBLE : View.GONE);
        mEtUserName.addTextChangedListener(this);
        mEtPassword.addTextChangedListener(this);
        // the game's forgot-password page (SET_FORGET_PWD_URL), offered only when there is one
        findViewById(Res.id.nd_tv_forget_password).setVisibility(TextUtils.isEmpty(InternalSdk.getInstance().getAppInfo().getForgetPwdUrl()) ? View.GONE : View.VISIBLE);
        // This setText fires afterTextChanged, which also gives false while the password is empty;
        // the next line keeps the button off in any case.
        setUserName(userName);
        setLoginEnable(false);
        // The history list starts collapsed; the history button toggles it.
        changeLayoutLoginHistoryVisibility(false);

        // Final so the row listener below can capture it; row positions index straight into this
        // list.
        final List<AccountItem> accounts = AccountStore.loadAccounts(getContext());
        // With no stored accounts only the message shows and no adapter is set, so there are no
        // rows to click.
        if (accounts.isEmpty()) {
            setNoLoginHistory(Res.string.nd_no_login_history);
        } else {
            setHistoryAdapter(new HistoryAdapter(getContext(), accounts, null));
        }
        setHistoryItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setUserName(accounts.get(position).getUsername());
                // Restoring the stored password fires the watchers, which turn login on when both
                // fields now have text.
                setPassword(accounts.get(position).getPassword());
                changeLayoutLoginHistoryVisibility(false);
            }
        });
        if (InternalSdk.getInstance().getAppInfo().isShowThirdLogin()) {
            showThirdLoginList(ThirdLoginDialog.getPlatforms());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_btn_login) {
            login();
        } else if (id == Res.id.nd_btn_login_history) {
            // Expands when the list is hidden or invisible, collapses when it is visible.
            changeLayoutLoginHistoryVisibility(mHistoryLayout.getVisibility() != View.VISIBLE);
        } else if (id == Res.id.nd_tv_register) {
            closeDialog();
            DialogManager2.showDialog(RegisterDialog.class, getActivityContext(),
                    new Class[]{NdCallbackListener.class}, new Object[]{listener});
        } else if (id == Res.id.nd_tv_forget_password) {
            // hide() keeps this dialog and its typed fields instead of closing it.
            hide();
            DialogManager2.showDialogWithArgs(WebAgreementDialog.class, getActivityContext(), new Class[]{String.class},
                    new Object[]{InternalSdk.getInstance().getAppInfo().getForgetPwdUrl()});
        } else if (id == Res.id.nd_btn_close) {
            closeDialog();
            listener.callback(-12, null);
        } else {
            // The tag is the ExtendPlatform that addButtons set.
            ThirdLoginDialog.login(this, (ExtendPlatform) v.getTag(), listener);
        }
    }

    private void login() {
        showLoading();
        // Off during the request so a second tap cannot start another login.
        setLoginEnable(false);
        NdApiFacade.loginWithPassword(getContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                hideLoading();
                // Turned on for every result; on failure clearPassword below fires the watcher,
                // which turns it off again because the password is then empty.
                setLoginEnable(true);
                // Copies this callback's result onto the outer listener before either branch, so
                // the listener holds it on success and on failure.
                listener.setResult(getResult());
                if (code == 0) {
                    closeDialog();
                    // The user comes from InternalSdk after code 0, since this callback's data is
                    // Void.
                    listener.callback(0, InternalSdk.getInstance().getUserInfo());
                } else {
                    NdToast.httpToast(getContext(), this, Res.string.nd_error_login_failed);
                    clearPassword();
                }
            }
        }, getUserName(), getPassword(), false, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits in either field; e.g. name "a" with an empty password gives false, and
        // a name of only spaces trims to empty and also gives false.
        setLoginEnable(!TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getPassword()));
    }

    @Override
    public String getUserName() {
        // Trimmed, so surrounding spaces never reach the login request.
        return mEtUserName.getText().toString().trim();
    }

    @Override
    public void setUserName(String userName) {
        mEtUserName.setText(userName);
    }

    @Override
    public String getPassword() {
        // Not trimmed: spaces count as password text.
        return mEtPassword.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        mEtPassword.setText(password);
    }

    @Override
    public void setLoginEnable(boolean enable) {
        mBtnLogin.setEnabled(enable);
    }

    @Override
    public void changeLayoutLoginHistoryVisibility(boolean show) {
        mHistoryLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearPassword() {
        // Fires the watcher, which turns the login button off.
        mEtPassword.setText("");
    }

    @Override
    public void setHistoryListHeight(int height) {
        // Needs the list's layout params, which exist once setContentView has run.
        mLvHistory.getLayoutParams().height = height;
        mLvHistory.requestLayout();
    }

    @Override
    public void setHistoryAdapter(HistoryAdapter adapter) {
        mLvHistory.setAdapter(adapter);
        // Hides the empty-history message; setNoLoginHistory shows it again.
        mTvNoHistory.setVisibility(View.GONE);
    }

    @Override
    public void showThirdLoginList(List<ExtendPlatform> list) {
        ThirdLoginDialog.addButtons(this, list, (ViewGroup) findViewById(Res.id.nd_layout_third_login));
    }

    @Override
    public void setHistoryItemClickListener(AdapterView.OnItemClickListener listener) {
        mLvHistory.setOnItemClickListener(listener);
    }

    @Override
    public void setNoLoginHistory(int messageId) {
        mTvNoHistory.setText(messageId);
        mTvNoHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUserName;
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }
}
