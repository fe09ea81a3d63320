/*
 * Checks how NdOverseasSdk's display settings change the login screens the game opens: guest and
 * close buttons, third-login buttons, display cutout mode, the bind-email alert and replacement
 * texts. Before each test, init initialises the SDK, logs out any leftover user and keeps the app
 * info. Afterwards, restore resets every setting the tests touch and logs out. openLogin starts a
 * login, waits for the third-login layout and returns the current dialog, and close ends that
 * login, checking that it answered -1.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.union.UnionGameSDK;
import com.nd.union.impl.overseas.OverseasUnionImpl;
import com.nd.union.model.UnionUserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** What the game's settings calls on NdOverseasSdk change on the login screens. */
public class ScreenSettingsTest extends GameHost {
    /**
     * App info whose flags the tests set, read back and reset; taken in init once the SDK has
     * initialised.
     */
    private NdAppInfo app;
    /**
     * The login started by openLogin; close awaits it, so each test keeps only one login open at a
     * time.
     */
    private Answer<UnionUserInfo> login;

    @Before
    public void init() {
        // The double-brace Answer passes itself as init's callback, and await holds the test until
        // init has answered.
        await(new Answer<Void>() {{ UnionGameSDK.init(activity, this); }});
        if (NdOverseasSdk.getUserInfo() != null) {
            // without a device session yet, a logout's "session unknown" would close the next screens
            await(new Answer<String>() {{ UnionGameSDK.logoutWithCallback(activity, this); }});
        }
        app = InternalSdk.getInstance().getAppInfo();
    }

    @After
    public void restore() {
        // Resets each setting the tests touch: guest login off, close icon off, third login on,
        // notch off, bind-email alert off and no custom texts.
        app.setShowGuestLogin(false);
        app.setShowLoginCloseIcon(false);
        app.setShowThirdLogin(true);
        app.setShowNotch(false);
        app.setShowBindEmailAlert(false);
        app.setCustomerTextMap(null);
        UnionGameSDK.logout(activity);
    }

    /** The first login screen, opened by the game's login. */
    private BaseDialog openLogin() {
        login = new Answer<>();
        UnionGameSDK.login(activity, login);
        // Waits for the third-login layout to show, so the dialog returned is the first login
        // screen.
        shown(Res.id.nd_layout_third_login);
        return DialogManager2.getCurrentDialog();
    }

    /**
     * Reads the label of each child of the third-login layout; every child is cast to Button, so
     * the layout must hold only buttons.
     */
    private List<String> buttons(BaseDialog screen) {
        ViewGroup group = (ViewGroup) screen.findViewById(Res.id.nd_layout_third_login);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((Button) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void close(BaseDialog screen) {
        screen.findViewById(Res.id.nd_btn_close).performClick();
        // Closing the screen must answer the pending login with -1.
        assertEquals(-1, await(login).code);
    }

    @Test
    public void showSettingsHideAndShowTheLoginScreensButtons() {
        NdOverseasSdk.setShowGuestLogin(true);
        NdOverseasSdk.setShowLoginCloseIcon(true);
        NdOverseasSdk.setShowNotch(true);
        BaseDialog screen = openLogin();
        // With the notch shown the window lays out into the short-edge cutout; with it off, the
        // second screen uses the default mode.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                screen.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(View.VISIBLE, screen.findViewById(Res.id.nd_btn_guest_login).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(Res.id.nd_btn_close).getVisibility());
        close(screen);

        NdOverseasSdk.setShowGuestLogin(false);
        NdOverseasSdk.setShowLoginCloseIcon(false);
        NdOverseasSdk.setShowThirdLogin(false);
        NdOverseasSdk.setShowNotch(false);
        screen = openLogin();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                screen.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(View.GONE, screen.findViewById(Res.id.nd_btn_guest_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(Res.id.nd_btn_close).getVisibility());
        // With third login off, the account screen has no third-platform buttons and its close
        // button is gone, yet performClick on it still answers the login with -1.
        screen.findViewById(Res.id.nd_btn_account_login).performClick();
        BaseDialog account = DialogManager2.getCurrentDialog();
        assertTrue(buttons(account).isEmpty());
        assertEquals(View.GONE, account.findViewById(Res.id.nd_btn_close).getVisibility());
        account.findViewById(Res.id.nd_btn_close).performClick();
        assertEquals(-1, await(login).code);
    }

    @Test
    public void bindEmailAlertAfterAGuestLoginWhenShown() {
        NdOverseasSdk.setShowBindEmailAlert(true);
        Answer<UnionUserInfo> guest = new Answer<>();
        // GUEST_LOGIN logs in as a guest and, with the alert on, shows the bind-email message
        // before the login answers.
        UnionGameSDK.extraAction(activity, new Intent("GUEST_LOGIN"), guest);
        TextView message = (TextView) shown(android.R.id.message);
        assertEquals(activity.getString(Res.string.nd_alert_bind_mail_content), message.getText().toString());
        // "later": the login answers as it is
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, await(guest).code);
    }

    /** ChannelConfig's customerText: texts per layout and view id; a malformed entry drops them all. */
    @Test
    public void customerTextsReplaceTheTextsOfTheirLayout() throws Exception {
        Method build = OverseasUnionImpl.class.getDeclaredMethod("buildCustomerTextMap", JSONArray.class);
        build.setAccessible(true);
        OverseasUnionImpl impl = new OverseasUnionImpl();
        // A null array builds an empty map, and an entry without values gives null.
        assertTrue(((Map<?, ?>) build.invoke(impl, (Object) null)).isEmpty());
        assertNull(build.invoke(impl, new JSONArray("[{\"layoutName\":\"nd_dialog_login\"}]")));
        // Two entries for the same layout and id: the later one wins, so the button must read "Use
        // my account" and not "Old".
        Map<String, String[][]> texts = (Map<String, String[][]>) build.invoke(impl, new JSONArray(
                "[{\"layoutName\":\"nd_dialog_third_login\",\"values\":[{\"id\":\"nd_btn_account_login\",\"text\":\"Old\"}]},"
                        + "{\"layoutName\":\"nd_dialog_third_login\",\"values\":[{\"id\":\"nd_btn_account_login\",\"text\":\"Use my account\"}]}]"));
        // The map is set before openLogin so the screen built next takes its text; restore clears
        // it afterwards.
        app.setCustomerTextMap(texts);
        BaseDialog screen = openLogin();
        assertEquals("Use my account", ((TextView) screen.findViewById(Res.id.nd_btn_account_login)).getText().toString());
        close(screen);
    }
}
