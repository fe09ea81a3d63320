/*
 * Quick login over the locally stored accounts, driven by FastLoginPresenter through the
 * AutoLoginView calls. onCreate binds the views and buttons, then builds the presenter and asks it
 * to load the accounts. The presenter calls initView, which builds the adapter from its account
 * list, and switches between the auto-login layout and the list layout. A row tap selects an
 * account, the login button logs in the selected one, the other-account button opens the login
 * dialog, and close reports -12 with null.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.account.AccountItem;
import com.nd.overseas.login.guest.FastLoginPresenter;
import com.nd.overseas.login.ui.AccountListView;
import com.nd.overseas.mvp.view.contract.AutoLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.ui.adapter.HistoryAdapter;

/**
 * Quick login: logs in automatically (autoLogin) or lists the stored accounts to pick, delete or
 * log in with, or to choose another account. Closing reports -12.
 */
public class FastLoginListDialog extends BaseDialog implements AutoLoginView, View.OnClickListener {

    private final boolean autoLogin;
    private final NdCallbackListener<NdUserInfo> listener;
    /**
     * Set in onCreate before any click can reach onClick or the item listener.
     */
    private AccountListView mPresenter;
    private View mAutoLoginLayout, mListLayout;
    private TextView mTvAccount;
    private ListView mListView;
    private HistoryAdapter mAdapter;

    public FastLoginListDialog(Activity activity, boolean autoLogin, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.autoLogin = autoLogin;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_fast_login);
        mAutoLoginLayout = findViewById(Res.id.nd_layout_auto_login);
        mListLayout = findViewById(Res.id.nd_layout_fast_login_list);
        mTvAccount = (TextView) findViewById(Res.id.nd_tv_fast_login_account);
        mListView = (ListView) findViewById(Res.id.nd_lv_fast_login);
        findViewById(Res.id.nd_btn_fast_login).setOnClickListener(this);
        findViewById(Res.id.nd_btn_other_account).setOnClickListener(this);
        findViewById(Res.id.nd_btn_close).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.selectAccount(position);
            }
        });
        // Created only after every view above is bound, because the presenter's calls back into
        // this view use them.
        mPresenter = new FastLoginPresenter(this, listener);
        mPresenter.loadLocalAccounts(autoLogin);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_fast_login) {
            mPresenter.loginSelectedAccount();
        } else if (v.getId() == Res.id.nd_btn_other_account) {
            mPresenter.showLoginDialog(null);
        } else if (v.getId() == Res.id.nd_btn_close) {
            closeDialog();
            // Unlike the bind dialogs, the close result carries null data.
            listener.callback(-12, null);
        } else {
            // Any other clicked view is a delete control of HistoryAdapter, which got this as its
            // click listener; its tag is the row position as an Integer, used to look up the
            // account.
            mPresenter.onItemDeleteClick(mAdapter.getItem((Integer) v.getTag()));
        }
    }

    @Override
    public void initView() {
        // The adapter shares the presenter's account list, so showLoginList only needs to refresh
        // it.
        mAdapter = new HistoryAdapter(getContext(), mPresenter.getAccounts(), this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void showAutoLoginView() {
        // Only one of the two layouts is visible at a time; hideAutoLoginView does the reverse.
        mAutoLoginLayout.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideAutoLoginView() {
        mAutoLoginLayout.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectAccount(AccountItem item) {
        mTvAccount.setText(item.getUsername());
        // The chosen name is shown and the list refreshes, e.g. to mark the new selection.
        showLoginList();
    }

    @Override
    public void showLoginList() {
        // Before initView has run there is no adapter, and a refresh then does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
