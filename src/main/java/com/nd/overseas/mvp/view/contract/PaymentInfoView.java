/*
 * View contract supplying the country code, payment, payway code and email.
 */
package com.nd.overseas.mvp.view.contract;

public interface PaymentInfoView extends MvpView {

    String getCountryCode();

    String getCurrentPayment();

    String getPaywayCode();

    String getEmail();
}
