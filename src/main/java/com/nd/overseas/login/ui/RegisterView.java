package com.nd.overseas.login.ui;

import android.widget.EditText;

/**
 * Interface for the registration view operations.
 */
public interface RegisterView {
    /** Shows the registration form */
    void showRegisterForm();

    /** Binds a registration input field */
    void bindInputField(EditText editText);

    /** Shows a registration error */
    void showRegisterError();

    /** Shows the registration success state */
    void showRegisterSuccess();

    /** Clears all registration input fields */
    void clearRegisterForm();

    /** Shows the registration agreement */
    void showAgreement();

    /** Shows progress indicator during registration */
    void showRegisterProgress();
}
