/*
 * Base class for Robolectric tests that drive the game through the SDK. Before each test it starts
 * the shared UnionServer and AccountServer once per run. It also clears dialogs left in both SDK
 * dialog managers and builds a fresh MainActivity. The static helpers run the main looper and
 * sleep briefly until a dialog shows a view, a callback answers or a condition holds. They fail
 * after 20 seconds.
 */
package com.game.ndsupersdk;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.union.UnionCallback;
import com.nd.union.mvp.manager.DialogManager;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Deque;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AccountServer;
import stubserver.UnionServer;

/** The host of the tests: the server stand-ins on their ports and MainActivity started under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Static, so the servers start once per class loader. The flag is set even after a
     * BindException, so later calls do not retry the ports.
     */
    private static boolean serversStarted;
    /** The account server stand-in of this run (null when another sandbox started it). */
    public static AccountServer accountServer;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        startServers();
        // screens that an earlier test left on its own activity leave the pools without being touched
        while (DialogManager2.getCurrentDialog() != null) {
            DialogManager2.remove(DialogManager2.getCurrentDialog());
        }
        while (DialogManager.getCurrent() != null) {
            DialogManager.remove(DialogManager.getCurrent());
        }
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the stand-ins once for the whole run, on the ports that ChannelConfig.json names. */
    public static synchronized void startServers() throws Exception {
        if (!serversStarted) {
            try {
                UnionServer.start(18601);
                accountServer = AccountServer.start(18602);
            } catch (BindException alreadyRunning) {
                // started by a test class of another sandbox in this run
            }
            serversStarted = true;
        }
    }

    /** A loopback server on a free port that answers each request with the next of answers. */
    public static HttpServer answering(final Deque<String> answers) throws Exception {
        // Port 0 lets the system pick a free port; callers read it from the returned server's
        // address. Each request removes one answer from the head of the deque, so answers are
        // served in order.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answers.poll().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Records the one answer a callback gets. */
    public static class Answer<T> extends UnionCallback<T> {
        /**
         * done is volatile and written last, so a thread that sees it true also sees code and
         * data.
         */
        public volatile boolean done;
        public int code;
        public T data;

        @Override
        public void callback(int code, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }
    }

    /** Runs the main looper until a shown dialog has a view with this id, for at most 20 seconds; returns the view. */
    public static View shown(int id) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idleMainLooper runs the tasks posted so far, such as results ThreadUtils posts to
            // the UI thread. The sleep gives background threads time to work.
            ShadowLooper.idleMainLooper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    return dialog.findViewById(id);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Runs the main looper until the answer comes, for at most 20 seconds. */
    public static <T> Answer<T> await(Answer<T> answer) {
        long end = System.currentTimeMillis() + 20000;
        while (!answer.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no answer in time", answer.done);
        return answer;
    }

    /** Hands an account SDK answer on to an Answer, with its message. */
    public static <T> NdCallbackListener<T> to(final Answer<T> answer) {
        return new NdCallbackListener<T>() {
            @Override
            public void callback(int code, T data) {
                // The listener's getResult message is copied first, so the Answer already has it
                // when done turns true.
                answer.setMessage(getResult());
                answer.callback(code, data);
            }
        };
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                // Fails once 20 seconds pass, naming the dialog showing then. Its AssertionError
                // is an Error, so it passes the catch below unwrapped. Exceptions from the
                // condition or the sleep become RuntimeException.
                assertTrue("timed out; showing " + DialogManager2.getCurrentDialog(), System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
