/*
 * Routes game payments to the pay SDK and remembers the orders it reports as Unpay in a static map
 * keyed by order number. startPay either opens PaymentDialog for a channel choice or calls pay
 * directly, and pay records unpaid orders before passing the result on. resumePay, which
 * startPaySdk runs, submits every remembered order again. Outcomes of those retries go to the
 * listener set through setPayNotifyListener rather than to the original callback. The map and
 * listener are static and shared across activities.
 */
package com.nd.overseas.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.api.model.PaymentItem;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.PaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payments and products through the pay SDK. An order left unpaid is kept and tried again when
 * the pay SDK starts and on resume; the outcome of such a later payment goes to the pay notify
 * listener, with the game's order id.
 */
public class ProductHelper {
    /**
     * Single receiver for the outcomes of retried orders; when it is null those outcomes are
     * dropped after the order leaves the map.
     */
    private static OnPayNotifyListener payNotifyListener;
    /**
     * Insertion order makes retries run in the order the orders went unpaid; a repeated order
     * number replaces its pay info.
     */
    private static final Map<String, NdPayInfo> unpaidOrders = new LinkedHashMap<>();

    public static void setPayNotifyListener(Context context, OnPayNotifyListener listener) {
        payNotifyListener = listener;
    }

    public static void initPaySdk(Activity activity, boolean isDebug) {
        // Marks the config so that code testing payEnabled treats payment as set up.
        InternalSdk.getInstance().getConfig().payEnabled = true;
    }

    public static void startPaySdk(Activity activity) {
        resumePay(activity);
    }

    /**
     * With showPaymentChannel the player picks one of the paymentChannels in PaymentDialog, which
     * places the order and pays it.
     */
    public static void startPay(Activity activity, final NdPayInfo payInfo, final PayCallBack callBack) {
        NdAppInfo appInfo = InternalSdk.getInstance().getAppInfo();
        if (appInfo.isShowPaymentChannel()) {
            List<PaymentItem> channels = new ArrayList<>();
            JSONArray array = appInfo.getPaymentChannels();
            // A missing channel array ends the loop at once, leaving an empty list, and the dialog
            // still opens.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject channel = array.optJSONObject(i);
                channels.add(new PaymentItem(channel.optString("code"), channel.optString("name"), channel.optString("extra")));
            }
            new PaymentDialog(activity, channels, payInfo, callBack).show();
            return;
        }
        // Without the channel choice, the game's own order serial is the order number sent to the
        // pay SDK.
        pay(payInfo.getCooOrderSerial(), payInfo, callBack);
    }

    /** Pays the order through the pay SDK; an order left unpaid is kept for resumePay. */
    public static void pay(final String orderNo, final NdPayInfo payInfo, final PayCallBack callBack) {
        PaySdk.pay(orderNo, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                // Recorded before the caller's callback runs, so a resumePay started from inside
                // that callback already sees the order.
                if (payState == PayState.Unpay) {
                    unpaidOrders.put(orderNo, payInfo);
                }
                callBack.onComplete(chargeInfo, payState, code, msg);
            }
        });
    }

    public static void resumePay(Activity activity) {
        // Iterates over a copy of the keys because the callbacks remove entries, which would break
        // iteration over the live key set if a callback ran during the loop.
        for (final String orderNo : new ArrayList<>(unpaidOrders.keySet())) {
            PaySdk.pay(orderNo, new PayCallBack() {
                @Override
                public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                    // Still unpaid: the order stays in the map for the next resume.
                    if (payState == PayState.Unpay) {
                        return;
                    }
                    // Any final state removes the order, so a failed order is not tried again.
                    // Example: a retry ending in a failure state drops the order and calls onFail
                    // with the pay SDK's message.
                    NdPayInfo payInfo = unpaidOrders.remove(orderNo);
                    if (payNotifyListener != null) {
                        if (payState == PayState.Success) {
                            payNotifyListener.onSuccess(payInfo.getCooOrderSerial());
                        } else {
                            payNotifyListener.onFail(msg);
                        }
                    }
                }
            });
        }
    }

    public static void queryProducts(Context context, String productIds, IExtraActionCallBack callBack) {
        PaySdk.queryProducts(productIds, callBack);
    }

    // The pay SDK takes no language, context, pause or activity-result calls.
    public static void setLanguageCode(Context context, String language) {
    }

    public static void initContext(Activity activity) {
    }

    public static void pause(Activity activity) {
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
