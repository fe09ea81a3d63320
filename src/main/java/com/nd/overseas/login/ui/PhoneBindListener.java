package com.nd.overseas.login.ui;

/**
 * Callback interface for phone bind/unbind and SMS verification.
 */
public interface PhoneBindListener {
    /** Called to start phone bind flow */
    void onPhoneBindStart();

    /** Called to cancel phone bind flow */
    void onPhoneBindCancel();

    /** Called when SMS countdown tick (seconds remaining) */
    void onCountdownTick(int secondsRemaining);

    /** Called when SMS verification code is sent */
    void onVerifyCodeSent();
}
