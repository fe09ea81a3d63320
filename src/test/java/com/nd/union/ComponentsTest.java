/*
 * Checks that component messages sent through UnionGameSDK.sendMessage reach the attribution,
 * analytics, crash, messaging and NdAnalytics libraries, by reading back what those libraries kept
 * in their static lists and fields. Init runs and is awaited before every test. Each test then
 * sends actions through send, which drains the main looper so that work posted by the components
 * has run before the assertions look at the newest recorded entry. Tests that check event backends
 * send "aysInit" before they track anything.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerProperties;
import com.game.ndsupersdk.GameHost;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nd.analytics.sdk.NdAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Component messages the game sends through UnionGameSDK.sendMessage reach their component and its library. */
public class ComponentsTest extends GameHost {
    @Before
    public void init() {
        // Awaiting the init answer here means every test starts from an SDK whose init has already
        // answered.
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        await(init);
    }

    /**
     * The answer comes back unawaited, and idling the main looper only runs work that is already
     * posted, so tests that read code or data still pass the result to await, as the FCM and
     * onEvent tests do.
     */
    private <T> Answer<T> send(String action, Bundle params) {
        Answer<T> answer = new Answer<>();
        UnionGameSDK.sendMessage(activity, action, params, answer);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /**
     * Keys and values alternate, so bundle("level", "3") puts "3" under "level"; an odd count
     * makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Bundle bundle(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    @Test
    public void appsflyerTakesTheCustomerUserId() {
        send("setCustomerUserId", bundle("customerUserId", "player-7"));
        assertEquals("player-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void firebaseLogsEventsInItsScopeAndKeepsCrashData() {
        send("aysInit", new Bundle());
        Bundle event = bundle("eventType", "level_up");
        event.putBundle("eventParams", bundle("trackEventScope", "Firebase", "level", "3"));
        send("trackEvent", event);
        // EVENTS keeps every earlier event too, so only the newest entry is checked.
        Pair<String, Bundle> last = FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1);
        assertEquals("level_up", last.first);
        assertEquals("3", last.second.getString("level"));
        // The same event is sent again with its scope switched to AppsFlyer; the newest Firebase
        // entry must stay the earlier level_up pair, which shows the scope kept Firebase out.
        event.putBundle("eventParams", bundle("trackEventScope", "AppsFlyer"));
        send("trackEvent", event);
        assertEquals(last, FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1));

        send("setCrashlyticsUserID", bundle("userId", "u9"));
        send("setCrashlyticsLog", bundle("log", "boss fight"));
        FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
        // Both values are read back from the FirebaseCrashlytics singleton: its user id, and the
        // newest log line.
        assertEquals(Arrays.asList("u9", "boss fight"), Arrays.asList(crash.userId, crash.logs.get(crash.logs.size() - 1)));
    }

    @Test
    public void anEventWithoutParametersReachesEachBackend() {
        send("aysInit", new Bundle());
        send("trackEvent", bundle("eventType", "tutorial_done"));
        assertEquals("tutorial_done", FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1).first);
        // NdAnalytics records for tutorial_done carry a backend name at index 5; with no
        // eventParams bundle, and so no scope, one record per backend is expected, Appsflyer
        // before Firebase.
        java.util.List<Object> mirrored = new java.util.ArrayList<>();
        for (Object[] event : NdAnalytics.EVENTS) {
            if ("tutorial_done".equals(event[1])) {
                mirrored.add(event[5]);
            }
        }
        assertEquals(Arrays.asList("Appsflyer", "Firebase"), mirrored);
    }

    @Test
    public void fcmKeepsTheTokenGiven() {
        send("setFcmToken", bundle("token", "fcm-1"));
        // getFcmToken answers through its callback, so the send is awaited before code 0 and the
        // stored token are read.
        Answer<String> token = await(send("getFcmToken", new Bundle()));
        assertEquals(0, token.code);
        assertEquals("fcm-1", token.data);
    }

    /** The NdAnalytics call of this kind whose first argument is this, or null. */
    private static java.util.List<Object> recorded(String kind, String first) {
        // Each record is an Object array with the call kind at 0 and its first argument at 1; the
        // oldest match wins, and a miss returns null, so a caller's get would then throw
        // NullPointerException.
        for (Object[] event : NdAnalytics.EVENTS) {
            if (event[0].equals(kind) && first.equals(event[1])) {
                return Arrays.asList(event);
            }
        }
        return null;
    }

    @Test
    public void ndAnalyticsRecordsEventsAndLogins() {
        Answer<Void> event = await(send("onEvent", bundle("eventCode", "e1", "eventName", "Boss", "category", "game")));
        assertEquals(0, event.code);
        assertEquals("Boss", recorded("customiseEvent", "e1").get(2));
        send("onLogin", bundle("userId", "u1", "category", "game", "source", "guest"));
        // Besides the user id and category, the extra "source" key ends up as the JSON object text
        // {"source":"guest"} in the last slot.
        assertEquals(Arrays.asList("loginEvent", "u1", "game", "{\"source\":\"guest\"}"), recorded("loginEvent", "u1"));
    }
}
