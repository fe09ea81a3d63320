package com.nd.overseas.login.ui;

import com.nd.overseas.third.login.entity.ExtendPlatform;

/**
 * Interface for the main login view UI operations.
 */
public interface LoginView {
    /** Shows a progress indicator */
    void showProgress();

    /** Shows a message */
    void showMessage(String message);

    /** Shows the user of the given third-party platform */
    void showThirdPartyUser(ExtendPlatform platform);

    /** Hides the progress indicator */
    void hideProgress();

    /** Called when login succeeds */
    void onLoginSuccess();

    /** Called when login fails */
    void onLoginFailed();

    /** Clears all input fields */
    void resetForm();

    /** Shows the switch-account option */
    void showSwitchAccount();

    /** Shows the terms of service section */
    void showTerms();

    /** Clears input fields without removing the view */
    void clearInput();

    /** Shows the register prompt */
    void showRegisterPrompt();
}
