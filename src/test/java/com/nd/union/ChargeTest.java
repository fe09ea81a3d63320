/*
 * Exercises the game's payment calls on UnionGameSDK end to end. These cover single and
 * multi-product charges, the payment channel screen, the bind prompt for guests, order creation
 * through sendMessage, product details, and the account server's order queries. Tests log in by
 * tapping the first third-party login button and then enter the game with a role before charging.
 * Robolectric's main looper is idled by hand, so helpers such as awaitDialog poll it against a
 * deadline. Order ids are read back from the events NdAnalytics recorded, and PaySdk.setPaid or
 * setFailed decides an order's outcome before onResume lets the SDK check it again.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.game.ndsupersdk.GameHost;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.OrderListResult;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.PaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Charge, products and pay notices from the game's calls on UnionGameSDK to the stand-ins. */
public class ChargeTest extends GameHost {

    /** Logs in as a player does: the login dialog's first third-party button (the sign-in stand-in). */
    private void login() throws InterruptedException {
        // Init must finish before logout and login, although its result code is not checked here.
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        await(init);
        // Logging out first keeps a session from an earlier test from skipping the login screen.
        UnionGameSDK.logout(activity);
        Answer<UnionUserInfo> login = new Answer<>();
        UnionGameSDK.login(activity, login);
        ((ViewGroup) awaitDialog(ThirdLoginDialog.class).findViewById(Res.id.nd_layout_third_login)).getChildAt(0).performClick();
        assertEquals(0, await(login).code);
        // the pay SDK starts 3 s after a login
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Idles the main looper until a dialog of the type shows, for at most 20 seconds. */
    private static <D extends Dialog> D awaitDialog(Class<D> type) throws InterruptedException {
        // The deadline is 20000 ms after the start and each pass sleeps 10 ms, so the loop runs at
        // most about 2000 times before failing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Idling runs the pending main-thread work, which is where dialogs get shown.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, so a matching dialog under a newer one is not
            // found.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void enterGame() {
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("serverId", "s1");
        // The role is roleId r1 on serverId s1, and every charge test sends this after login.
        UnionGameSDK.trackEvent(activity, "enter_game", role);
    }

    private static UnionPayInfo gems() {
        UnionPayInfo pay = new UnionPayInfo();
        pay.productId = "gem_60";
        pay.productName = "60 gems";
        pay.price = 99;
        pay.count = 1;
        // The amount equals price times count: 99 × 1 = 99.
        pay.amount = 99;
        pay.currency = "USD";
        return pay;
    }

    private Answer<String> charge(UnionPayInfo pay) {
        Answer<String> charge = new Answer<>();
        // This returns without awaiting, so a test can work a dialog the charge opens before
        // reading the answer.
        UnionGameSDK.charge(activity, pay, charge);
        return charge;
    }

    /** The order id of the last order created, as the analytics stand-in got it. */
    private static String lastOrderId() throws Exception {
        // Events are walked from the end, so the newest order wins when a test created several.
        for (int i = NdAnalytics.EVENTS.size() - 1; i >= 0; i--) {
            Object[] event = NdAnalytics.EVENTS.get(i);
            if ("union_create_order_success".equals(event[1])) {
                // In each event, index 1 holds the event name and index 4 holds JSON carrying the
                // orderId.
                return new JSONObject((String) event[4]).getString("orderId");
            }
        }
        throw new AssertionError("no order created");
    }

    private Answer<String> payListener() {
        Answer<String> notice = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent("SET_PAY_SUCCESS_LISTENER"), notice);
        // Idling lets the listener registration run on the main looper before a charge starts.
        ShadowLooper.idleMainLooper();
        return notice;
    }

    @Test
    public void chargeIsUnpaidAndALaterPaymentIsNoticed() throws Exception {
        login();
        enterGame();
        Answer<String> notice = payListener();
        Answer<String> charge = await(charge(gems()));
        // Without a payment the charge answers -2 with data unpaid, and the order stays open.
        assertEquals(-2, charge.code);
        assertEquals("unpaid", charge.data);
        String orderId = lastOrderId();
        PaySdk.setPaid(orderId);
        // After the order is marked paid, resuming the game makes the SDK find it and send notice
        // 1001 with the order id.
        UnionGameSDK.onResume(activity);
        assertEquals(1001, await(notice).code);
        assertEquals(orderId, notice.data);

        // A new Answer is needed because the first one already holds notice 1001 and would satisfy
        // await at once.
        notice = payListener();
        assertEquals(-2, await(charge(gems())).code);
        PaySdk.setFailed(lastOrderId());
        UnionGameSDK.onResume(activity);
        // A failed order gives notice 1003 with the reason declined.
        assertEquals(1003, await(notice).code);
        assertEquals("declined", notice.data);
    }

    /** The channel screen (channels from ChannelConfig.json): cancel, then codapay with a country and pay way, paid. */
    @Test
    public void paymentChannelDialogCharges() throws Exception {
        login();
        enterGame();
        // With this flag a charge opens PaymentDialog; the finally block turns it off.
        NdOverseasSdk.getAppInfo().setShowPaymentChannel(true);
        try {
            Answer<String> charge = charge(gems());
            awaitDialog(PaymentDialog.class).findViewById(Res.id.nd_tv_payment_cancel).performClick();
            // Cancel answers -1 with the id of the order that was created.
            assertEquals(-1, await(charge).code);
            assertEquals(lastOrderId(), charge.data);

            charge = charge(gems());
            PaymentDialog dialog = awaitDialog(PaymentDialog.class);
            // the five channels of ChannelConfig.json, each followed by a spacer
            assertEquals(10, ((ViewGroup) dialog.findViewById(Res.id.nd_rdgroup_payment)).getChildCount());
            // Channels are found by tag, and choosing codapay fills the more layout with spinners.
            dialog.findViewById(Res.id.nd_rdgroup_payment).findViewWithTag("codapay").performClick();
            ViewGroup more = dialog.findViewById(Res.id.nd_layout_payment_more);
            ((Spinner) more.getChildAt(0)).setSelection(1, false);
            ShadowLooper.idleMainLooper();
            ((Spinner) more.getChildAt(2)).setSelection(2, false);
            ShadowLooper.idleMainLooper();
            // The previous order map is kept so the loop can tell by reference when a new order
            // has been placed.
            Map<String, Object> before = accountServer.lastOrder();
            dialog.findViewById(Res.id.nd_btn_payment_buy).performClick();
            // the order is placed; the pay SDK is called once the main looper runs
            long end = System.currentTimeMillis() + 20000;
            // The loop waits up to 20 s for lastOrder to return a different object; on timeout the
            // checks below run against whatever is there.
            while (accountServer.lastOrder() == before && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Map<String, Object> order = accountServer.lastOrder();
            assertEquals("codapay", order.get("PayType"));
            JSONObject extend = new JSONObject((String) order.get("ExtendInfo"));
            assertEquals("ID", extend.getString("CountryCode"));
            assertEquals("wallet", extend.getString("PaywayCode"));
            // Paying the account server's OrderSerial lets the waiting charge end with 0 and the
            // analytics order id.
            PaySdk.setPaid((String) order.get("OrderSerial"));
            assertEquals(0, await(charge).code);
            assertEquals(lastOrderId(), charge.data);
        } finally {
            NdOverseasSdk.getAppInfo().setShowPaymentChannel(false);
        }
    }

    @Test
    public void paymentChannelOrderPaidLaterIsNoticed() throws Exception {
        login();
        enterGame();
        Answer<String> notice = payListener();
        NdOverseasSdk.getAppInfo().setShowPaymentChannel(true);
        try {
            Answer<String> charge = charge(gems());
            PaymentDialog dialog = awaitDialog(PaymentDialog.class);
            ((EditText) dialog.findViewById(Res.id.nd_et_payment_email)).setText("me@example.com");
            dialog.findViewById(Res.id.nd_btn_payment_buy).performClick();
            // Here the charge answers -2 straight away, and the later payment arrives only as a
            // notice.
            assertEquals(-2, await(charge).code);
            Map<String, Object> order = accountServer.lastOrder();
            assertEquals("adyen_web", order.get("PayType"));
            assertEquals("me@example.com", new JSONObject((String) order.get("ExtendInfo")).getString("Email"));
            PaySdk.setPaid((String) order.get("OrderSerial"));
            UnionGameSDK.onResume(activity);
            assertEquals(1001, await(notice).code);
            assertEquals(lastOrderId(), notice.data);
        } finally {
            NdOverseasSdk.getAppInfo().setShowPaymentChannel(false);
        }
    }

    @Test
    public void guestIsAskedToBindBeforePaying() throws Exception {
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        await(init);
        UnionGameSDK.logout(activity);
        // Guest login is shown and made the default, so login answers with no screen to tap and
        // the player is a guest.
        NdOverseasSdk.setShowGuestLogin(true);
        Intent guestFirst = new Intent("SET_DEFAULT_GUEST_LOGIN").putExtra("defaultGuestLogin", true);
        UnionGameSDK.extraAction(activity, guestFirst, new Answer<Object>());
        try {
            Answer<UnionUserInfo> login = new Answer<>();
            UnionGameSDK.login(activity, login);
            assertEquals(0, await(login).code);
            enterGame();
            Answer<String> charge = charge(gems());
            AlertDialog bindFirst = awaitDialog(AlertDialog.class);
            // A guest who charges gets an alert with the nd_alert_pay_content message before
            // paying.
            assertEquals(activity.getString(Res.string.nd_alert_pay_content), shadowOf(bindFirst).getMessage().toString());
            String orderId = lastOrderId();
            // The order is paid before the negative button is pressed, so declining to bind goes
            // on to pay and answers 0 with that order id.
            PaySdk.setPaid(orderId);
            bindFirst.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(0, await(charge).code);
            assertEquals(orderId, charge.data);
            // After the alert closes, a different dialog is the latest one and is showing.
            assertTrue(ShadowDialog.getLatestDialog() != bindFirst && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            NdOverseasSdk.setShowGuestLogin(false);
            // The same intent is reused with the extra flipped to false, turning guest-first login
            // back off.
            UnionGameSDK.extraAction(activity, guestFirst.putExtra("defaultGuestLogin", false), new Answer<Object>());
        }
        // not logged in on the account layer
        UnionGameSDK.logout(activity);
        // Idling lets the logout finish before pay is called.
        ShadowLooper.idleMainLooper();
        final PayState[] state = new PayState[1];
        NdPayInfo info = new NdPayInfo();
        info.setCooOrderSerial("o1");
        // With no account login, pay has called back with PayState.Fail by the time it returns.
        // state is an array so the anonymous class can set it.
        NdOverseasSdk.pay(activity, info, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                state[0] = payState;
            }
        });
        assertEquals(PayState.Fail, state[0]);
    }

    @Test
    public void multiProductCharge() throws Exception {
        login();
        enterGame();
        UnionPayInfo pay = new UnionPayInfo();
        // The productList JSON takes the place of productId, price and amount: two gem_60 and one
        // gem_300.
        pay.productList = "[{\"productId\":\"gem_60\",\"count\":2},{\"productId\":\"gem_300\",\"count\":1}]";
        pay.currency = "USD";
        Answer<String> charge = await(charge(pay));
        // A multi-product charge answers -2 with unpaid, the same as a single product.
        assertEquals(-2, charge.code);
        assertEquals("unpaid", charge.data);
    }

    /** -5, -6 and a missing productId are UnionCoreTest's; here the int range platformPay narrows to. */
    @Test
    public void checkPayInfoKeepsPriceAndCountInIntRange() throws Exception {
        login();
        enterGame();
        UnionPayInfo pay = gems();
        // Either field at Integer.MAX_VALUE is refused with -3, each checked on a fresh copy of
        // the gems order.
        pay.price = Integer.MAX_VALUE;
        assertEquals(-3, await(charge(pay)).code);
        pay = gems();
        pay.count = Integer.MAX_VALUE;
        assertEquals(-3, await(charge(pay)).code);
    }

    @Test
    public void orderCreateAnswers() throws Exception {
        login();
        enterGame();
        UnionPayInfo pay = gems();
        // The game order id is unique per run, so the first create succeeds and sending the same
        // id again answers -7.
        pay.orderId = "game-" + System.nanoTime();
        Answer<UnionOrderInfo> created = createOrder(pay);
        assertEquals(0, created.code);
        assertTrue(created.data.orderId.length() > 0);
        assertEquals(-7, createOrder(pay).code);
        pay = gems();
        // Without productId the order is refused with -2, and the message names the missing field.
        pay.productId = null;
        Answer<UnionOrderInfo> refused = createOrder(pay);
        assertEquals(-2, refused.code);
        assertTrue(refused.getMessage(), refused.getMessage().contains("missing productId"));
    }

    private Answer<UnionOrderInfo> createOrder(UnionPayInfo pay) {
        Bundle data = new Bundle();
        // The pay info travels as a Serializable under payInfo, and create_order answers with a
        // UnionOrderInfo.
        data.putSerializable("payInfo", pay);
        Answer<UnionOrderInfo> order = new Answer<>();
        UnionGameSDK.sendMessage(activity, "create_order", data, order);
        return await(order);
    }

    @Test
    public void productDetails() throws Exception {
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        await(init);
        // Only gem_60 is added to PaySdk, so gem_none is left out of the answer rather than
        // failing the request.
        PaySdk.addProduct(new JSONObject("{\"sku\":\"gem_60\",\"title\":\"60 gems\",\"desc\":\"A pouch\",\"price\":\"$0.99\",\"currencyCode\":\"USD\"}"));
        Intent intent = new Intent("GET_PRODUCT_DETAILS");
        // Several product ids go in one comma-separated extra.
        intent.putExtra("productId", "gem_60,gem_none");
        Answer<String> details = new Answer<>();
        UnionGameSDK.extraAction(activity, intent, details);
        assertEquals(0, await(details).code);
        // The fields are renamed in the answer: title, desc, price and currencyCode come back as
        // localizedTitle, localizedDescription, localizedPrice and localizedCurrencyCode.
        assertEquals("{\"gem_60\":{\"localizedTitle\":\"60 gems\",\"localizedDescription\":\"A pouch\",\"localizedPrice\":\"$0.99\","
                + "\"localizedCurrencyCode\":\"USD\"}}", details.data);
    }

    @Test
    public void accountServerPayCalls() throws Exception {
        login();
        NdPayInfo info = new NdPayInfo();
        info.setProductId("gem_60");
        info.setCooOrderSerial("V1");
        Answer<String> single = new Answer<>();
        // A single-product google_play order; its answer data is the serial that queryOrder uses
        // below.
        NdApiFacade.pay(activity, info, "google_play", "{}", null, to(single));
        assertEquals(0, await(single).code);
        info.setProductList("[{\"productId\":\"gem_60\",\"count\":2}]");
        Answer<String> multi = new Answer<>();
        // Setting productList makes this second order a multi-product one on paypal_web.
        NdApiFacade.pay(activity, info, "paypal_web", "{}", "p", to(multi));
        assertEquals(0, await(multi).code);

        Answer<String> order = new Answer<>();
        NdApiFacade.queryOrder(activity, to(order), "google_play", single.data);
        // The order just created is still unpaid.
        assertEquals("unpaid", await(order).data);
        Answer<String> none = new Answer<>();
        NdApiFacade.queryOrder(activity, to(none), "google_play", "P0");
        // A serial the server does not know answers -14.
        assertEquals(-14, await(none).code);
        Answer<OrderListResult> list = new Answer<>();
        NdApiFacade.queryOrderList(activity, "0", String.valueOf(System.currentTimeMillis() + 1000), 1, to(list));
        // Both orders placed above are counted in the total.
        assertEquals(2, await(list).data.getTotal());
        Answer<Integer> count = new Answer<>();
        NdApiFacade.queryCount(activity, "google_play", to(count));
        // Only the google_play order is counted, not the paypal_web one.
        assertEquals(Integer.valueOf(1), await(count).data);
    }
}
