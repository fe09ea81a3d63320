/*
 * Singleton that sends each request on a new thread and tracks its live connection by id in a
 * concurrent map, so that cancel can disconnect it from another thread. send returns the id at
 * once, and results arrive later through the caller's dispatcher. The body is placed in the
 * caller's ResponseBuffer before the completion event is posted. For one request the order is the
 * status event, then completion, with an exception event possible at any point.
 */
package com.nd.overseas.api.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts request bodies to the account server, each on its own thread, and reports through the
 * dispatcher: the HTTP status, then completion (body in the ResponseBuffer) for 2xx/3xx; an
 * exception as result -2; an error -2 when no server address is set.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * Ids start at 1 and rise for the life of the process; incrementAndGet keeps them unique
     * across threads.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, HttpURLConnection> running = new ConcurrentHashMap<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the request id (from 1 up) that the dispatcher's events carry
     */
    public int send(final String url, short action, final byte[] body, final ResponseBuffer buffer,
                    final Map<String, String> headers, final HttpCallbackDispatcher dispatcher, Context context) {
        final int id = lastId.incrementAndGet();
        if (TextUtils.isEmpty(url)) {
            // The empty-url error still goes through the looper, so the caller has its id back
            // before the event arrives.
            dispatcher.dispatch(1, id, -2, null);
            return id;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Registered before any I/O, so a cancel during the upload or the read can
                    // disconnect it.
                    running.put(id, connection);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = connection.getResponseCode();
                    dispatcher.dispatch(3, id, status, null);
                    // Only statuses 200 to 399 read a body; a 4xx or 5xx status yields the status
                    // event and nothing else.
                    if (status >= HttpURLConnection.HTTP_OK && status < HttpURLConnection.HTTP_BAD_REQUEST) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        byte[] chunk = new byte[4096];
                        for (int n; (n = in.read(chunk)) > 0; ) {
                            data.write(chunk, 0, n);
                        }
                        in.close();
                        // The data is set before the completion event is posted, so a listener
                        // reading the buffer sees this body.
                        buffer.setData(data.toByteArray());
                        dispatcher.dispatch(0, id, status, null);
                    }
                } catch (Exception e) {
                    // Also catches the I/O failure caused by a cancel's disconnect, reported as an
                    // exception with result -2.
                    dispatcher.dispatch(2, id, -2, e);
                } finally {
                    // Removed however the run ends, so a cancel on a finished id finds nothing to
                    // disconnect.
                    running.remove(id);
                }
            }
        }, "nd-http-" + action).start();
        return id;
    }

    /**
     * Drops the connection of a request still running.
     */
    public void cancel(int id, HttpCallbackDispatcher dispatcher) {
        HttpURLConnection connection = running.remove(id);
        if (connection != null) {
            connection.disconnect();
        }
    }
}
