/*
 * Runs the overseas account flows from start to end. Each test begins initialised and logged out,
 * calls UnionGameSDK, and drives the account SDK's dialogs by waiting for a screen type, typing
 * into its fields and clicking. It then reads the outcome from the union answer, from
 * NdOverseasSdk's user info and from the listener codes that Heard collects. Accounts are made on
 * the account server with NdApiFacade and removed from the device store, so tests can type them
 * in. Options changed on the shared NdAppInfo are restored in finally blocks, and the last tests
 * check platformLogin's code mapping and BaseTask's key refresh against a local HTTP server.
 */
package com.nd.union.impl.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.account.AccountItem;
import com.nd.overseas.account.AccountStore;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.PreAccountInfo;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.UnionTool;
import com.sun.net.httpserver.HttpServer;

import java.security.KeyPairGenerator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as the game runs them: UnionGameSDK calls, the account SDK's screens typed into and clicked,
 * the union and account server stand-ins; then the rules they rest on.
 */
public class LoginFlowsTest extends GameHost {

    /** Every SDK listener event the game heard through SET_UNION_CALLBACK_LISTENER. */
    static class Heard extends UnionCallback<String> {
        /**
         * The two lists grow in step, so one index gives an event's code and its payload, which is
         * how indexOf(1002) finds the matching data.
         */
        final List<Integer> codes = new ArrayList<>();
        final List<String> data = new ArrayList<>();

        @Override
        public void callback(int code, String data) {
            codes.add(code);
            this.data.add(data);
        }
    }

    /** The answer of an account SDK call. */
    static class Result<T> extends NdCallbackListener<T> {
        /**
         * Stays null until the SDK answers; it is volatile so that until loops polling from the
         * test thread see the value the callback writes.
         */
        volatile Integer code;

        @Override
        public void callback(int code, T data) {
            this.code = code;
        }
    }

    /**
     * The shared app info that tests change options on; it is read after init because init
     * installs it.
     */
    private NdAppInfo app;

    @Before
    public void loggedOut() throws Exception {
        // Each test starts from an answered init and a completed logout, so no user from an
        // earlier test carries over.
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        assertEquals(0, await(init).code);
        Answer<String> out = new Answer<>();
        UnionGameSDK.logoutWithCallback(activity, out);
        await(out);
        app = InternalSdk.getInstance().getAppInfo();
    }

    /** Waits until the account SDK shows a screen of that type. */
    static BaseDialog screen(final Class<? extends BaseDialog> type) throws Exception {
        // Polls until the current dialog is both of the wanted type and showing, so its fields are
        // read from a visible screen.
        until(() -> type.isInstance(DialogManager2.getCurrentDialog()) && DialogManager2.getCurrentDialog().isShowing());
        return DialogManager2.getCurrentDialog();
    }

    static void type(BaseDialog screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** From the first login screen to the account screen; types name and password and clicks log in. */
    static BaseDialog typeLogin(String name, String password) throws Exception {
        // The caller must be on the first login screen, because typeLogin starts by clicking its
        // account-login button.
        screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_account_login).performClick();
        BaseDialog form = screen(LoginDialog.class);
        type(form, Res.id.nd_et_login_username, name);
        type(form, Res.id.nd_et_login_password, password);
        form.findViewById(Res.id.nd_btn_login).performClick();
        return form;
    }

    /**
     * Waits for a showing AlertDialog, clicks the given button (for example
     * DialogInterface.BUTTON_POSITIVE), then idles the looper so that the work posted by the click
     * runs.
     */
    static void clickAlert(int button) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void untilToast(final String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new account made on the account server (not saved on this device): {name, password, uin}. */
    String[] account() throws Exception {
        // The name is "p" plus the last nine digits of nanoTime, and the password is "pw" plus
        // name characters 1 to 6; for example, p123456789 gets pw123456.
        String name = "p" + System.nanoTime() % 1000000000L;
        Result<Void> made = new Result<>();
        NdApiFacade.register(activity, name, "pw" + name.substring(1, 7), made);
        until(() -> made.code != null);
        // Registering logs the new account in, so its uin is read from the SDK user; the account
        // is then dropped from the device store and the user is cleared, leaving a server account
        // this device does not remember.
        String uin = NdOverseasSdk.getUserInfo().getUin();
        AccountStore.removeAccount(activity, name);
        InternalSdk.getInstance().setUserInfo(null);
        return new String[]{name, "pw" + name.substring(1, 7), uin};
    }

    Answer<UnionUserInfo> login() {
        Answer<UnionUserInfo> login = new Answer<>();
        UnionGameSDK.login(activity, login);
        return login;
    }

    Heard listen() throws Exception {
        Heard heard = new Heard();
        // Heard is registered as the game's listener through extraAction; idling the looper lets
        // the registration run before the test goes on.
        UnionGameSDK.extraAction(activity, new Intent("SET_UNION_CALLBACK_LISTENER"), heard);
        ShadowLooper.idleMainLooper();
        return heard;
    }

    <T> Answer<T> action(String name) {
        Answer<T> answer = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent(name), answer);
        // Sends an extraAction that carries only the action name and awaits its answer.
        return await(answer);
    }

    @Test
    public void initAnswersZeroAtOnceWhenRepeatedAndMinus3WithoutNdAppId() throws Exception {
        Answer<Void> again = new Answer<>();
        UnionGameSDK.init(activity, again);
        assertEquals(0, await(again).code);
        JSONObject config = new JSONObject(UnionTool.readAssets(activity, "ChannelConfig.json"));
        config.remove("ndAppId");
        Answer<String> noAppId = new Answer<>();
        // Only ndAppId is removed from the real channel config, so -3 shows that the other keys
        // alone are not enough.
        new OverseasUnionImpl().initPlatformSdk(activity, config, noAppId);
        assertEquals(-3, noAppId.code);
    }

    @Test
    public void loginWithTypedAccountRefusesEmptyAndWrongInputOnTheScreen() throws Exception {
        String[] a = account();
        Answer<UnionUserInfo> login = login();
        screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_account_login).performClick();
        BaseDialog form = screen(LoginDialog.class);
        type(form, Res.id.nd_et_login_username, a[0]);
        // The log-in button stays disabled until both fields have text.
        assertFalse(form.findViewById(Res.id.nd_btn_login).isEnabled());
        type(form, Res.id.nd_et_login_password, "wrong1");
        assertTrue(form.findViewById(Res.id.nd_btn_login).isEnabled());
        form.findViewById(Res.id.nd_btn_login).performClick();
        // A wrong password shows the server's message as a toast, keeps the same form, and leaves
        // the union answer pending.
        untilToast("wrong user name or password");
        assertSame(form, DialogManager2.getCurrentDialog());
        assertFalse(login.done);

        type(form, Res.id.nd_et_login_password, a[1]);
        form.findViewById(Res.id.nd_btn_login).performClick();
        UnionUserInfo user = await(login).data;
        assertEquals(0, login.code);
        assertEquals(a[2], user.accountId);
        assertTrue(user.token.length() > 0);
        // The token handed to the game is not the account SDK's session id.
        assertNotEquals(NdOverseasSdk.getUserInfo().getSessionId(), user.token);
        assertFalse(DialogManager2.isDialogShowing());
    }

    @Test
    public void fastLoginOffersTheSavedAccountAndDeletesIt() throws Exception {
        String[] a = account();
        Answer<UnionUserInfo> first = login();
        typeLogin(a[0], a[1]);
        // This first login saves the account on the device, which makes the next login automatic.
        await(first);
        UnionGameSDK.logout(activity);
        // the second login on this device logs the saved account in by itself
        assertEquals(a[2], await(login()).data.accountId);

        // With the fast-login list on, switchAccount shows the saved accounts rather than logging
        // one in by itself; finally turns the list off again for later tests.
        app.setShowFastLoginList(true);
        try {
            Answer<UnionUserInfo> pick = new Answer<>();
            UnionGameSDK.switchAccount(activity, pick);
            BaseDialog list = screen(FastLoginListDialog.class);
            ListView rows = (ListView) list.findViewById(Res.id.nd_lv_fast_login);
            assertEquals(a[0], ((AccountItem) rows.getAdapter().getItem(0)).getUsername());
            list.findViewById(Res.id.nd_btn_fast_login).performClick();
            assertEquals(a[2], await(pick).data.accountId);

            Answer<UnionUserInfo> delete = new Answer<>();
            UnionGameSDK.switchAccount(activity, delete);
            list = screen(FastLoginListDialog.class);
            rows = (ListView) list.findViewById(Res.id.nd_lv_fast_login);
            // The delete control lives inside the row view, so the row is built with getView and
            // its delete view is clicked; the positive button of the confirming alert removes the
            // account.
            rows.getAdapter().getView(0, null, rows).findViewById(Res.id.nd_tv_history_delete).performClick();
            clickAlert(DialogInterface.BUTTON_POSITIVE);
            assertTrue(AccountStore.loadAccounts(activity).isEmpty());
            // With no saved account left, the first login screen shows; closing it answers -1.
            screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_close).performClick();
            assertEquals(-1, await(delete).code);
        } finally {
            app.setShowFastLoginList(false);
        }
    }

    @Test
    public void fastLoginListPutsThePickedAccountFirstThenTheNewest() throws Exception {
        // month is 30 days in milliseconds, and the three saved accounts are dated now, one month
        // back and two months back.
        long now = System.currentTimeMillis(), month = 30L * 24 * 3600 * 1000;
        JSONArray saved = new JSONArray().put(new JSONObject().put("username", "new").put("time", now))
                .put(new JSONObject().put("username", "old").put("time", now - month))
                .put(new JSONObject().put("username", "picked").put("time", now - 2 * month));
        // The saved accounts are written straight to the nd_accounts preferences; commit writes
        // them synchronously, before the dialog reads them.
        activity.getSharedPreferences("nd_accounts", 0).edit().putString("accounts", saved.toString()).commit();
        app.setShowFastLoginList(true);
        try {
            DialogManager2.showDialog(FastLoginListDialog.class, activity, new Class[]{boolean.class, NdCallbackListener.class},
                    new Object[]{false, new Result<NdUserInfo>()});
            ListView rows = (ListView) screen(FastLoginListDialog.class).findViewById(Res.id.nd_lv_fast_login);
            // Clicking row 2, "picked", moves it to the top, and the others stay newest first,
            // giving picked, new, old.
            rows.performItemClick(null, 2, 0);
            List<String> order = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                order.add(((AccountItem) rows.getAdapter().getItem(i)).getUsername());
            }
            assertEquals(Arrays.asList("picked", "new", "old"), order);
        } finally {
            app.setShowFastLoginList(false);
        }
    }

    @Test
    public void registerWithThePreMadeAccountLogsInAndTellsTheGame1000() throws Exception {
        Heard heard = listen();
        // Main login type 2 makes login open the register screen first; finally sets THIRD_LOGIN
        // again.
        Intent type = new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 2);
        UnionGameSDK.extraAction(activity, type, new Answer<Object>());
        try {
            Answer<UnionUserInfo> login = login();
            BaseDialog form = screen(RegisterDialog.class);
            form.findViewById(Res.id.nd_btn_pre_account).performClick();
            // The pre-made account button fills in the name later, so the test waits for it to be
            // non-empty.
            until(() -> ((EditText) form.findViewById(Res.id.nd_et_register_username)).length() > 0);
            String name = ((EditText) form.findViewById(Res.id.nd_et_register_username)).getText().toString();
            form.findViewById(Res.id.nd_btn_register).performClick();
            // Registering with the agreement unchecked shows that tip and keeps the form.
            untilToast(activity.getString(Res.string.nd_agreement_unchecked_tips));
            assertSame(form, DialogManager2.getCurrentDialog());

            form.findViewById(Res.id.nd_cb_register_agreement).performClick();
            form.findViewById(Res.id.nd_btn_register).performClick();
            assertEquals(0, await(login).code);
            assertEquals(name, NdOverseasSdk.getUserInfo().getUserName());
            assertEquals(login.data.accountId, NdOverseasSdk.getUserInfo().getUin());
            // The listener heard exactly one event, 1000, for this register-and-login.
            assertEquals(Arrays.asList(1000), heard.codes);
        } finally {
            app.setMainLoginType(MainLoginType.THIRD_LOGIN);
        }
    }

    @Test
    public void guestLoginByActionOnAFreshDeviceAndByTheGuestButton() throws Exception {
        // Clearing the session id makes the device look fresh to GUEST_LOGIN.
        InternalSdk.getInstance().setSessionId(null);
        Answer<UnionUserInfo> guest = action("GUEST_LOGIN");
        assertEquals(0, guest.code);
        assertTrue(NdOverseasSdk.getUserInfo().isGuest());
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), guest.data.accountId);
        // GET_ONETIME_TOKEN answers 0 for a logged-in guest.
        assertEquals(0, this.<String>action("GET_ONETIME_TOKEN").code);
        String uin = guest.data.accountId;
        // the saved guest has no password: the next login on this device logs it in by itself
        Answer<String> out = new Answer<>();
        UnionGameSDK.logoutWithCallback(activity, out);
        await(out);
        assertEquals(uin, await(login()).data.accountId);

        // not offered as a saved account, so the first screen shows with its guest button
        AccountStore.removeAccount(activity, NdOverseasSdk.getUserInfo().getUserName());
        UnionGameSDK.logout(activity);
        Answer<UnionUserInfo> login = guestButton();
        assertEquals(0, login.code);
        assertEquals(uin, login.data.accountId);
    }

    /** Logs in with the guest button of the first login screen. */
    Answer<UnionUserInfo> guestButton() throws Exception {
        // The guest button is shown only while this option is on; finally turns it off even when
        // the wait fails.
        app.setShowGuestLogin(true);
        try {
            Answer<UnionUserInfo> login = login();
            View button = screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_guest_login);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            return await(login);
        } finally {
            app.setShowGuestLogin(false);
        }
    }

    @Test
    public void thirdPartyLoginOffersTheDefaultListAndAnswersFromTheAccount() throws Exception {
        // The current default list is kept and cleared, so platforms 1 and 3 added below are the
        // only buttons; finally puts the old list back.
        List<Platform> shown = app.getDefaultThirdLoginList();
        app.setDefaultThirdLoginList(null);
        // what the channel does for "default_third_list": [1, 3]
        NdOverseasSdk.addDefaultThirdLoginList(activity, Platform.getPlatform(1), Platform.getPlatform(3));
        try {
            Answer<UnionUserInfo> login = login();
            ViewGroup buttons = (ViewGroup) screen(ThirdLoginDialog.class).findViewById(Res.id.nd_layout_third_login);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < buttons.getChildCount(); i++) {
                names.add(((Button) buttons.getChildAt(i)).getText().toString());
            }
            // The buttons appear in the order the platforms were added.
            assertEquals(Arrays.asList("Google", "Line"), names);
            buttons.getChildAt(0).performClick();
            assertEquals(0, await(login).code);
        } finally {
            app.setDefaultThirdLoginList(shown);
        }
        // GET_THIRD_PLATFORM_OPEN_ID must return the openId kept in the signin_Google preferences,
        // and GET_THIRD_PLATFORM_TYPE must return "1", the platform that was clicked.
        String openId = activity.getSharedPreferences("signin_Google", 0).getString("openId", null);
        assertEquals(openId, this.<String>action("GET_THIRD_PLATFORM_OPEN_ID").data);
        assertEquals("1", this.<String>action("GET_THIRD_PLATFORM_TYPE").data);
        // ACTION_MORE_USER_INFO answers JSON text whose uin is the account SDK user's.
        JSONObject more = new JSONObject(this.<String>action("ACTION_MORE_USER_INFO").data);
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), more.getString("uin"));
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), UnionGameSDK.getUserInfo().accountId);
        assertEquals(NdOverseasSdk.getLoginTransId(), UnionGameSDK.getLoginTransId());
        assertTrue(UnionGameSDK.getLoginTransId().length() > 0);
        // the saved third account has no password: the next login on this device logs it in by itself
        String uin = UnionGameSDK.getUserInfo().accountId;
        Answer<String> out = new Answer<>();
        UnionGameSDK.logoutWithCallback(activity, out);
        await(out);
        assertEquals(uin, await(login()).data.accountId);
    }

    @Test
    public void switchAccountReplacesTheUser() throws Exception {
        // Two server accounts: the test logs in as a and then switches to b.
        String[] a = account(), b = account();
        Answer<UnionUserInfo> login = login();
        typeLogin(a[0], a[1]);
        await(login);
        Answer<UnionUserInfo> change = new Answer<>();
        UnionGameSDK.switchAccount(activity, change);
        // switchAccount brings back the first login screen, so typing b's credentials there
        // completes the switch.
        typeLogin(b[0], b[1]);
        assertEquals(b[2], await(change).data.accountId);
        assertEquals(b[2], UnionGameSDK.getUserInfo().accountId);
    }

    @Test
    public void switchInsideTheSdkTellsTheGame1002WithTheNewUser() throws Exception {
        String[] b = account();
        // The listener is registered before the guest logs in, so it hears the switch made inside
        // the SDK.
        Heard heard = listen();
        guestButton();
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("serverId", "s1");
        // enter_game sets the role, so the charge below gets as far as the bind prompt.
        UnionGameSDK.trackEvent(activity, "enter_game", role);
        UnionPayInfo pay = new UnionPayInfo();
        pay.productId = "gem_60";
        pay.price = 99;
        pay.count = 1;
        pay.amount = 99;
        Answer<String> charge = new Answer<>();
        UnionGameSDK.charge(activity, pay, charge);
        // a guest without email is asked to bind first: "bind" opens the user center, where the guest switches
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        screen(UserCenterDialog.class).findViewById(Res.id.nd_btn_uc_switch).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        typeLogin(b[0], b[1]);
        // The 1002 payload is JSON with the new user's accountId and the same token the union
        // layer now holds.
        until(() -> heard.codes.contains(1002));
        JSONObject user = new JSONObject(heard.data.get(heard.codes.indexOf(1002)));
        assertEquals(b[2], user.getString("accountId"));
        assertEquals(UnionGameSDK.getUserInfo().token, user.getString("token"));
        assertEquals(0, this.<String>action("GET_ONETIME_TOKEN").code);
        // The charge started by the guest answers -2 once the user has changed.
        assertEquals(-2, await(charge).code);
    }

    @Test
    public void logoutClearsBothLayersAndChargeAnswersMinus5() throws Exception {
        String[] a = account();
        Answer<UnionUserInfo> login = login();
        typeLogin(a[0], a[1]);
        await(login);
        Answer<String> out = new Answer<>();
        UnionGameSDK.logoutWithCallback(activity, out);
        assertEquals(0, await(out).code);
        assertNull(UnionGameSDK.getUserInfo());
        assertNull(NdOverseasSdk.getUserInfo());
        Answer<String> charge = new Answer<>();
        UnionGameSDK.charge(activity, new UnionPayInfo(), charge);
        // Charge checks for a user before anything else, so an empty UnionPayInfo still answers
        // -5.
        assertEquals(-5, await(charge).code);
    }

    @Test
    public void sessionEndedOnTheServerTellsTheGame1006ThenRelogs1007() throws Exception {
        String[] a = account();
        Heard heard = listen();
        Answer<UnionUserInfo> login = login();
        typeLogin(a[0], a[1]);
        await(login);
        // the login's platform lookup is done, then the server forgets the session
        until(() -> !NdOverseasSdk.getUserInfo().getUnBindPlatformList().isEmpty());
        Result<Void> ended = new Result<>();
        // This ends the session on the server only; the device still holds the user until the next
        // call meets the ended session.
        NdApiFacade.logout(activity, ended);
        until(() -> ended.code != null);
        // This call meets the ended session: the game hears 1006, the SDK user is cleared, and the
        // login screens open again, so typing the same account gives 1007.
        UnionGameSDK.extraAction(activity, new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST"), new Answer<Object>());
        until(() -> heard.codes.contains(1006));
        assertNull(NdOverseasSdk.getUserInfo());
        typeLogin(a[0], a[1]);
        until(() -> heard.codes.contains(1007));
        assertEquals(a[2], UnionGameSDK.getUserInfo().accountId);
    }

    /** OverseasUnionImpl.platformLogin: -8 before init, -12 (closed) becomes -1, another failure -2. */
    @Test
    public void platformLoginMapsTheAccountSdkCodes() throws Exception {
        Answer<UnionUserInfo> early = new Answer<>();
        new OverseasUnionImpl().platformLogin(activity, early);
        // A new OverseasUnionImpl that was never initialised answers -8 before returning, so no
        // await is needed.
        assertEquals(-8, early.code);

        Answer<UnionUserInfo> closed = login();
        screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_close).performClick();
        assertEquals(-1, await(closed).code);

        // the saved password no longer works: the automatic login fails and the account screen opens with the name
        String[] a = account();
        Result<Void> in = new Result<>();
        NdApiFacade.loginWithPassword(activity, in, a[0], a[1], false, false);
        until(() -> in.code != null);
        Result<Void> changed = new Result<>();
        NdApiFacade.changePassword(activity, a[1], "new" + a[1], changed);
        until(() -> changed.code != null);
        // Clearing the SDK user makes login() start over from the device's saved account, which
        // still holds the old password.
        InternalSdk.getInstance().setUserInfo(null);
        Answer<UnionUserInfo> failed = login();
        assertEquals(-2, await(failed).code);
        // The union answer carries the server's message along with -2.
        assertEquals("wrong user name or password", failed.getMessage());
        assertEquals(a[0], ((EditText) screen(LoginDialog.class).findViewById(Res.id.nd_et_login_username)).getText().toString());
    }

    /** The register screen's checks, in their order: account name, password, password equal to the name. */
    @Test
    public void registerScreenRefusesBadNamesAndPasswords() throws Exception {
        Answer<UnionUserInfo> login = login();
        screen(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_account_login).performClick();
        screen(LoginDialog.class).findViewById(Res.id.nd_tv_register).performClick();
        BaseDialog form = screen(RegisterDialog.class);
        form.findViewById(Res.id.nd_cb_register_agreement).performClick();
        // Each row is a name, a password and the expected string resource name; the rows cover a
        // name starting with a digit, a 4-character and a 21-character name, an empty password, a
        // 5-character and a 13-character password, a space, and a password equal to the name.
        String[][] refused = {{"9player", "secret1", "nd_91acount_check"}, {"play", "secret1", "nd_91acount_check"},
                {"player_one_two_three_", "secret1", "nd_91acount_check"}, {"player1", "", "nd_error_password_empty"},
                {"player1", "12345", "nd_password_check"}, {"player1", "1234567890123", "nd_password_check"},
                {"player1", "pass word", "nd_password_check"}, {"player1", "player1", "nd_password_and_user_name_cannot_same"}};
        for (String[] r : refused) {
            // Resetting clears the previous row's toast, so each row reads its own message.
            ShadowToast.reset();
            type(form, Res.id.nd_et_register_username, r[0]);
            type(form, Res.id.nd_et_register_password, r[1]);
            form.findViewById(Res.id.nd_btn_register).performClick();
            // The expected text is looked up by resource name, so the comparison uses the string
            // as it appears on screen.
            int tip = activity.getResources().getIdentifier(r[2], "string", activity.getPackageName());
            assertEquals(r[0] + "/" + r[1], activity.getString(tip), ShadowToast.getTextOfLatestToast());
            assertSame(form, DialogManager2.getCurrentDialog());
        }
        // None of the refused tries logged in, so the union answer is still pending.
        assertFalse(login.done);
    }

    /** BaseTask: 1002 on device init stores the key and sends again once; 1002 elsewhere and code 2 on init fail. */
    @Test
    public void baseTaskRefreshesTheKeyOnceAndReportsOtherCodes() throws Exception {
        // A newly generated RSA public key in X.509 encoding, Base64 text, fills the PubKey of the
        // key-refresh answer.
        String key = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        // The server hands out answers in order: 1002 with a key and then success for the first
        // registerDeviceId, 1002 without a key for fetchPreAccount, and code 2 for the second
        // registerDeviceId.
        final Deque<String> answers = new ArrayDeque<>(Arrays.asList("{\"ResultCode\":1002,\"PubKey\":\"" + key + "\"}",
                "{\"ResultCode\":0,\"SessionId\":\"s1\"}", "{\"ResultCode\":1002,\"Result\":\"old key\"}",
                "{\"ResultCode\":2,\"Result\":\"unknown\"}"));
        HttpServer server = answering(answers);
        String host = app.getApiHost(), session = InternalSdk.getInstance().getSessionId();
        // The API host points at the local server; finally restores the host and session id and
        // stops the server.
        app.setApiHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Result<Void> init = new Result<>();
            NdApiFacade.registerDeviceId(activity, init);
            until(() -> init.code != null);
            assertEquals(0, (int) init.code);
            assertEquals("s1", InternalSdk.getInstance().getSessionId());
            // Two answers were used, so the request was sent again exactly once after the key was
            // stored.
            assertEquals(2, answers.size());

            Result<PreAccountInfo> other = new Result<>();
            NdApiFacade.fetchPreAccount(activity, other);
            until(() -> other.code != null);
            // A 1002 outside device init is reported as -1002 without a retry.
            assertEquals(-1002, (int) other.code);

            // A logged-in user is installed so the test can see that the failing device init logs
            // it out: code 2 answers -2 and isLoggedIn turns false.
            InternalSdk.getInstance().setUserInfo(new NdUserInfo(new JSONObject("{\"Uin\":\"7\",\"SessionId\":\"u7\"}")));
            Result<Void> again = new Result<>();
            NdApiFacade.registerDeviceId(activity, again);
            until(() -> again.code != null);
            assertEquals(-2, (int) again.code);
            assertFalse(InternalSdk.getInstance().isLoggedIn());
        } finally {
            app.setApiHost(host);
            InternalSdk.getInstance().setSessionId(session);
            server.stop(0);
        }
    }
}
