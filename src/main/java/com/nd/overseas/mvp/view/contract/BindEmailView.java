/*
 * View contract for binding an email. It reports the email and agreement state, toggles the
 * send-code and bind buttons, sets the send button text, highlights or clears inputs, shows the
 * password area, and exposes the eye icon and password field.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;
import android.widget.ImageView;

public interface BindEmailView extends MvpView {
    boolean isEmailEnable();

    boolean isAgreementChecked();

    void switchSendVerifyButtonState(boolean enable);

    void switchBindEmailButtonState(boolean enable);

    void showPasswordLayout(boolean show);

    void setSendVerifyButtonText(String text);

    void emailInputHighLight();

    void verifyInputHighLight();

    ImageView getIconEye();

    EditText getPasswordEt();

    void clearVerifyInput();

    void enableEmailInput();

}
