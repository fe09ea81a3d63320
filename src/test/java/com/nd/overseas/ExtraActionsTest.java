/*
 * Exercises the actions a game sends through UnionGameSDK.extraAction and sendMessage: confirm and
 * alert dialogs, language, login-screen settings and listeners. It also calls two private helpers
 * of OverseasUnionImpl by reflection. Every call answers through an Answer whose code is asserted,
 * 0 on success and negative codes for cancel, bad input or a lost session. Settings written into
 * global app info or saved preferences are reset in finally blocks, because the next test reuses
 * the same SDK state.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.util.AppUtils;
import com.nd.union.UnionGameSDK;
import com.nd.union.impl.overseas.OverseasUnionImpl;
import com.nd.union.model.UnionUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/** The dialogs, language and settings actions the game sends through extraAction and sendMessage. */
public class ExtraActionsTest extends AccountHost {
    /**
     * Fills the Bundle that sendMessage reads for a dialog, with a title, the content and both
     * button texts; the code string picks the kind of dialog. The answer is returned unawaited so
     * the test can press a button first.
     */
    private Answer<String> message(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Title");
        bundle.putString("content", "Quit the battle?");
        bundle.putString("cancelText", "No");
        bundle.putString("confirmText", "Yes");
        Answer<String> answer = new Answer<>();
        UnionGameSDK.sendMessage(activity, code, bundle, answer);
        return answer;
    }

    @Test
    public void confirmDialogAnswers0OnConfirmAndMinus1OnCancel() {
        init();
        // SHOW_CONFIRM_DIALOG given only content shows OK on its positive button, while the
        // sendMessage path below uses the Bundle's own texts.
        Answer<String> confirm = extra(new Intent("SHOW_CONFIRM_DIALOG").putExtra("content", "Sure?"));
        assertEquals("OK", dialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, await(confirm).code);
        // The same confirm dialog opened by sendMessage shows the Bundle's content, and pressing
        // its negative button answers -1.
        Answer<String> cancel = message("show_confirm_dialog");
        assertEquals("Quit the battle?", ((android.widget.TextView) dialog(AlertDialog.class).findViewById(android.R.id.message)).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, await(cancel).code);
    }

    @Test
    public void alertDialogAnswers0OnItsButton() {
        init();
        // The alert has a single button labelled with the Bundle's confirmText, and pressing it
        // answers 0.
        Answer<String> alert = message("show_alert_dialog");
        assertEquals("Yes", dialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, await(alert).code);
    }

    @Test
    public void aNullIntentAnswersMinus3() {
        init();
        // A null Intent has no action to dispatch and answers -3 instead of throwing.
        assertEquals(-3, await(extra(null)).code);
    }

    @Test
    public void languageIsAppliedRememberedAndRead() {
        init();
        try {
            // Without isRemember the language holds for this session only: the locale changes to
            // Traditional Chinese and GET_LANGUAGE reads ZH_TW, but the saved language stays
            // empty.
            assertEquals(0, await(extra(new Intent("SET_LANGUAGE").putExtra("lan", "ZH_TW"))).code);
            assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().locale);
            assertEquals("ZH_TW", await(extra(new Intent("GET_LANGUAGE"))).data);
            assertEquals("", AppUtils.getLanguage(activity));

            // With isRemember true the language is saved as well, and the locale's language code
            // becomes vi.
            assertEquals(0, await(extra(new Intent("SET_LANGUAGE").putExtra("lan", "VI").putExtra("isRemember", true))).code);
            assertEquals("vi", activity.getResources().getConfiguration().locale.getLanguage());
            assertEquals("VI", await(extra(new Intent("GET_LANGUAGE"))).data);
            // a language for this session only is the one in use, over the remembered one
            assertEquals(0, await(extra(new Intent("SET_LANGUAGE").putExtra("lan", "ZH_CN"))).code);
            assertEquals("ZH_CN", await(extra(new Intent("GET_LANGUAGE"))).data);
        } finally {
            // Clears the saved language and goes back to EN so later tests start in English with
            // nothing remembered.
            AppUtils.saveLanguage(activity, "");
            await(extra(new Intent("SET_LANGUAGE").putExtra("lan", "EN")));
        }
    }

    @Test
    public void mainLoginTypeChoosesTheFirstLoginScreen() {
        init();
        try {
            // Type 1 makes LoginDialog the first screen and type 2 makes it RegisterDialog, while
            // an unknown type such as 9 answers -2.
            assertEquals(0, await(extra(new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 1))).code);
            UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
            // The login screen is dismissed so the next login call opens a fresh first screen.
            dialog(LoginDialog.class).dismiss();
            assertEquals(0, await(extra(new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 2))).code);
            UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
            dialog(RegisterDialog.class);
            assertEquals(-2, await(extra(new Intent("SET_MAIN_LOGIN_TYPE").putExtra("mainLoginType", 9))).code);
        } finally {
            // Puts back THIRD_LOGIN, the setting under which other tests open ThirdLoginDialog
            // first.
            NdOverseasSdk.getAppInfo().setMainLoginType(com.nd.overseas.sdk.MainLoginType.THIRD_LOGIN);
        }
    }

    @Test
    public void forgotPasswordOfTheLoginScreenOpensTheGamesPage() {
        init();
        String url = "http://127.0.0.1:18602/page?forgot=1";
        // The game's forget-password URL replaces the default link; the finally block resets it to
        // null.
        assertEquals(0, await(extra(new Intent("SET_FORGET_PWD_URL").putExtra("forgetPwdUrl", url))).code);
        try {
            UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
            // Reaching the link takes two screens: the account button on the third-login screen,
            // then the link on the login screen.
            dialog(ThirdLoginDialog.class).findViewById(Res.id.nd_btn_account_login).performClick();
            dialog(LoginDialog.class).findViewById(Res.id.nd_tv_forget_password).performClick();
            assertEquals(url, page(dialog(WebAgreementDialog.class)));
        } finally {
            NdOverseasSdk.getAppInfo().setForgetPwdUrl(null);
        }
    }

    @Test
    public void thirdLoginTimeOutEndsTheWaitWithANetworkError() {
        init();
        // a wait that is over before any answer can come
        assertEquals(0, await(extra(new Intent("SET_THIRD_LOGIN_TIME_OUT").putExtra("loginTimeOut", 0.0001))).code);
        try {
            UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
            ((ViewGroup) dialog(ThirdLoginDialog.class).findViewById(Res.id.nd_layout_third_login)).getChildAt(0).performClick();
            until(() -> activity.getString(Res.string.nd_net_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The timeout is written back to 0 so later logins are not cut short by this test's
            // value.
            NdOverseasSdk.getAppInfo().setLoginTimeOut(0);
        }
    }

    @Test
    public void defaultGuestLoginLogsTheGuestInWithoutAScreen() {
        init();
        // Both the guest option and the default guest flag are set; login then answers 0 with no
        // screen driven, and the user is a guest.
        NdOverseasSdk.setShowGuestLogin(true);
        try {
            assertEquals(0, await(extra(new Intent("SET_DEFAULT_GUEST_LOGIN").putExtra("defaultGuestLogin", true))).code);
            Answer<UnionUserInfo> login = new Answer<>();
            UnionGameSDK.login(activity, login);
            assertEquals(0, await(login).code);
            assertTrue(NdOverseasSdk.getUserInfo().isGuest());
        } finally {
            NdOverseasSdk.setShowGuestLogin(false);
            NdOverseasSdk.getAppInfo().setDefaultGuestLogin(false);
        }
    }

    @Test
    public void analyticsListenerHearsTheSdksEvents() throws Exception {
        login();
        // The listener's answer is taken before GET_BIND_EMAIL_INFO runs, so the event that call
        // raises is the one it receives.
        Answer<String> events = extra(new Intent("SET_ANALY_EVENT_LISTENER"));
        extra(new Intent("GET_BIND_EMAIL_INFO"));
        JSONObject event = new JSONObject(await(events).data);
        assertEquals("ndsdk_user_get_email", event.getString("eventType"));
        // The logged-in account has no bound email, so the event's email field is empty.
        assertEquals("", event.getJSONObject("eventJson").getString("email"));
    }

    @Test
    public void customerCenterCallbackHearsTheSdkInitialiseAgainAfterALostSession() {
        login();
        // After the facade logout drops the session, GET_BIND_PHONE_INFO answers -2, and the
        // customer center callback hears code 0 when the SDK initialises again.
        Answer<Object> again = extra(new Intent("SET_CUSTOMER_CENTER_CALLBACK"));
        NdApiFacade.logout(activity, null);
        Answer<String> mobile = extra(new Intent("GET_BIND_PHONE_INFO"));
        assertEquals(0, await(again).code);
        assertEquals(-2, await(mobile).code);
    }

    private static Object call(String name, Class<?> type, Object arg) throws Exception {
        // Looks up a private one-argument method and calls it on a new OverseasUnionImpl;
        // setAccessible is needed because the method is not public, and the result comes back
        // boxed.
        Method method = OverseasUnionImpl.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return method.invoke(new OverseasUnionImpl(), arg);
    }

    @Test
    public void activityIsValidOnlyWhileOpenForTheUser() throws Exception {
        // A valid activity needs activitystatus 1, userActivityStatus 1 and a current time
        // strictly between startTime and endTime; the suffix closes the JSON with that time.
        String open = "{\"activitystatus\":1,\"userActivityStatus\":1,\"startTime\":1000,\"endTime\":2000,\"systemCurrentTime\":";
        assertTrue((Boolean) call("isActivityValid", String.class, open + "1500}"));
        // Both bounds are exclusive: 1500 is valid, but a current time of 1000 or 2000 is not.
        assertFalse((Boolean) call("isActivityValid", String.class, open + "1000}"));
        assertFalse((Boolean) call("isActivityValid", String.class, open + "2000}"));
        assertFalse((Boolean) call("isActivityValid", String.class, open.replace("\"userActivityStatus\":1", "\"userActivityStatus\":0") + "1500}"));
        assertFalse((Boolean) call("isActivityValid", String.class, open.replace("\"activitystatus\":1", "\"activitystatus\":2") + "1500}"));
        // A status other than 1, or text that is not JSON at all, answers false.
        assertFalse((Boolean) call("isActivityValid", String.class, "not json"));
    }

    @Test
    public void customerTextsAreMappedByLayout() throws Exception {
        // Two layouts: login with two id and text pairs, and pay with an empty values array.
        JSONArray texts = new JSONArray("[{\"layoutName\":\"login\",\"values\":[{\"id\":\"title\",\"text\":\"Hi\"},{\"id\":\"ok\",\"text\":\"Go\"}]},"
                + "{\"layoutName\":\"pay\",\"values\":[]}]");
        @SuppressWarnings("unchecked")
        Map<String, String[][]> map = (Map<String, String[][]>) call("buildCustomerTextMap", JSONArray.class, texts);
        assertEquals(2, map.size());
        // Each layout maps to rows of [id, text] in array order, so login's row 1 column 1 is Go
        // and row 0 column 0 is title.
        assertEquals("Go", map.get("login")[1][1]);
        assertEquals("title", map.get("login")[0][0]);
        assertEquals(0, map.get("pay").length);
        // A null array gives an empty map, while an entry without values makes the whole result
        // null.
        assertTrue(((Map<?, ?>) call("buildCustomerTextMap", JSONArray.class, null)).isEmpty());
        assertNull(call("buildCustomerTextMap", JSONArray.class, new JSONArray("[{\"layoutName\":\"x\"}]")));
    }
}
