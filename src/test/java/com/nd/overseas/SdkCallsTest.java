/*
 * Checks that NdOverseasSdk's settings calls change what the login screens show, using the init,
 * login and dialog helpers of the AccountHost base class. Each test changes a process-wide setting
 * and puts it back in a finally block, so later tests start from the defaults. The buttons helper
 * opens the game's login and reads the platform stored in each third-party button's tag. It then
 * dismisses the screen, so tests can compare button lists under different settings.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.AppUtils;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionUserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** NdOverseasSdk's settings calls change what the login screens show; a configuration change keeps the SDK's language. */
public class SdkCallsTest extends AccountHost {
    /** The platforms of the third-party buttons on the login screen the game's login opens. */
    private List<Platform> buttons(Class<? extends android.app.Dialog> screen) {
        // The login answer is never awaited; the call is used only to bring up the login screen.
        UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
        ViewGroup group = (ViewGroup) dialog(screen).findViewById(Res.id.nd_layout_third_login);
        List<Platform> platforms = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child view's tag is cast to ExtendPlatform, so a child without such a tag fails
            // the test with an exception.
            platforms.add(((ExtendPlatform) group.getChildAt(i).getTag()).getPlatform());
        }
        // The screen is dismissed before returning, so the next login opens its own screen.
        dialog(screen).dismiss();
        return platforms;
    }

    @Test
    public void defaultThirdLoginListsChooseTheButtons() {
        init();
        List<Platform> all = NdOverseasSdk.supportThirdLoginList(activity);
        // The full list has eight platforms, which is why restoring all defaults expects eight
        // buttons.
        assertEquals(Arrays.asList(Platform.GOOGLE, Platform.FACEBOOK, Platform.LINE, Platform.WE_CHAT, Platform.INSTAGRAM,
                Platform.VTC, Platform.GOOGLE_GAME, Platform.VK), all);
        try {
            // Arrays.asList gives a fixed-size list, so it is copied into a growable ArrayList.
            // The add call that follows appends VK, giving LINE then VK in that order.
            NdOverseasSdk.setDefaultThirdLoginList(activity, new ArrayList<>(Arrays.asList(Platform.LINE)));
            NdOverseasSdk.addDefaultThirdLoginList(activity, Platform.VK);
            assertEquals(Arrays.asList(Platform.LINE, Platform.VK), buttons(ThirdLoginDialog.class));
            NdOverseasSdk.setAllDefaultThirdLoginList(activity);
            assertEquals(8, buttons(ThirdLoginDialog.class).size());
        } finally {
            // Passing null is how the finally block resets the chosen list for later tests.
            NdOverseasSdk.setDefaultThirdLoginList(activity, null);
        }
    }

    @Test
    public void gamesAddedPlatformsFollowTheBuiltInOnesAndLogInThemselves() {
        init();
        List<Activity> logins = new ArrayList<>();
        // Two game platforms are added, with ids 101 and 102. Only the one added with true gets a
        // button, and each records the activity it is asked to log in with.
        NdOverseasSdk.addExtendPlatform("Steam", 101, true, logins::add);
        NdOverseasSdk.addExtendPlatform("Hidden", 102, false, logins::add);
        try {
            UnionGameSDK.login(activity, new Answer<UnionUserInfo>());
            ViewGroup group = (ViewGroup) dialog(ThirdLoginDialog.class).findViewById(Res.id.nd_layout_third_login);
            // The nine buttons are the eight built-in ones plus Steam; Hidden, added with false,
            // has no button.
            assertEquals(9, group.getChildCount());
            assertEquals("Steam", ((Button) group.getChildAt(8)).getText().toString());
            // Clicking Steam's button calls its login callback once, with the host activity.
            group.getChildAt(8).performClick();
            assertEquals(Arrays.asList(activity), logins);
        } finally {
            // Extend platforms are held by the InternalSdk instance, so they are cleared to keep
            // other tests at eight buttons.
            InternalSdk.getInstance().getExtendPlatforms().clear();
        }
    }

    @Test
    public void showThirdLoginHidesTheButtonsOfTheAccountScreen() {
        init();
        // The account screen is the main login only with MainLoginType.ACCOUNT, and the finally
        // block switches back to THIRD_LOGIN.
        NdOverseasSdk.getAppInfo().setMainLoginType(MainLoginType.ACCOUNT);
        try {
            NdOverseasSdk.setShowThirdLogin(false);
            assertEquals(0, buttons(LoginDialog.class).size());
            NdOverseasSdk.setShowThirdLogin(true);
            assertEquals(8, buttons(LoginDialog.class).size());
        } finally {
            NdOverseasSdk.getAppInfo().setMainLoginType(MainLoginType.THIRD_LOGIN);
        }
    }

    @Test
    public void configurationChangeKeepsTheSavedLanguage() {
        init();
        Answer<Object> set = new Answer<>();
        // isRemember set to true saves the language, which is what lets it survive the
        // configuration change below.
        UnionGameSDK.extraAction(activity, new Intent("SET_LANGUAGE").putExtra("lan", "TH").putExtra("isRemember", true), set);
        await(set);
        try {
            Configuration system = new Configuration(activity.getResources().getConfiguration());
            // The system switches to US English: resources are updated first, and then the
            // activity is notified.
            system.setLocale(Locale.US);
            activity.getResources().updateConfiguration(system, activity.getResources().getDisplayMetrics());
            activity.onConfigurationChanged(system);
            // The saved TH choice wins over the system locale and reads back as the lower-case
            // language th.
            assertEquals("th", activity.getResources().getConfiguration().locale.getLanguage());
        } finally {
            // Clearing the saved language and replaying the change returns the activity to the
            // system locale.
            AppUtils.saveLanguage(activity, "");
            activity.onConfigurationChanged(activity.getResources().getConfiguration());
        }
    }

    @Test
    public void logPathSetsTheApiHost() {
        init();
        String host = NdOverseasSdk.getAppInfo().getApiHost();
        try {
            // setLogPath sets the API host that getApiHost reports, and the old host is restored
            // afterwards.
            NdOverseasSdk.setLogPath("http://localhost:18602/");
            assertEquals("http://localhost:18602/", NdOverseasSdk.getApiHost());
        } finally {
            NdOverseasSdk.setLogPath(host);
        }
    }

    @Test
    public void initTellsItsCallerOnceTheDeviceIsInitialised() {
        login();
        Answer<Void> done = new Answer<>();
        // init on an SDK that is already logged in still answers, with code 0, reusing the app
        // info that is already set.
        NdOverseasSdk.init(activity, NdOverseasSdk.getAppInfo(), to(done));
        assertEquals(0, await(done).code);
    }
}
