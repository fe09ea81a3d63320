/*
 * Extends the game host with account steps: initialising and waiting, logging in a guest, binding
 * to a platform through its list dialog, and pressing alert buttons. After each test it dismisses
 * every SDK dialog and logs out, since the SDK's dialogs and user survive from one activity to the
 * next. Finder helpers return the newest showing dialog of a class and the address its WebView
 * loaded.
 */
package com.nd.overseas;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionUserInfo;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** GameHost with the SDK initialised, a guest logged in, and what a user does on the screens. */
public abstract class AccountHost extends GameHost {
    protected void init() {
        Answer<Void> answer = new Answer<>();
        UnionGameSDK.init(activity, answer);
        await(answer);
    }

    /** Sends the action through UnionGameSDK.extraAction. */
    protected <T> Answer<T> extra(Intent intent) {
        Answer<T> answer = new Answer<>();
        UnionGameSDK.extraAction(activity, intent, answer);
        return answer;
    }

    /** Logs in this device's guest through GUEST_LOGIN, confirming the retry the first try may ask for. */
    protected UnionUserInfo login() {
        init();
        final Answer<UnionUserInfo> answer = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent("GUEST_LOGIN"), answer);
        // While no answer has come, each pass clicks the positive button of a showing alert, which
        // confirms a retry prompt. The loop ends once the login answers.
        until(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (!answer.done && alert != null && alert.isShowing()) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            return answer.done;
        });
        // A finished answer is not enough: the SDK must also hold a logged-in user.
        assertTrue(NdOverseasSdk.getUserInfo() != null);
        return answer.data;
    }

    /** Closes what a test left open and logs out: the SDK's dialog pool and user outlive the activity. */
    @After
    public void leave() {
        DialogManager2.dismissAll();
        DialogManager2.hideLoading();
        // Only a logged-in user is logged out. The looper is then idled so work posted by the
        // dismissals and logout runs before the next test.
        if (NdOverseasSdk.getUserInfo() != null) {
            logout();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Binds this device's account at the platform through OPEN_BIND_THIRD_PLATFORM_DIALOG. */
    protected Answer<String> bind(Platform platform) {
        Answer<String> answer = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG").putExtra("gameParam", "{}"), answer);
        // dialog waits up to 20 seconds for the list to show.
        ListView list = (ListView) dialog(BindThirdPlatformListDialog.class).findViewById(Res.id.nd_lv_third_platforms);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose platform matches is clicked. With no match nothing is clicked, and
            // await fails after 20 seconds.
            if (((ExtendPlatform) list.getAdapter().getItem(i)).getPlatform() == platform) {
                list.performItemClick(null, i, 0);
            }
        }
        return await(answer);
    }

    protected void logout() {
        NdOverseasSdk.logout(activity);
    }

    /** Waits for a dialog of this class to show and returns it. */
    protected static <D extends Dialog> D dialog(Class<D> type) {
        // until polls for the dialog; the second lookup then returns the one found.
        until(() -> shown(type) != null);
        return shown(type);
    }

    /** The newest showing dialog of this class, or null. */
    protected static <D extends Dialog> D shown(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking back from the end of the shown list finds the most recently shown dialog first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The address the first WebView under this dialog loaded last. */
    protected static String page(Dialog dialog) {
        return page(dialog.getWindow().getDecorView());
    }

    private static String page(View view) {
        if (view instanceof WebView) {
            return Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        }
        // Depth-first over children in order: the first WebView found decides, and a tree without
        // one gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = page(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** A GET as the page itself would make it. */
    protected static void visit(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test.
        assertTrue(http.getResponseCode() == 200);
        http.disconnect();
    }

    /** Presses a button of the latest alert. */
    protected static void press(int which) {
        // which is a button constant such as AlertDialog.BUTTON_POSITIVE. The looper is idled
        // afterwards so the click's posted work runs.
        AlertDialog alert = dialog(AlertDialog.class);
        alert.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
