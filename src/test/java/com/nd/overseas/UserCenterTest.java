/*
 * Drives the user center dialog opened through UnionGameSDK's OPEN_USER_CENTER action and checks
 * the result codes the game receives. The codes are 4 for binding a platform, 15 for unbinding, 3
 * for closing after an email bind, and 2 for switching account or for opening while logged out.
 * open sends the intent and returns the shown dialog. tap waits for the platform list's adapter
 * and clicks the row whose platform matches. One Answer is reused across several steps of a test,
 * with its done flag reset between them, and AppInfo flags set for a test are switched back
 * afterwards.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.union.UnionGameSDK;

import org.json.JSONObject;
import org.junit.Test;

public class UserCenterTest extends AccountHost {
    private UserCenterDialog open(Answer<String> answer, String url, String gameParam) {
        Intent intent = new Intent("OPEN_USER_CENTER");
        intent.putExtra("url", url);
        intent.putExtra("gameParam", gameParam);
        UnionGameSDK.extraAction(activity, intent, answer);
        return dialog(UserCenterDialog.class);
    }

    private void tap(UserCenterDialog center, Platform platform) {
        ListView list = (ListView) center.findViewById(Res.id.nd_lv_uc_platforms);
        // The adapter may arrive after the dialog shows, so rows are read only once it is set.
        until(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ExtendPlatform) list.getAdapter().getItem(i)).getPlatform() == platform) {
                // The view argument is null and the id is 0; only the position selects the row.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // A platform that is not in the list fails the test instead of letting it go on without a
        // tap.
        throw new AssertionError(platform + " not listed");
    }

    @Test
    public void bindingAPlatformAnswers4AndUnbindingIt15() throws Exception {
        login();
        // With unbind shown in the user center, a second tap on a bound platform starts an unbind
        // instead of another bind.
        NdOverseasSdk.getAppInfo().setShowUnBindInUs(true);
        try {
            Answer<String> answer = new Answer<>();
            UserCenterDialog center = open(answer, "http://127.0.0.1:18602/unbind", "GameType=1");
            tap(center, Platform.LINE);
            assertEquals(4, await(answer).code);
            // LINE reports thirdPlatformType 3 in the answer data, and the same type is stored as
            // the first bound platform.
            assertEquals("{\"thirdPlatformType\":3}", answer.data);
            assertEquals(3, NdOverseasSdk.getUserInfo().getHasBindPlatformList().get(0).getThirdType());

            // Resetting done makes the next await wait for the unbind answer instead of returning
            // the bind answer at once.
            answer.done = false;
            tap(center, Platform.LINE);
            // Confirming the unbind prompt opens the web token page.
            press(AlertDialog.BUTTON_POSITIVE);
            ThirdPlatformWebTokenDialog unbindPage = dialog(ThirdPlatformWebTokenDialog.class);
            visit(page(unbindPage));
            // The page's result is fed in directly with code 104. A second prompt then needs its
            // positive button before the center answers 15.
            unbindPage.onResult(104, null);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(15, await(answer).code);
            // LINE is gone from the third-party account list after the unbind.
            assertFalse(NdOverseasSdk.getUserInfo().getThirdAccountList().containsKey(Platform.LINE));
        } finally {
            NdOverseasSdk.getAppInfo().setShowUnBindInUs(false);
        }
    }

    @Test
    public void closingAfterBindingAnEmailAnswers3() throws Exception {
        login();
        // With the new email bind, the center's bind button opens BindEmailDialog, which takes an
        // email, an agreement tick, a verification code and a password.
        NdOverseasSdk.getAppInfo().setUseNewEmailBind(true);
        Answer<String> answer = new Answer<>();
        UserCenterDialog center = open(answer, null, null);
        center.findViewById(Res.id.nd_btn_uc_bind_email).performClick();
        BindEmailDialog bind = dialog(BindEmailDialog.class);
        ((EditText) bind.findViewById(Res.id.nd_et_bind_email)).setText("me@example.com");
        ((android.widget.CheckBox) bind.findViewById(Res.id.nd_cb_bind_agreement)).setChecked(true);
        bind.findViewById(Res.id.nd_btn_send_verify).performClick();
        // The account server issues the code, so the test polls until the server has recorded one
        // for the address.
        until(() -> accountServer.emailCode("me@example.com") != null);
        ((EditText) bind.findViewById(Res.id.nd_et_bind_verify)).setText(accountServer.emailCode("me@example.com"));
        ((EditText) bind.findViewById(Res.id.nd_et_bind_password)).setText("secret12");
        bind.findViewById(Res.id.nd_btn_bind_email).performClick();
        until(() -> !bind.isShowing());
        // The flag is switched off before the remaining checks so it does not carry into later
        // tests.
        NdOverseasSdk.getAppInfo().setUseNewEmailBind(false);
        // the bind runs once: no second bind screen
        assertNull(shown(BindEmailDialog.class));
        center.findViewById(Res.id.nd_btn_close).performClick();
        assertEquals(3, await(answer).code);
        // The answer's JSON accountId matches the SDK user's uin, and the new email is kept on the
        // account info.
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), new JSONObject(answer.data).optString("accountId"));
        assertEquals("me@example.com", InternalSdk.getInstance().getAccountInfo().getEmail());
    }

    @Test
    public void switchingInsideAnswers2WithTheNewUser() throws Exception {
        // login returns the guest's details; that accountId must not appear in the answer after
        // the switch.
        String guest = login().accountId;
        Answer<String> answer = new Answer<>();
        open(answer, null, null).findViewById(Res.id.nd_btn_uc_switch).performClick();
        // Confirming the switch prompt brings up the third-party login screen.
        press(AlertDialog.BUTTON_POSITIVE);
        ViewGroup buttons = (ViewGroup) dialog(ThirdLoginDialog.class).findViewById(Res.id.nd_layout_third_login);
        // The first third-party button logs in a new user.
        buttons.getChildAt(0).performClick();
        assertEquals(2, await(answer).code);
        assertFalse(new JSONObject(answer.data).toString().contains(guest));
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), UnionGameSDK.getUserInfo().accountId);
        // the new user's union token: the union server gives a one-time token for it
        assertEquals(UnionGameSDK.getUserInfo().token, new JSONObject(answer.data).getString("token"));
        // A one-time token request now succeeds for the switched user.
        assertEquals(0, await(extra(new Intent("GET_ONETIME_TOKEN"))).code);
    }

    @Test
    public void notLoggedInLogsInFirst() {
        login();
        logout();
        Answer<String> answer = new Answer<>();
        // The intent carries no url or gameParam. Answering 2 and matching the union account show
        // that the action went through a login first.
        UnionGameSDK.extraAction(activity, new Intent("OPEN_USER_CENTER"), answer);
        // the saved guest logs back in by itself
        assertEquals(2, await(answer).code);
        assertEquals(NdOverseasSdk.getUserInfo().getUin(), UnionGameSDK.getUserInfo().accountId);
    }
}
