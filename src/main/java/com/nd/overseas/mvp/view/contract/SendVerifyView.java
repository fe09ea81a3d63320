/*
 * View contract for the verification-code button and text, the bind button, the agreement check,
 * and input highlighting and clearing.
 */
package com.nd.overseas.mvp.view.contract;

public interface SendVerifyView extends MvpView {

    void switchSendVerifyButtonState(boolean enable);

    void switchBindEmailButtonState(boolean enable);

    boolean isAgreementChecked();

    void setSendVerifyButtonText(String text);

    void emailInputHighLight();

    void verifyInputHighLight();

    void clearVerifyInput();
}
