// Stands in for the pay library's billing: nothing is charged; an order stays unpaid unless a test's setPaid marks it.
package com.nd.paysdk;

import android.os.Bundle;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PaySdk {
    private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, JSONObject> PRODUCTS = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

    /** For tests only: a pay of this order answers Success. */
    public static void setPaid(String orderNo) {
        PAID.add(orderNo);
    }

    /** Holds a product ({sku, title, desc, price, currencyCode, type}) for queryProducts. */
    public static void addProduct(JSONObject product) {
        PRODUCTS.put(product.optString("sku"), product);
    }

    public static void pay(String orderNo, PayCallBack callBack) {
        boolean paid = PAID.contains(orderNo);
        callBack.onComplete(new ChargeInfo(orderNo), paid ? PayState.Success : PayState.Unpay, 0, paid ? "" : "unpaid");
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
