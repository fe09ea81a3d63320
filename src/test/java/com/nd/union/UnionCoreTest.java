/*
 * Drives UnionGameSDK's public calls (init, extraAction, exitGame, trackEvent, sendMessage, login
 * and charge) and checks their answer codes and their effects on the analytics recorders, the
 * activity's locale and the dialogs shown. Most calls use an anonymous Answer subclass whose
 * instance initializer makes the call with this as the callback, so the call and its await fit in
 * one expression. The analytics helper turns NdAnalytics.EVENTS into "code/slot" strings, so an
 * expected call sequence compares as text. Charge is checked against its checks in order: no user
 * gives -5, a user without a role -6, and a role with no product id -3.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.game.ndsupersdk.GameHost;
import com.game.ndsupersdk.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class UnionCoreTest extends GameHost {
    private void init() {
        // The double-brace subclass passes itself to init, so one object is both the callback and
        // the value await waits on.
        await(new Answer<Void>() {{ UnionGameSDK.init(activity, this); }});
    }

    /** "code/category" of each analytics record of the kind whose code matches, as the stand-in kept them. */
    private static List<String> analytics(String kind, String codes) {
        List<String> events = new ArrayList<>();
        for (Object[] e : NdAnalytics.EVENTS) {
            if (kind.equals(e[0]) && String.valueOf(e[1]).matches(codes)) {
                events.add(e[1] + "/" + e[kind.equals("logEvent") ? 5 : 4]);
            }
        }
        return events;
    }

    @Test
    public void theApplicationStartInitialisesAppsflyer() {
        // GameApplication -> onAppCreate -> initAppsflyer: only an initialised component answers at once
        assertEquals(0, await(new Answer<Object>() {{ UnionGameSDK.sendMessage(activity, "onComponentInit", null, this); }}).code);
    }

    @Test
    public void resumingTheGameKeepsThePlayersLanguage() {
        init();
        // isRemember is set so that the language outlives the French configuration change below;
        // the activity must still report "ar" afterwards.
        Intent language = new Intent("SET_LANGUAGE").putExtra("lan", "AR").putExtra("isRemember", true);
        assertEquals(0, await(new Answer<Object>() {{ UnionGameSDK.extraAction(activity, language, this); }}).code);
        // The activity is built and set up after the language call, so the later configuration
        // change goes through that activity's own handling.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        Configuration french = new Configuration(game.get().getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        game.configurationChange(french);
        assertEquals("ar", game.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void exitGameAnswersZeroAndFalse() {
        // exitGame needs no init here; it answers code 0 with data false.
        Answer<Boolean> exit = await(new Answer<Boolean>() {{ UnionGameSDK.exitGame(activity, this); }});
        assertEquals(0, exit.code);
        assertFalse(exit.data);
    }

    @Test
    public void trackEventReachesTheComponentsInItsScope() {
        // The aysInit answer is never awaited; its work runs when the looper is idled below.
        UnionGameSDK.sendMessage(activity, "aysInit", new Bundle(), new Answer<Object>());
        Bundle params = new Bundle();
        params.putString("level", "3");
        UnionGameSDK.trackEvent(activity, "level_up", params);
        Bundle scoped = new Bundle();
        scoped.putString("trackEventScope", "Firebase");
        UnionGameSDK.trackEvent(activity, "tutorial_done", scoped);
        // The recorders are cleared after the trackEvent calls but before the looper is idled, so
        // only the work those calls posted is counted, not entries left by other sends.
        FirebaseAnalytics.EVENTS.clear();
        NdAnalytics.EVENTS.clear();
        ShadowLooper.idleMainLooper();
        // level_up has no scope and so reaches both backends, Appsflyer first; tutorial_done is
        // scoped to Firebase and reaches only Firebase.
        assertEquals("[level_up/Appsflyer, level_up/Firebase, tutorial_done/Firebase]",
                analytics("logEvent", "level_up|tutorial_done").toString());
        // Index 0 is level_up because the list was cleared just before, and its "level" parameter
        // arrives unchanged.
        assertEquals("3", FirebaseAnalytics.EVENTS.get(0).second.getString("level"));
    }

    @Test
    public void sendMessageRoutesToTheAnalyticsComponent() {
        Bundle event = new Bundle();
        event.putString("eventCode", "shop_open");
        event.putString("eventName", "Shop");
        event.putString("category", "game");
        NdAnalytics.EVENTS.clear();
        assertEquals(0, await(new Answer<Object>() {{ UnionGameSDK.sendMessage(activity, "onEvent", event, this); }}).code);
        assertEquals("[shop_open/game]", analytics("customiseEvent", "shop_open").toString());
        // Both an empty action and the unknown action "post_async" answer -3.
        assertEquals(-3, await(new Answer<Object>() {{ UnionGameSDK.sendMessage(activity, "", event, this); }}).code);
        assertEquals(-3, await(new Answer<Object>() {{ UnionGameSDK.sendMessage(activity, "post_async", new Bundle(), this); }}).code);
    }

    @Test
    public void chargeNeedsAUserThenARoleThenAProduct() throws InterruptedException {
        init();
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("serverId", "s1");
        // enter_game with roleId and serverId sets the role that charge later checks.
        UnionGameSDK.trackEvent(activity, "enter_game", role);
        // logging out forgets the role too
        await(new Answer<String>() {{ UnionGameSDK.logoutWithCallback(activity, this); }});
        UnionPayInfo pay = new UnionPayInfo();
        pay.price = 99;
        pay.count = 1;
        // No user is logged in at this point, so charge answers -5 before it looks at the pay
        // fields.
        assertEquals(-5, charge(pay));

        Answer<UnionUserInfo> login = new Answer<>();
        UnionGameSDK.login(activity, login);
        // The loop polls up to 2000 times with 10 ms sleeps, roughly 20 seconds, until the latest
        // dialog holds the third-login layout; each turn idles the main looper so that UI work
        // posted from other threads runs.
        int id = activity.getResources().getIdentifier("nd_layout_third_login", "id", activity.getPackageName());
        for (int i = 0; i < 2000 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(id) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(id)).getChildAt(0).performClick();
        assertEquals(0, await(login).code);
        // A logged-in user without a role gives -6; after enter_game is sent again, the role is
        // present and the missing productId gives -3.
        assertEquals(-6, charge(pay));
        UnionGameSDK.trackEvent(activity, "enter_game", role);
        assertEquals(-3, charge(pay));
        // A final logout leaves no user behind for later tests.
        await(new Answer<String>() {{ UnionGameSDK.logoutWithCallback(activity, this); }});
    }

    private int charge(UnionPayInfo pay) {
        // Only the code of the awaited answer is returned.
        return await(new Answer<String>() {{ UnionGameSDK.charge(activity, pay, this); }}).code;
    }
}
