/*
 * Opens every SDK screen once in a live session and checks that each one becomes the current
 * dialog, is showing, and contains a view from its own layout. The test first initialises the
 * union SDK, then registers the device and a fresh account, so the screens that need an account
 * have a logged-in user. Screens that public calls can reach are opened through those calls. The
 * rest go through DialogManager2.showDialog, using a parameter-type array and an argument array
 * taken from a table. After each check everything is dismissed, and the finally block logs out so
 * later tests do not inherit the account.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.PaymentItem;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.*;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.PayCallBack;
import com.nd.union.UnionGameSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ScreensTest extends GameHost {
    /** The current dialog is a showing screen of that class that holds the view; then all close. */
    private static void shows(Class<?> screen, int viewId) {
        // The result is dereferenced at once, so if no dialog is current the test fails with a
        // NullPointerException rather than an assertion message.
        BaseDialog dialog = DialogManager2.getCurrentDialog();
        // This compares exact classes, not instanceof, so a subclass of the expected screen would
        // not pass.
        assertEquals(screen, dialog.getClass());
        assertTrue(screen.getSimpleName(), dialog.isShowing());
        assertNotNull(screen.getSimpleName(), dialog.findViewById(viewId));
        // Dismissing every dialog keeps each check independent, because the next screen becomes
        // current on an empty stack rather than on top of this one.
        DialogManager2.dismissAll();
    }

    @Test
    public void eachScreenOpensWithItsLayout() {
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        // Code 0 means init succeeded, and registration and every screen after it depend on that.
        assertEquals(0, await(init).code);
        Answer<Void> device = new Answer<>(), register = new Answer<>();
        NdApiFacade.registerDeviceId(activity, to(device));
        assertEquals(0, await(device).code);
        // The suffix is System.nanoTime() modulo 100000, a number from 0 to 99999, so repeated
        // runs against the same account server rarely collide on an existing name.
        NdApiFacade.register(activity, "screens" + System.nanoTime() % 100000, "pass1234", to(register));
        // await runs as the first argument, so register.code is read only after the reply arrived,
        // and the reply's message becomes the failure text.
        assertEquals(await(register).getMessage(), 0, register.code);
        try {
            // One listener whose answers are never awaited serves every screen, because the test
            // only looks at what is shown.
            NdCallbackListener none = to(new Answer<>());
            AlertDialogs.showAccountDialog(activity, "", false, none);
            shows(LoginDialog.class, Res.id.nd_et_login_username);
            AlertDialogs.showThirdLoginDialog(activity, false, none);
            shows(ThirdLoginDialog.class, Res.id.nd_layout_third_login);
            AlertDialogs.showBindEmailDialog(activity, null, none);
            shows(BindEmailDialog.class, Res.id.nd_et_bind_email);
            NdOverseasSdk.openUserCenter(activity, new HashMap<String, String>(), none);
            shows(UserCenterDialog.class, Res.id.nd_lv_uc_platforms);
            // logged in, the page opens with a fresh web token and stays open
            Answer<String> web = new Answer<>();
            NdOverseasSdk.openWebTokenDialog(activity, "http://127.0.0.1:18602/page", "game=1", to(web));
            assertEquals(0, await(web).code);
            shows(WebTokenDialog.class, Res.id.nd_webview_container);

            // These parameter-type arrays are shared by several rows: the listener alone, a String
            // then the listener, and two Strings then the listener.
            Class<?>[] listener = {NdCallbackListener.class}, named = {String.class, NdCallbackListener.class},
                    page = {String.class, String.class, NdCallbackListener.class};
            String url = "http://127.0.0.1:18602/page";
            List<PaymentItem> payments = Collections.singletonList(new PaymentItem("adyen_web", "Adyen", ""));
            // Each row holds the screen class, its parameter types, arguments in the same order,
            // and the id of a view its layout must contain. Types and arguments must line up one
            // for one, with int and boolean entries given as boxed values.
            Object[][] screens = {
                    {FastLoginListDialog.class, new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, none}, Res.id.nd_lv_fast_login},
                    {RegisterDialog.class, listener, new Object[]{none}, Res.id.nd_et_register_username},
                    {GuestLoginWithAccountDialog.class, named, new Object[]{"", none}, Res.id.nd_et_login_password},
                    {GuestLoginWithAccountLiteDialog.class, named, new Object[]{"", none}, Res.id.nd_et_login_password},
                    {ThirdLoginLiteDialog.class, listener, new Object[]{none}, Res.id.nd_layout_third_login},
                    {AgreementDialog.class, new Class[0], new Object[0], Res.id.nd_btn_close},
                    {BindEmailWebTokenDialog.class, page, new Object[]{url, "guid", none}, Res.id.nd_webview_container},
                    {BindPhoneWebTokenDialog.class, page, new Object[]{url, "token", none}, Res.id.nd_webview_container},
                    {BindThirdPlatformListDialog.class, new Class[]{String.class, String.class, String.class, NdCallbackListener.class},
                            new Object[]{url, "game=1", "guid", none}, Res.id.nd_lv_third_platforms},
                    {ThirdBindInfoDialog.class, new Class[]{String.class, String.class, int.class, String.class, String.class, int.class,
                            String.class, NdCallbackListener.class}, new Object[]{url, "game=1", 1, "guid", "bound", 0, "", none},
                            Res.id.nd_tv_third_bind_name},
                    {ThirdPlatformWebTokenDialog.class, new Class[]{String.class, String.class, int.class, NdCallbackListener.class},
                            new Object[]{url, "token", 1, none}, Res.id.nd_webview_container},
                    {PaymentDialog.class, new Class[]{List.class, NdPayInfo.class, PayCallBack.class},
                            new Object[]{payments, new NdPayInfo(), null}, Res.id.nd_btn_payment_buy},
                    {WebAgreementDialog.class, new Class[]{String.class}, new Object[]{url}, Res.id.nd_webview_container},
            };
            // Rows run in table order, and shows dismisses each screen before the next one opens.
            for (Object[] s : screens) {
                DialogManager2.showDialog((Class<?>) s[0], activity, (Class[]) s[1], (Object[]) s[2]);
                shows((Class<?>) s[0], (Integer) s[3]);
            }
        } finally {
            // Logout runs even when an assertion fails, so no signed-in account is left for the
            // next test.
            NdOverseasSdk.logout(activity);
        }
    }
}
