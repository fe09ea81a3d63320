/*
 * Text watchers on the email and code fields keep the send and bind buttons enabled only when they
 * can be used, and the agreement checkbox gates both requests. Sending a code locks the email
 * field on the address the code went to; a failed send unlocks it. Binding sends the email, code,
 * password field and url to NdApiFacade.bindEmail. It closes and reports the user on success and
 * clears the code on failure. The password row is shown only for a guest.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.tip.TipHelper;
import com.nd.overseas.mvp.view.contract.BindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

/**
 * Binds an email to the account: a code is sent to the address, then the code (and, for a guest, a
 * password) binds it. url is the password-protect page's result when the account has one. Success
 * reports 0 with the user, closing -12.
 */
public class BindEmailDialog extends BaseDialog implements BindEmailView, View.OnClickListener, TextWatcher {

    /**
     * Passed unchanged to bindEmail.
     */
    private final String url;
    /**
     * Told 0 with the user after a bind, or -12 with null when the dialog is closed.
     */
    private final NdCallbackListener<NdUserInfo> listener;
    private EditText mEtEmail, mEtVerify, mEtPassword;
    private TextView mBtnSend;
    private View mBtnBind, mPasswordLayout;
    private ImageView mIvEye;
    private CheckBox mCbAgreement;

    public BindEmailDialog(Activity activity, String url, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.url = url;
        this.listener = listener;
        // Not cancelable, so back can't skip the -12 report; the close button is the way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_bind_email);
        mEtEmail = (EditText) findViewById(Res.id.nd_et_bind_email);
        mEtVerify = (EditText) findViewById(Res.id.nd_et_bind_verify);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_bind_password);
        mBtnSend = (TextView) findViewById(Res.id.nd_btn_send_verify);
        mBtnBind = findViewById(Res.id.nd_btn_bind_email);
        mPasswordLayout = findViewById(Res.id.nd_layout_bind_password);
        mIvEye = (ImageView) findViewById(Res.id.nd_iv_bind_eye);
        mCbAgreement = (CheckBox) findViewById(Res.id.nd_cb_bind_agreement);
        // Only these four views get clicks from this class, so onClick's last branch is the close
        // button.
        int[] ids = {Res.id.nd_btn_send_verify, Res.id.nd_btn_bind_email, Res.id.nd_iv_bind_eye, Res.id.nd_btn_close};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mEtEmail.addTextChangedListener(this);
        // The password field has no watcher, since no button depends on it.
        mEtVerify.addTextChangedListener(this);
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        // A missing user counts as not a guest, which hides the password row.
        showPasswordLayout(userInfo != null && userInfo.isGuest());
        // Sets the starting button states: with both fields empty, send and bind start disabled.
        afterTextChanged(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An unchecked agreement stops only send and bind; the eye and close buttons still work.
        if (!isAgreementChecked() && (id == Res.id.nd_btn_send_verify || id == Res.id.nd_btn_bind_email)) {
            TipHelper.showTip(getContext(), Res.string.nd_agreement_unchecked_tips);
        } else if (id == Res.id.nd_btn_send_verify) {
            sendVerify();
        } else if (id == Res.id.nd_btn_bind_email) {
            bind();
        } else if (id == Res.id.nd_iv_bind_eye) {
            // A null transformation means the password shows as plain text. A tap then masks it
            // and shows nd_icon_eye; the next tap unmasks it and shows nd_icon_eye_on.
            boolean shown = mEtPassword.getTransformationMethod() == null;
            mEtPassword.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance() : null);
            mIvEye.setImageResource(shown ? ThemeRes.drawable.nd_icon_eye : ThemeRes.drawable.nd_icon_eye_on);
        } else {
            closeDialog();
            // Closed before the listener hears -12.
            listener.callback(-12, null);
        }
    }

    private void sendVerify() {
        // Checked on the trimmed address, the same text the request sends.
        if (!SdkUtil.checkEmailFormat(getEmail())) {
            emailInputHighLight();
            return;
        }
        // Locked so the address can't change after the code goes out; while it is locked, any text
        // change disables send again through afterTextChanged.
        mEtEmail.setEnabled(false);
        switchSendVerifyButtonState(false);
        showLoading();
        NdApiFacade.sendEmailCode(getContext(), getEmail(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                hideLoading();
                // Re-enabled whatever the code, so a resend stays possible; on success the email
                // stays locked.
                switchSendVerifyButtonState(true);
                if (code == 0) {
                    setSendVerifyButtonText(getContext().getString(Res.string.nd_bind_email_resend));
                    NdToast.showToast(getContext(), Res.string.nd_bind_email_code_sent);
                } else {
                    // A failed send unlocks the email for correction.
                    enableEmailInput();
                    NdToast.httpToast(getContext(), this, Res.string.nd_error_common);
                }
            }
        });
    }

    private void bind() {
        // Only emptiness is checked here; the server judges the code, and the email is not checked
        // again.
        if (mEtVerify.length() == 0) {
            verifyInputHighLight();
            return;
        }
        switchBindEmailButtonState(false);
        showLoading();
        // The password field's text is sent even when its row is hidden.
        NdApiFacade.bindEmail(getContext(), getEmail(), mEtVerify.getText().toString(), mEtPassword.getText().toString(), url,
                new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        hideLoading();
                        switchBindEmailButtonState(true);
                        // The listener gets this request's result on failure as well as on
                        // success, before any callback.
                        listener.setResult(getResult());
                        if (code == 0) {
                            closeDialog();
                            listener.callback(0, InternalSdk.getInstance().getUserInfo());
                        } else {
                            // Clearing fires afterTextChanged, which disables bind until a new
                            // code is typed.
                            clearVerifyInput();
                            NdToast.httpToast(getContext(), this, Res.string.nd_error_common);
                        }
                    }
                });
    }

    private String getEmail() {
        return mEtEmail.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only while the email field is editable and non-empty, and bind only
        // while a code has been typed; s is not read, so null is fine.
        switchSendVerifyButtonState(isEmailEnable() && getEmail().length() > 0);
        switchBindEmailButtonState(mEtVerify.length() > 0);
    }

    @Override
    public boolean isEmailEnable() {
        return mEtEmail.isEnabled();
    }

    @Override
    public boolean isAgreementChecked() {
        return mCbAgreement.isChecked();
    }

    @Override
    public void switchSendVerifyButtonState(boolean enable) {
        mBtnSend.setEnabled(enable);
    }

    @Override
    public void switchBindEmailButtonState(boolean enable) {
        mBtnBind.setEnabled(enable);
    }

    @Override
    public void showPasswordLayout(boolean show) {
        mPasswordLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSendVerifyButtonText(String text) {
        mBtnSend.setText(text);
    }

    @Override
    public void emailInputHighLight() {
        mEtEmail.setError(getContext().getString(Res.string.nd_error_mail_format_invalid));
    }

    @Override
    public void verifyInputHighLight() {
        mEtVerify.setError(getContext().getString(Res.string.nd_bind_email_code_empty));
    }

    @Override
    public ImageView getIconEye() {
        return mIvEye;
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    public void clearVerifyInput() {
        mEtVerify.setText("");
    }

    @Override
    public void enableEmailInput() {
        mEtEmail.setEnabled(true);
    }
}
