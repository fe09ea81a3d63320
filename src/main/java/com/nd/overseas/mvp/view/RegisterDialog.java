/*
 * Form view for registration whose logic lives in FastRegisterPresenter: each control only
 * forwards to it, and the presenter reads and writes the form through the RegisterView getters and
 * setters. onCreate binds the fields and wires seven controls to onClick, then creates the
 * presenter with the listener, so the presenter does the reporting. Close calls the presenter's
 * onClose before closing, and leaves any result to it.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.login.guest.FastRegisterPresenter;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * Registration form: account, password (shown until the eye hides it), agreement box and links,
 * a suggested account, and the register button. Closing goes through the presenter's onClose.
 */
public class RegisterDialog extends BaseDialog implements RegisterView, View.OnClickListener {

    private final NdCallbackListener<NdUserInfo> listener;
    /**
     * Typed as the login.ui RegisterView, a different type from the contract RegisterView this
     * class implements; hence the full name.
     */
    private com.nd.overseas.login.ui.RegisterView mPresenter;
    private EditText mEtUserName, mEtPassword;
    private ImageView mIvEye;
    private CheckBox mCbAgreement;
    private View mBtnRegister;

    public RegisterDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_register);
        mEtUserName = (EditText) findViewById(Res.id.nd_et_register_username);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_register_password);
        mIvEye = (ImageView) findViewById(Res.id.nd_iv_register_eye);
        mCbAgreement = (CheckBox) findViewById(Res.id.nd_cb_register_agreement);
        mBtnRegister = findViewById(Res.id.nd_btn_register);
        // Each of these ids needs a branch in onClick; a click on an id without one does nothing.
        int[] ids = {Res.id.nd_iv_register_eye, Res.id.nd_btn_register, Res.id.nd_btn_pre_account, Res.id.nd_btn_close,
                Res.id.nd_tv_user_agreement, Res.id.nd_tv_end_user_agreement, Res.id.nd_tv_privacy_policy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Created last, so the views the presenter reaches through the getters already exist.
        mPresenter = new FastRegisterPresenter(this, listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_iv_register_eye) {
            // Passes the password field itself; the presenter can reach the eye icon through
            // getIconEye.
            mPresenter.togglePasswordVisibility(mEtPassword);
        } else if (id == Res.id.nd_btn_register) {
            mPresenter.register();
        } else if (id == Res.id.nd_btn_pre_account) {
            mPresenter.fetchPreAccount();
        } else if (id == Res.id.nd_tv_user_agreement) {
            mPresenter.showUserAgreement();
        } else if (id == Res.id.nd_tv_end_user_agreement) {
            mPresenter.showEndUserAgreement();
        } else if (id == Res.id.nd_tv_privacy_policy) {
            mPresenter.showPrivacyPolicy();
        } else if (id == Res.id.nd_btn_close) {
            // onClose runs before closeDialog, while the dialog is still showing.
            mPresenter.onClose();
            closeDialog();
        }
    }

    @Override
    public String getUserName() {
        // Unlike LoginDialog, not trimmed, so surrounding spaces reach the presenter.
        return mEtUserName.getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        mEtUserName.setText(userName);
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        mEtPassword.setText(password);
    }

    @Override
    public void setRegisterBtn(boolean enable) {
        mBtnRegister.setEnabled(enable);
    }

    @Override
    public ImageView getIconEye() {
        return mIvEye;
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUserName;
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    public boolean isAgreementChecked() {
        // Read live on each call, so the presenter sees the box's current state.
        return mCbAgreement.isChecked();
    }
}
