// Stands in for the pay library's billing: nothing is charged; an order stays unpaid unless a test's setPaid (or
// setFailed) marks it.
package com.nd.paysdk;

import android.os.Bundle;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaySdk {
    private static final Map<String, PayState> STATES = Collections.synchronizedMap(new HashMap<String, PayState>());
    private static final Map<String, JSONObject> PRODUCTS = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

    /** For tests only: a pay of this order answers Success. */
    public static void setPaid(String orderNo) {
        STATES.put(orderNo, PayState.Success);
    }

    /** For tests only: a pay of this order answers Fail, as a declined payment does. */
    public static void setFailed(String orderNo) {
        STATES.put(orderNo, PayState.Fail);
    }

    /** Holds a product ({sku, title, desc, price, currencyCode, type}) for queryProducts. */
    public static void addProduct(JSONObject product) {
        PRODUCTS.put(product.optString("sku"), product);
    }

    public static void pay(String orderNo, PayCallBack callBack) {
        PayState state = STATES.containsKey(orderNo) ? STATES.get(orderNo) : PayState.Unpay;
        callBack.onComplete(new ChargeInfo(orderNo), state, 0, state == PayState.Success ? "" : state == PayState.Fail ? "declined" : "unpaid");
    }

    /** Answers "data": a JSON array of the held products among the comma-separated ids. */
    public static void queryProducts(String productIds, IExtraActionCallBack callBack) {
        JSONArray array = new JSONArray();
        for (String id : String.valueOf(productIds).split(",")) {
            if (PRODUCTS.containsKey(id.trim())) {
                array.put(PRODUCTS.get(id.trim()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toString());
        callBack.onResult(bundle);
    }
}
