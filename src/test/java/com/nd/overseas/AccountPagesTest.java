/*
 * Drives the account pages a game opens through extra actions. Each test logs in or initialises
 * through the inherited host and sends an Intent. It then finds the dialog that opened and acts on
 * it as a user or web page would, before reading the answer's code and data. Page URLs point at
 * the local PAGE address, and the assertions check how each dialog builds its URL from a token and
 * the game's parameters. Global app settings changed here are reset in finally blocks so later
 * tests start from the defaults.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.BindPhoneWebTokenDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.union.UnionGameSDK;
import com.nd.union.mvp.view.CustomerServiceDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The account's pages: bind email and phone, third platforms and the web-token pages. */
public class AccountPagesTest extends AccountHost {
    /**
     * Every page Intent carries this local address as its url, and the URL assertions compare
     * against it as a prefix; for example, a page opened without a login must read PAGE plus
     * "?a=1".
     */
    private static final String PAGE = "http://127.0.0.1:18602/page";

    /**
     * Puts url and gameParam extras on the action's Intent; when logged in, gameParam ends up
     * after the token, as in PAGE?token=...&from=game.
     */
    private static Intent page(String action, String gameParam) {
        return new Intent(action).putExtra("url", PAGE).putExtra("gameParam", gameParam);
    }

    /** Logs in a new account with a password, so its email is password-protected. */
    private void register() {
        login();
        Answer<Void> answer = new Answer<>();
        // The nanoTime suffix keeps the user name new on every call, so repeated registrations do
        // not reuse a name.
        NdApiFacade.register(activity, "u" + System.nanoTime(), "secret12", to(answer));
        // Code 0 is required here, so a failed registration stops the test before any page step.
        assertEquals(0, await(answer).code);
    }

    @Test
    public void bindEmailPassesThePasswordProtectPageFirst() throws Exception {
        register();
        // Switches OPEN_BIND_EMAIL to the new flow, where the password-protect page comes before
        // the bind dialog; it lives in global app info, so the finally block switches it off
        // again.
        NdOverseasSdk.getAppInfo().setUseNewEmailBind(true);
        try {
            // The answer is taken now but awaited only at the end, after both dialogs have been
            // driven.
            Answer<String> answer = extra(new Intent("OPEN_BIND_EMAIL"));
            BindEmailWebTokenDialog protect = dialog(BindEmailWebTokenDialog.class);
            String url = page(protect);
            // The greedy replaceAll keeps only what follows the last '=' of the cookie, so a
            // cookie "k=v" is sent back to the page as cookie=v.
            visit(url + "?cookie=" + CookieManager.getInstance().getCookie(url).replaceAll(".*=", ""));
            // The bind dialog is looked up only after this result, code 0 with the visited URL,
            // closes the protect step.
            protect.onResult(0, url);
            BindEmailDialog bind = dialog(BindEmailDialog.class);
            ((EditText) bind.findViewById(Res.id.nd_et_bind_email)).setText("safe@example.com");
            ((CheckBox) bind.findViewById(Res.id.nd_cb_bind_agreement)).setChecked(true);
            // Sending the code does not finish at once, so the test polls the server until it
            // holds a code for this address before typing it.
            bind.findViewById(Res.id.nd_btn_send_verify).performClick();
            until(() -> accountServer.emailCode("safe@example.com") != null);
            ((EditText) bind.findViewById(Res.id.nd_et_bind_verify)).setText(accountServer.emailCode("safe@example.com"));
            // The agreement box must be ticked and the code entered before the bind button is
            // pressed.
            bind.findViewById(Res.id.nd_btn_bind_email).performClick();
            assertEquals(0, await(answer).code);
            assertEquals("safe@example.com", answer.data);

            // With the cached account info cleared, the address read next cannot come from that
            // cache.
            InternalSdk.getInstance().setAccountInfo(null);
            assertEquals("safe@example.com", await(extra(new Intent("GET_BIND_EMAIL_INFO"))).data);
        } finally {
            NdOverseasSdk.getAppInfo().setUseNewEmailBind(false);
        }
    }

    @Test
    public void bindPhoneOpensItsPageAndTheMobileIsRead() throws Exception {
        login();
        // The gameParam "from=game" must become the last query part of the page URL, after the
        // token.
        Answer<String> answer = extra(page("OPEN_BIND_PHONE", "from=game"));
        BindPhoneWebTokenDialog phone = dialog(BindPhoneWebTokenDialog.class);
        String url = page(phone);
        assertTrue(url, url.startsWith(PAGE + "?token=") && url.endsWith("&from=game"));
        // The visit adds the mobile number as the page would, and onResult then reports the same
        // number with code 0.
        visit(url + "&mobile=5550100");
        phone.onResult(0, "5550100");
        assertEquals(0, await(answer).code);
        assertEquals("5550100", await(extra(new Intent("GET_BIND_PHONE_INFO"))).data);
    }

    @Test
    public void bindListBindsAndTheBoundListShowsIt() throws Exception {
        login();
        // Binding through the list answers 4 with the bound platform as JSON, and Line's thirdType
        // reads 3 here.
        Answer<String> bind = bind(Platform.LINE);
        assertEquals(4, bind.code);
        assertEquals(3, new JSONObject(bind.data).getInt("thirdType"));
        // The bound list is read back from the same SDK and must start with the Line entry just
        // bound.
        Answer<String> list = await(extra(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST")));
        assertEquals(0, list.code);
        assertEquals(3, new JSONArray(list.data).getJSONObject(0).getInt("thirdType"));
    }

    @Test
    public void thirdPlatformInfoVerifiesAnswering5AndUnbinds6() throws Exception {
        login();
        // Two platforms are bound first, so after Line is unbound exactly one entry, Facebook with
        // thirdType 2, must remain.
        assertEquals(4, bind(Platform.LINE).code);
        assertEquals(4, bind(Platform.FACEBOOK).code);
        // thirdPlatformType 3 picks the Line row; the same Intent is sent twice, once for verify
        // and once for unbind.
        Intent info = page("OPEN_THIRD_PLATFORM_INFO", "from=game").putExtra("thirdPlatformType", 3);
        Answer<String> verify = extra(info);
        dialog(ThirdBindInfoDialog.class).findViewById(Res.id.nd_btn_third_verify).performClick();
        // Verify answers 5 straight from the info dialog, without opening a page.
        assertEquals(5, await(verify).code);

        Answer<String> unbind = extra(info);
        dialog(ThirdBindInfoDialog.class).findViewById(Res.id.nd_btn_third_unbind).performClick();
        ThirdPlatformWebTokenDialog unbindPage = dialog(ThirdPlatformWebTokenDialog.class);
        visit(page(unbindPage));
        // Result 104 from the unbind page, with null data, is what makes the unbind action answer
        // 6.
        unbindPage.onResult(104, null);
        assertEquals(6, await(unbind).code);
        // the page unbound Line on the server, and the bound accounts were reloaded from it (user center's too)
        Answer<String> list = await(extra(new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST")));
        JSONArray bound = new JSONArray(list.data);
        assertEquals(1, bound.length());
        assertEquals(2, bound.getJSONObject(0).getInt("thirdType"));
        // The user info's third account map must drop Line too, not only the server's list.
        assertFalse(NdOverseasSdk.getUserInfo().getThirdAccountList().containsKey(Platform.LINE));
    }

    @Test
    public void webTokenPageCarriesATokenWhenLoggedInAndTheParamsWhenNot() {
        init();
        // Before a login the URL has no token, only '?' followed by the gameParam.
        Answer<String> out = await(extra(page("OPEN_WEB_TOKEN_DIALOG", "a=1")));
        assertEquals(0, out.code);
        assertEquals(PAGE + "?a=1", page(dialog(WebTokenDialog.class)));

        login();
        Answer<String> in = await(extra(page("OPEN_WEB_TOKEN_DIALOG", "a=1")));
        assertEquals(0, in.code);
        String url = page(dialog(WebTokenDialog.class));
        assertTrue(url, url.startsWith(PAGE + "?token=") && url.endsWith("&a=1"));
    }

    @Test
    public void webTokenPageWithoutACookieKeyLoadsItsPage() {
        init();
        // The anonymous subclass overrides getCookieTokenKey to return an empty string; the dialog
        // must still show PAGE with nothing added.
        WebTokenDialog bare = new WebTokenDialog(activity, PAGE, "t", true, false) {
            @Override
            public String getCookieTokenKey() {
                return "";
            }
        };
        bare.show();
        assertEquals(PAGE, page(bare));
    }

    @Test
    public void bindListShowsItsRowsBeforeALogin() {
        init();
        // The gameParam is an empty JSON object, and no login has happened when the list is
        // opened.
        extra(new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG").putExtra("gameParam", "{}"));
        ListView list = (ListView) dialog(BindThirdPlatformListDialog.class).findViewById(Res.id.nd_lv_third_platforms);
        // getView with a null convertView builds row 0 fresh from the adapter, so the bind label's
        // visibility reflects the state before any login.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(Res.id.nd_tv_bind_platform).getVisibility());
    }

    @Test
    public void accountCancellationAndCustomerServiceOpenTheirPages() {
        login();
        // Cancellation takes url and language extras instead of gameParam, and its page still
        // carries a token because a user is logged in.
        Intent cancel = new Intent("OPEN_ACCOUNT_CANCELLATION").putExtra("url", PAGE).putExtra("language", "0");
        assertEquals(0, await(extra(cancel)).code);
        assertTrue(page(dialog(WebTokenDialog.class)).startsWith(PAGE + "?token="));

        // The customer service page gets the gameParam after '?' and no token, even with a user
        // logged in.
        assertEquals(0, await(extra(page("OPEN_CUSTOMER_SERVICE_CENTER", "q=help"))).code);
        assertEquals(PAGE + "?q=help", page(dialog(CustomerServiceDialog.class)));
    }
}
