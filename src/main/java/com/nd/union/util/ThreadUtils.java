/*
 * Moves work between threads: UI work goes to the main looper, background work to one shared pool.
 */
package com.nd.union.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool starts a thread when none is idle and reuses idle ones, so tasks never queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Always posts, so the caller returns before the runnable runs. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnSubThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
