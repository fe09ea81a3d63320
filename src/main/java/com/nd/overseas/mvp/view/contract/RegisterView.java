/*
 * View contract for registration. It gets and sets credentials, enables the register button,
 * exposes both fields and the eye icon, and reports agreement state.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;
import android.widget.ImageView;

public interface RegisterView extends MvpView {

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    void setRegisterBtn(boolean enable);

    ImageView getIconEye();

    EditText getUserNameEt();

    EditText getPasswordEt();

    boolean isAgreementChecked();
}
