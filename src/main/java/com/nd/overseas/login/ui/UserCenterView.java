package com.nd.overseas.login.ui;

import com.nd.overseas.third.login.entity.Platform;

/**
 * Interface for the user center view operations.
 */
public interface UserCenterView {
    /** Shows the user center panel */
    void showUserCenter();

    /** Gets a platform display name string */
    String getPlatformName(Platform platform);

    /** Sets the auto-login state */
    void setAutoLogin(boolean autoLogin);

    /** Hides the user center page */
    void onHide();

    /** Gets the icon of the Platform enum (the guest icon for null) */
    int setPlatformId(Platform platformName);

    /** Sets the platform ID */
    void setPlatformId(int platformId);

    /** @return the user's email */
    String getEmail();

    /** @return the platform display name object */
    Platform getPlatform();

    /** @return true if the account is bound to a platform */
    boolean isBound();

    /** Shows the bind dialog */
    void showBindDialog();

    /** @return true if the account is verified */
    boolean isVerified();

    /** Refreshes the user center data */
    void refreshUserCenter();

    /** @return true if the current user is a guest */
    boolean isGuest();
}
