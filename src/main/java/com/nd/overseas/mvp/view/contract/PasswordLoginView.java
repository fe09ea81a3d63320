/*
 * Contract for a password login form: read credentials, enable login, clear the password, expose
 * both fields.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;

public interface PasswordLoginView extends MvpView {

    String getUserName();

    String getPassword();

    void setLoginEnable(boolean enable);

    void clearPassword();

    EditText getUserNameEt();

    EditText getPasswordEt();
}
