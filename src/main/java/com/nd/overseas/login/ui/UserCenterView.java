package com.nd.overseas.login.ui;

import com.nd.overseas.third.login.entity.Platform;

/**
 * Interface for the user center view operations.
 */
public interface UserCenterView {
    /** Opens the page that closes the account */
    void showAccountCancellation();

    /** Gets a platform display name string */
    String getPlatformName(Platform platform);

    /** Shows the platform list, with reloadBinds reloading the bound accounts first */
    void loadPlatforms(boolean reloadBinds);

    /** Closes the user center */
    void onClose();

    /** Gets the icon of the Platform enum (the guest icon for null) */
    int getPlatformIcon(Platform platform);

    /** Binds or unbinds the platform at this position of the list */
    void onPlatformClick(int position);

    /** @return the user's email */
    String getEmail();

    /** @return the platform display name object */
    Platform getPlatform();

    /** @return true if closing the account is offered */
    boolean isCancellationShown();

    /** Logs in with another account */
    void switchAccount();

    /** @return true if bound platforms may be unbound */
    boolean isUnbindEnabled();

    /** Binds an email to the account */
    void bindEmail();

    /** @return true if the current user is a guest */
    boolean isGuest();
}
