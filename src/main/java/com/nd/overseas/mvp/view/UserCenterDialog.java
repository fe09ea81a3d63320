/*
 * Shows the user center and forwards every tap to UserCenterPresenter, which holds the account
 * state and calls back through ThirdPlatformDisplayView to fill the screen. onCreate wires views
 * and listeners, paints name, icon and email from the presenter, then asks it to load platforms.
 * The platform list appears whenever the presenter calls showThirdPlatformInfo. The dialog keeps
 * no account data of its own.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.login.guest.UserCenterPresenter;
import com.nd.overseas.mvp.view.adapter.ThirdPlatformAdapter;
import com.nd.overseas.mvp.view.contract.ThirdPlatformDisplayView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;
import java.util.Map;

/**
 * User center of the logged-in user: name, icon and email, the third-party platforms to bind or
 * unbind, switching account, binding an email and, when offered, closing the account.
 */
public class UserCenterDialog extends BaseDialog implements ThirdPlatformDisplayView, View.OnClickListener {

    private final Map<String, String> extras;
    private final NdCallbackListener<NdUserInfo> listener;
    private UserCenterPresenter mPresenter;
    private ListView mLvPlatforms;
    private TextView mTvEmail;

    public UserCenterDialog(Activity activity, Map<String, String> extras, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.extras = extras;
        this.listener = listener;
        // Back key and outside taps can't cancel it, so leaving goes through the close button,
        // which calls the presenter's onClose.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_user_center);
        // The presenter is built before any lookup or refresh, since refreshDisplay and the
        // visibility check below read it.
        mPresenter = new UserCenterPresenter(this, extras, listener);
        mLvPlatforms = (ListView) findViewById(Res.id.nd_lv_uc_platforms);
        mTvEmail = (TextView) findViewById(Res.id.nd_tv_uc_email);
        int[] ids = {Res.id.nd_btn_uc_switch, Res.id.nd_btn_uc_bind_email, Res.id.nd_btn_uc_cancellation, Res.id.nd_btn_close};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // GONE rather than INVISIBLE, so the button takes no space when the presenter doesn't
        // offer closing the account.
        findViewById(Res.id.nd_btn_uc_cancellation).setVisibility(mPresenter.isCancellationShown() ? View.VISIBLE : View.GONE);
        mLvPlatforms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed as is, so it must index the same list the presenter
                // last handed to showThirdPlatformInfo.
                mPresenter.onPlatformClick(position);
            }
        });
        // Views are filled from the presenter's current data before platforms load, so the screen
        // shows the account while the list is fetched.
        refreshDisplay();
        mPresenter.loadPlatforms(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_btn_uc_switch) {
            mPresenter.switchAccount();
        } else if (id == Res.id.nd_btn_uc_bind_email) {
            mPresenter.bindEmail();
        } else if (id == Res.id.nd_btn_uc_cancellation) {
            mPresenter.showAccountCancellation();
        } else if (id == Res.id.nd_btn_close) {
            mPresenter.onClose();
        }
    }

    @Override
    public void showThirdPlatformInfo(List<ExtendPlatform> list) {
        // A new adapter is set on every call instead of updating the old one, taking the
        // presenter's unbind setting at that moment.
        mLvPlatforms.setAdapter(new ThirdPlatformAdapter(getContext(), list, mPresenter.isUnbindEnabled()));
    }

    @Override
    public void refreshDisplay() {
        ((ImageView) findViewById(Res.id.nd_iv_uc_icon)).setImageResource(mPresenter.getPlatformIcon(mPresenter.getPlatform()));
        ((TextView) findViewById(Res.id.nd_tv_uc_name)).setText(mPresenter.getPlatformName(mPresenter.getPlatform()));
        refreshEmailDisplay(mPresenter.getEmail());
    }

    @Override
    public void refreshEmailDisplay(String email) {
        mTvEmail.setText(email);
        // The bind-email button shows only when there is no email: null or an empty string shows
        // it, any address hides it.
        findViewById(Res.id.nd_btn_uc_bind_email).setVisibility(TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE);
    }
}
