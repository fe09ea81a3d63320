package com.nd.overseas.login.ui;

import android.widget.EditText;

/**
 * Interface for the registration view operations.
 */
public interface RegisterView {
    /** Shows the user agreement */
    void showUserAgreement();

    /** Shows or masks the password of the input field */
    void togglePasswordVisibility(EditText editText);

    /** Registers the entered account and logs it in */
    void register();

    /** Shows the game's end-user agreement */
    void showEndUserAgreement();

    /** Shows the game's privacy policy */
    void showPrivacyPolicy();

    /** Fills in a suggested account and password */
    void fetchPreAccount();

    /** Closes the registration */
    void onClose();
}
