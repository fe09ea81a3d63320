/*
 * The view supplies the order details and hosts the loading state. When the order is placed, the
 * dialog closes and ProductHelper takes over with the order serial; when it is refused, the
 * PayCallBack is told of a failure.
 */
package com.nd.overseas.login.guest;

import com.nd.overseas.action.ProductHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.login.ui.BuyListener;
import com.nd.overseas.mvp.view.contract.PaymentInfoView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.PayState;

import org.json.JSONObject;

/**
 * Payment screen: its buy button (onBuy) places the order on the account server with the
 * chosen channel, country, pay way and email, then pays the order as ProductHelper pays (an unpaid
 * one is tried again on resume).
 */
public class PaymentPresenter implements BuyListener {
    private final PaymentInfoView view;
    private final NdPayInfo payInfo;
    private final PayCallBack callBack;

    public PaymentPresenter(PaymentInfoView view, NdPayInfo payInfo, PayCallBack callBack) {
        this.view = view;
        this.payInfo = payInfo;
        this.callBack = callBack;
    }

    @Override
    public void onBuy() {
        // org.json's put drops the key when the value is null, so a missing country, pay way or
        // email just leaves that field out; exceptions are ignored.
        JSONObject extend = new JSONObject();
        try {
            extend.put("CountryCode", view.getCountryCode()).put("PaywayCode", view.getPaywayCode()).put("Email", view.getEmail());
        } catch (Exception ignore) {
        }
        view.showLoading();
        NdApiFacade.pay(view.getActivityContext(), payInfo, view.getCurrentPayment(), extend.toString(), null, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String orderSerial) {
                view.hideLoading();
                if (code == 0) {
                    // Closed before paying, so the pay flow starts with this dialog gone.
                    view.closeDialog();
                    ProductHelper.pay(orderSerial, payInfo, callBack);
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    // The first argument is null since no order was placed; the code and this
                    // callback's result pass through.
                    callBack.onComplete(null, PayState.Fail, code, getResult());
                }
            }
        });
    }
}
