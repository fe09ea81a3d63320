/*
 * Drives the union SDK's request paths end to end. Each test calls a public UnionGameSDK entry
 * point, or a UnionRequest, UnionRequestV1 or UnionRequestV3 method, with an Answer, then awaits
 * that Answer and checks its code, data and message. Login and switching go through the real
 * dialogs, which the tests find with ShadowDialog or DialogManager2 and click. The helpers at the
 * bottom build the inputs and wrap each request in that call-and-await pattern. Static SDK state
 * is shared across tests: the V3 host field, mDsid, mAccessSecret and the logged-in user. So every
 * test that changes it puts it back in a finally block, and init and logout bracket each test so
 * it starts initialised, with no user and no dialogs.
 */
package com.nd.union.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.paysdk.PaySdk;
import com.nd.union.BaseSDK;
import com.nd.union.R;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.sdk.GameSdkManager;
import com.nd.union.view.RetryDialog;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The union server's jobs, each through the SDK's own request code against the union server stand-in. */
public class UnionServerJobsTest extends GameHost {

    @Before
    public void init() throws Exception {
        // Dismissed first so that a dialog left from an earlier test can't be taken for one this
        // test waits on, since the helpers look at the latest shown dialog.
        DialogManager2.dismissAll();
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        // If init answers nonzero, the test stops here, before any request uses a session that was
        // never set up.
        assertEquals(0, await(init).code);
    }

    @After
    public void logout() throws Exception {
        UnionGameSDK.logout(activity);
        // Also clears the role set by trackEvent in the charge test, through the SDK instance that
        // sdk() reaches by reflection.
        sdk().clearRoleInfo();
        // Idling the main looper runs whatever logout posted to it before the dialogs are
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        DialogManager2.dismissAll();
    }

    @Test
    public void initLoadsTheConfigAndInitsDeviceSessions() throws Exception {
        // The @Before init has already given a session id, so it is checked without another call.
        assertFalse(TextUtils.isEmpty(UnionGameSDK.getSessionId()));
        // V3 init of two devices: each gets the session, and the new secret it gets signs what follows
        for (String device : new String[]{"device-a", "device-b"}) {
            // The flag is cleared before each device's call, so both passes start from the same
            // state.
            UnionRequestV3.initDeviceTokenSucess = false;
            Answer<String> init = new Answer<>();
            UnionRequestV3.initDeviceToken(activity, device, "", false, init);
            assertEquals(0, await(init).code);
            // The data is the dsid now held in UnionRequestV3.mDsid, so the second device's init
            // replaces what the first one stored.
            assertEquals(UnionRequestV3.mDsid, init.data);
        }
        // Code 0 shows that the server accepts a checksum made with the secret stored by the last
        // init.
        assertEquals(0, token(user("jobs-h")).code);
        // V1 init: two devices, two sessions
        Answer<String> a = new Answer<>(), b = new Answer<>();
        UnionRequestV1.initDeviceToken(activity, "", "device-a", "{}", "push-a", 0, a);
        UnionRequestV1.initDeviceToken(activity, "", "device-b", "{}", "push-b", 0, b);
        assertEquals(0, await(a).code);
        assertEquals(0, await(b).code);
        assertNotEquals(a.data, b.data);
        // a config load that fails offers a retry, which loads once the server is reachable again
        Answer<String> load = new Answer<>();
        Field host = UnionRequest.class.getDeclaredField("PRODUCT_API_HOST_V3");
        host.setAccessible(true);
        // The private static V3 host is pointed by reflection at port 1 on localhost, where
        // nothing listens, so the config load fails and the retry dialog appears.
        host.set(null, "http://127.0.0.1:1");
        try {
            UnionRequestV3.loadConfig(activity, true, load);
            until(() -> ShadowDialog.getLatestDialog() instanceof RetryDialog);
        } finally {
            // setServerHost puts the normal hosts back in finally. Then the retry's second load,
            // and the tests after this one, reach the server even if the wait above throws.
            UnionRequest.setServerHost(activity, false);
        }
        Dialog retry = ShadowDialog.getLatestDialog();
        // the first tick sets the text and disables the button; the countdown's end enables it
        until(() -> !text(retry).isEmpty() && retry.findViewById(R.id.nd_union_tv_confirm_btn_confirm).isEnabled());
        assertEquals(activity.getString(R.string.nd_union_net_error), text(retry));
        // Clicking confirm runs the load again with the host already reset, and it answers 0 with
        // the current dsid.
        retry.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
        assertEquals(0, await(load).code);
        assertEquals(UnionRequestV3.mDsid, load.data);
        assertEquals(0, token(user("jobs-h")).code);
    }

    @Test
    public void aRetryDialogCountsDownEachTimeItShows() {
        // The same instance is shown twice, so the countdown has to run again on the second show
        // for the wait to end.
        RetryDialog dialog = new RetryDialog(activity, 0, "tip", null);
        for (int i = 0; i < 2; i++) {
            dialog.show();
            until(() -> "tip".equals(text(dialog)) && dialog.findViewById(R.id.nd_union_tv_confirm_btn_confirm).isEnabled());
            // After the click the content is cleared. The second pass's wait can then end only
            // once showing the dialog sets the text again.
            dialog.findViewById(R.id.nd_union_tv_confirm_btn_confirm).performClick();
            ((TextView) dialog.findViewById(R.id.nd_union_tv_confirm_content)).setText("");
        }
    }

    @Test
    public void aConfigWhoseChecksumDoesNotMatchIsRefused() throws Exception {
        // The dsid and secret are saved because processing the config answer may overwrite them,
        // and the finally block puts them back for later tests.
        String dsid = UnionRequestV3.mDsid, secret = UnionRequestV3.mAccessSecret, key = "0123456789abcdef";
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The secret in the answer is encrypted with AES/ECB under the same key given to the
        // callback, so only the checksum, a fixed "0", is wrong.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        JSONObject answer = new JSONObject().put("dsid", "d1").put("checksum", "0")
                .put("secret", Base64.encodeToString(aes.doFinal("s1".getBytes("UTF-8")), Base64.NO_WRAP));
        Answer<String> load = new Answer<>();
        try {
            // The callback is driven directly with a success code and the crafted body, with no
            // network involved.
            new ConfigLoadCallback(key, activity, load, false).callback(0, answer.toString());
            // Idling runs the alert that the callback posts to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals(activity.getString(R.string.nd_union_load_config_checksum_invalid), text(alert));
            // A refused config shows the alert and leaves the Answer without any result.
            assertFalse(load.done);
            alert.dismiss();
        } finally {
            UnionRequestV3.mDsid = dsid;
            UnionRequestV3.mAccessSecret = secret;
        }
    }

    @Test
    public void loginChecksRiskThenExchangesAndRefreshesTheUnionToken() throws Exception {
        String google = login("Google").accountId;
        UnionUserInfo facebook = login("Facebook");
        assertNotEquals(google, facebook.accountId);
        // The union token must differ from the platform session it was exchanged for.
        String session = NdOverseasSdk.getUserInfo().getSessionId(), union = facebook.token;
        assertNotEquals(session, union);
        // the refresh, a minute before the union token expires, replaces the current account's token
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7200 - 60));
        until(() -> !union.equals(UnionGameSDK.getUserInfo().token));
        // Stopped here so that no refresh stays scheduled into the tests that follow.
        UnionRequestV3.stopRefreshToken();
        // the legacy API's exchange
        Answer<String> v1 = new Answer<>();
        // The V1 exchange gets the account id along with the session-prefixed token built by
        // user().
        UnionRequestV1.requestUnionToken(activity, user(facebook.accountId), v1);
        assertEquals(0, await(v1).code);
        assertFalse(v1.data.isEmpty());
        // a request whose checksum is made with another key is refused
        String secret = UnionRequestV3.mAccessSecret;
        // Swapped in the static field so that token() signs with it. The finally block restores it
        // so later requests are not refused.
        UnionRequestV3.mAccessSecret = "forged";
        try {
            Answer<String> forged = token(facebook);
            assertEquals(-2, forged.code);
            assertEquals("", forged.data);
            assertEquals("checksum invalid", forged.getMessage());
        } finally {
            UnionRequestV3.mAccessSecret = secret;
        }
    }

    /** A union token answer without expireIn, or with an empty token, is a failure: the login fails. */
    @Test
    public void aTokenAnswerWithoutExpiryOrTokenFails() throws Exception {
        // Two bodies are queued, one per request: the first for token(), the second for the
        // exchange inside the Google login.
        HttpServer server = answering(new ArrayDeque<>(Arrays.asList("{\"code\":1,\"data\":{\"token\":\"t1\"}}",
                "{\"code\":1,\"data\":{\"token\":\"\",\"expireIn\":7200}}")));
        Field host = UnionRequest.class.getDeclaredField("PRODUCT_API_HOST_V3");
        host.setAccessible(true);
        // The V3 host is pointed at this local server's address and port.
        host.set(null, "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort());
        try {
            assertEquals(-2, token(user("jobs-e")).code);
            // The login's own token exchange gets the second body, an empty token, so the whole
            // login answers -2 and leaves no user.
            assertEquals(-2, await(tap("Google")).code);
            assertNull(UnionGameSDK.getUserInfo());
        } finally {
            UnionRequest.setServerHost(activity, false);
            server.stop(0);
        }
    }

    /** The stand-in flags a fourth account on one device: after the alert, the switch answers -10 with no user. */
    @Test
    public void aRiskySwitchAlertsThenAnswersMinus10WithNoUser() throws Exception {
        // One login and two switches put three accounts on this device before the fourth one,
        // Instagram.
        for (String platform : new String[]{"Google", "Facebook", "Line"}) {
            login(platform);
        }
        Answer<UnionUserInfo> risky = tap("Instagram");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The switch answers only after the alert's positive button is clicked, and it ends with
        // -10 and null user info.
        assertEquals(-10, await(risky).code);
        assertNull(risky.data);
    }

    @Test
    public void chargeCreatesOrdersAndHandsThemToPay() throws Exception {
        UnionUserInfo info = login("Google");
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("serverId", "s1");
        // Sets role r1 and server s1 before any order is created; the @After clears the role.
        UnionGameSDK.trackEvent(activity, "enter_game", role);
        // One order is made by productId and one by a productList asking for two gem_60. Neither
        // has a game order id, and both are created with distinct ids.
        UnionOrderInfo one = order(pay("gem_60", null, null), 0), two = order(pay(null, "[{\"productId\":\"gem_60\",\"count\":2}]", null), 0);
        assertNotEquals(one.orderId, two.orderId);
        assertEquals("gem_60", one.productGear);
        UnionPayInfo paid = pay("gem_60", null, "G-1");
        UnionOrderInfo three = order(paid, 0);
        // The game order id G-1 creates an order once. The same id again answers -7 with no order,
        // the same lock that the third V1 call below runs into with G-2.
        assertNull(order(pay("gem_60", null, "G-1"), -7));
        // the legacy API: single, multi and a locked repeat
        String host = UnionRequest.getApiHost();
        Answer<UnionOrderInfo> v1 = new Answer<>(), multi = new Answer<>(), locked = new Answer<>();
        // The V1 path takes the full URL. The single and multiple endpoints differ only in their
        // path.
        UnionRequestV1.createOrder(activity, host + "/Order/Create.html", "120406", 1090, pay("gem_60", null, "G-2"), info, new JSONObject(), "1", v1);
        assertEquals(0, await(v1).code);
        UnionRequestV1.createOrder(activity, host + "/OrderMultiple/Create.html", "120406", 1090, pay(null, "[]", null), info, new JSONObject(), "1", multi);
        assertEquals(0, await(multi).code);
        assertNotEquals(v1.data.orderId, multi.data.orderId);
        UnionRequestV1.createOrder(activity, host + "/Order/Create.html", "120406", 1090, pay("gem_60", null, "G-2"), info, new JSONObject(), "1", locked);
        assertEquals(-7, await(locked).code);
        // charge: a fresh order goes to pay, which answers unpaid; an order paid for answers its id
        Answer<String> charge = new Answer<>(), pay = new Answer<>();
        UnionGameSDK.charge(activity, pay("gem_60", null, null), charge);
        // Charge makes a fresh order and hands it to pay, which answers -2 with "unpaid" because
        // nothing has marked that order paid.
        assertEquals(-2, await(charge).code);
        assertEquals("unpaid", charge.data);
        // Once order three is marked paid, platformPay, reached through sdk(), answers 0 with that
        // order's id.
        PaySdk.setPaid(three.orderId);
        sdk().platformPay(activity, paid, three, pay);
        assertEquals(0, await(pay).code);
        assertEquals(three.orderId, pay.data);
    }

    @Test
    public void oneTimeTokensForTwoAccountsAndNoneWithoutLogin() throws Exception {
        // The extra value "x" comes back unchanged in the answer's JSON, next to the token.
        Intent intent = new Intent("GET_ONETIME_TOKEN").putExtra("roleId", "r1").putExtra("serverId", "s1").putExtra("extra", "x");
        String first = null;
        for (String platform : new String[]{"Google", "Facebook"}) {
            UnionUserInfo info = login(platform);
            Answer<String> code = new Answer<>();
            UnionGameSDK.extraAction(activity, intent, code);
            JSONObject json = new JSONObject(await(code).data);
            assertEquals(0, code.code);
            assertEquals("x", json.getString("extra"));
            // The left operand is read before the assignment. So the first pass compares the token
            // with null, and the second requires the two accounts' tokens to differ.
            assertNotEquals(first, first = json.getString("oneTimeToken"));
            Answer<String> v1 = new Answer<>();
            // Given empty strings and an empty role, the V1 call still answers a non-empty token
            // for the account passed in.
            UnionRequestV1.getOneTimeToken(activity, "", "", "", info, new UnionRoleInfo(), v1);
            assertEquals(0, await(v1).code);
            assertFalse(new JSONObject(v1.data).getString("oneTimeToken").isEmpty());
        }
        UnionGameSDK.logout(activity);
        Answer<String> none = new Answer<>();
        UnionGameSDK.extraAction(activity, intent, none);
        // Once logged out there is no account, and the request answers -9.
        assertEquals(-9, await(none).code);
    }

    @Test
    public void redeemCodesOnceAndRefusesAnEmptyCode() throws Exception {
        login("Google");
        assertEquals(0, redeem("JOBS-R1").code);
        assertEquals(0, redeem("JOBS-R2").code);
        // Only the message in data is checked for the repeated code, not its code.
        assertEquals("redeem code already used", redeem("JOBS-R1").data);
        Answer<String> empty = redeem("");
        assertEquals(-2, empty.code);
        assertEquals("empty redeem code", empty.data);
    }

    @Test
    public void activityDetailThenAnOrderOncePerActivity() throws Exception {
        login("Facebook");
        // Each new activity code answers 8. ACT-1 again answers 5 below, because its reward was
        // already ordered.
        assertEquals(8, verify("ACT-1").code);
        assertEquals(8, verify("ACT-2").code);
        // the reward of an activity is ordered once; the verify itself still succeeds
        assertEquals(5, verify("ACT-1").code);
        // binding a platform while an activity runs orders its reward too
        Intent bind = new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG").putExtra("activityExtra", "{\"ActCode\":\"ACT-3\"}");
        Answer<String> bound = new Answer<>();
        // Opens the bind list with an activityExtra naming ACT-3. The answer comes only after a
        // platform is picked.
        UnionGameSDK.extraAction(activity, bind, bound);
        until(() -> DialogManager2.getCurrentDialog() instanceof BindThirdPlatformListDialog);
        ListView list = DialogManager2.getCurrentDialog().findViewById(Res.id.nd_lv_third_platforms);
        // The list holds ExtendPlatform items, and only the Google entry is clicked, by its
        // position.
        for (int i = 0; i < list.getCount(); i++) {
            if (((ExtendPlatform) list.getItemAtPosition(i)).getPlatform() == Platform.GOOGLE) {
                list.performItemClick(null, i, 0);
            }
        }
        // 7 is the bind's answer with the ACT-3 reward ordered.
        assertEquals(7, await(bound).code);
    }

    @Test
    public void pushTokensAndGenericPostsReachTheServer() throws Exception {
        // The log is cleared so that the count below sees only this test's lines.
        ShadowLog.clear();
        for (String token : new String[]{"push-1", "push-2"}) {
            Bundle b = new Bundle();
            b.putString("token", token);
            // setFcmToken takes no Answer, so its post shows up only in the hwsdk log.
            UnionGameSDK.sendMessage(activity, "setFcmToken", b);
            b = new Bundle();
            b.putString("serverId", "s1");
            b.putString("language", "en");
            b.putString("extInfo", "{}");
            Answer<Object> upload = new Answer<>();
            UnionGameSDK.sendMessage(activity, "uploadFcmParam", b, upload);
            assertEquals(0, await(upload).code);
        }
        // Two passes of setFcmToken and uploadFcmParam give the four successful post_async log
        // lines waited for here.
        until(() -> ShadowLog.getLogsForTag("hwsdk").stream().filter(l -> l.msg.equals("sendMessage post_async -> code=0, msg=ok")).count() >= 4);
        // post_async: the new and the old API, an empty post refused and a missing path
        Bundle param = new Bundle();
        param.putString("score", "10");
        // The new API answers JSON data that carries an id. The old API answers its result in the
        // message.
        Answer<Object> posted = post("/jsdk/data/save", true, param), old = post("/Data/Save.html", false, param);
        assertEquals(0, posted.code);
        assertTrue(new JSONObject((String) posted.data).has("id"));
        assertEquals(0, old.code);
        assertEquals("saved", old.getMessage());
        Answer<Object> empty = post("/jsdk/data/save", true, new Bundle());
        assertEquals(-2, empty.code);
        assertEquals("nothing to save", empty.getMessage());
        // A null path answers -3, apart from the -2 that the server gives an empty post.
        assertEquals(-3, post(null, true, param).code);
    }

    /**
     * Reads GameSdkManager's private gameSdk field by reflection, so that clearRoleInfo and
     * platformPay can be called on it directly.
     */
    private static BaseSDK sdk() throws Exception {
        Field gameSdk = GameSdkManager.class.getDeclaredField("gameSdk");
        gameSdk.setAccessible(true);
        return (BaseSDK) gameSdk.get(GameSdkManager.getInstance());
    }

    /** Logs in as the player does (a second account by switching): the login screen, then a third platform's button. */
    private UnionUserInfo login(String platform) throws Exception {
        Answer<UnionUserInfo> login = tap(platform);
        // Success is asserted here, so callers either get the user info or the test fails at the
        // login.
        assertEquals(0, await(login).code);
        return login.data;
    }

    /** Logs in, or switches when logged in, with the platform's button of the first login screen. */
    private Answer<UnionUserInfo> tap(String platform) throws Exception {
        Answer<UnionUserInfo> login = new Answer<>();
        // Logs in when there is no user and switches otherwise. Both show the third-platform login
        // screen waited for below.
        if (UnionGameSDK.getUserInfo() == null) {
            UnionGameSDK.login(activity, login);
        } else {
            UnionGameSDK.switchAccount(activity, login);
        }
        // The number of shown dialogs is taken before the wait, so that an earlier
        // ThirdLoginDialog that is still the latest one is not taken for the new one.
        int shown = ShadowDialog.getShownDialogs().size();
        until(() -> ShadowDialog.getShownDialogs().size() > shown && ShadowDialog.getLatestDialog() instanceof ThirdLoginDialog);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(Res.id.nd_layout_third_login);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Buttons are matched by their visible label. If no label equals the platform name,
            // nothing is clicked.
            if (platform.contentEquals(((Button) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        return login;
    }

    /** An account with its channel session, as the request classes take it. */
    private static UnionUserInfo user(String uin) {
        UnionUserInfo info = new UnionUserInfo();
        info.accountId = uin;
        // The token holds the channel session, "session-" plus the uin, for example
        // session-jobs-h.
        info.token = "session-" + uin;
        return info;
    }

    private Answer<String> token(UnionUserInfo info) throws Exception {
        Answer<String> token = new Answer<>();
        // Passes the GameSdkManager instance along with the user, then waits for the answer.
        UnionRequest.requestUnionToken(activity, info, GameSdkManager.getInstance(), token);
        return await(token);
    }

    /**
     * Price, count, amount and currency are fixed. Only the product id, the product list and the
     * game order id vary, and any of them may be null.
     */
    private static UnionPayInfo pay(String productId, String productList, String orderId) {
        UnionPayInfo pay = new UnionPayInfo();
        pay.productId = productId;
        pay.productName = "60 gems";
        pay.productList = productList;
        pay.orderId = orderId;
        pay.price = 99;
        pay.count = 1;
        pay.amount = 99;
        pay.currency = "USD";
        return pay;
    }

    private UnionOrderInfo order(UnionPayInfo pay, int code) {
        Bundle b = new Bundle();
        b.putSerializable("payInfo", pay);
        Answer<UnionOrderInfo> order = new Answer<>();
        UnionGameSDK.sendMessage(activity, "create_order", b, order);
        // The expected code is asserted here, and a failing code returns null data, as in the -7
        // case.
        assertEquals(code, await(order).code);
        return order.data;
    }

    private Answer<String> redeem(String code) {
        Answer<String> redeem = new Answer<>();
        // The code to redeem travels as customData, with ware type 1 and server s1.
        UnionGameSDK.extraAction(activity, new Intent("REDEEN_EXCHANGE").putExtra("wareType", "1").putExtra("customData", code).putExtra("serverId", "s1"), redeem);
        return await(redeem);
    }

    /** The player opens the third-platform page (its activity detail fetched first) and verifies there. */
    private Answer<String> verify(String act) throws Exception {
        // The SDK fetches the activity detail and writes it back into this same intent as
        // activityDetail, which the wait below watches for.
        Intent intent = new Intent("OPEN_THIRD_PLATFORM_INFO").putExtra("thirdPlatformType", 2).putExtra("activityExtra", "{\"ActCode\":\"" + act + "\",\"ItemId\":\"gift\",\"ProductName\":\"礼包\"}");
        Answer<String> verify = new Answer<>();
        UnionGameSDK.extraAction(activity, intent, verify);
        until(() -> intent.hasExtra("activityDetail") && DialogManager2.getCurrentDialog() != null);
        // The detail's activitystatus must be 1 before verify is clicked.
        assertEquals(1, new JSONObject(intent.getStringExtra("activityDetail")).getInt("activitystatus"));
        DialogManager2.getCurrentDialog().findViewById(Res.id.nd_btn_third_verify).performClick();
        return await(verify);
    }

    private Answer<Object> post(String path, boolean isNewApi, Bundle param) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putBoolean("isNewApi", isNewApi);
        // path and isNewApi choose the endpoint, and param is the body that is posted.
        b.putBundle("param", param);
        Answer<Object> post = new Answer<>();
        UnionGameSDK.sendMessage(activity, "post_async", b, post);
        return await(post);
    }

    private static String text(Dialog dialog) {
        // RetryDialog and the SDK's alerts share this content view id, so one reader serves both.
        return ((TextView) dialog.findViewById(R.id.nd_union_tv_confirm_content)).getText().toString();
    }

}
