package com.nd.overseas.login.ui;

import android.widget.EditText;

/**
 * Callback interface for login view input events.
 */
public interface LoginInputListener {
    /** Called when edit text focus changes */
    void onEditFocus(EditText editText);

    /** Called when account input changes */
    void onAccountInput(String account);

    /** Called when password input changes */
    void onCredentialsInput(String account, String password);

    /** Called when login is submitted */
    void onSubmit();

    /** Called when the form is cleared */
    void onClear();
}
