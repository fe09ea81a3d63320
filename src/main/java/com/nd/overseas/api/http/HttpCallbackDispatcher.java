/*
 * Moves HttpManager's events from its worker threads onto one looper. dispatch posts a Runnable
 * that, when it runs, offers the event to every registered listener whose interface matches the
 * kind. One object may implement several interfaces and then receives each kind it handles, with
 * listeners called in registration order.
 */
package com.nd.overseas.api.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the events of HttpManager's requests to the listeners on the looper given.
 */
public class HttpCallbackDispatcher {

    public interface ResponseListener {
        void onComplete(int id, int result);
    }

    public interface ErrorListener {
        void onError(int id, int result);
    }

    public interface ExceptionListener {
        void onException(int id, int result, Exception e);
    }

    public interface StatusListener {
        void onStatus(int id, int statusCode);
    }

    private final Handler handler;
    /**
     * Listeners are never removed; each lives as long as the dispatcher.
     */
    private final List<Object> listeners = new ArrayList<>();

    public HttpCallbackDispatcher(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Takes a ResponseListener, ErrorListener, ExceptionListener or StatusListener.
     */
    public void addListener(Object listener) {
        listeners.add(listener);
    }

    /**
     * kind: 0 complete, 1 error, 2 exception, 3 HTTP status.
     */
    void dispatch(final int kind, final int id, final int result, final Exception e) {
        // Posting instead of calling directly puts every callback on the looper's thread, e.g. the
        // main thread for Looper.getMainLooper(), and delivers one request's events in the order
        // they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object l : listeners) {
                    if (kind == 0 && l instanceof ResponseListener) {
                        ((ResponseListener) l).onComplete(id, result);
                    } else if (kind == 1 && l instanceof ErrorListener) {
                        ((ErrorListener) l).onError(id, result);
                    } else if (kind == 2 && l instanceof ExceptionListener) {
                        ((ExceptionListener) l).onException(id, result, e);
                    } else if (kind == 3 && l instanceof StatusListener) {
                        ((StatusListener) l).onStatus(id, result);
                    }
                }
            }
        });
    }
}
