package com.nd.overseas.api.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.action.SdkCleaner;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.codec.RequestEncoder;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.api.http.HttpCallbackDispatcher;
import com.nd.overseas.api.http.HttpManager;
import com.nd.overseas.api.http.ResponseBuffer;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.util.RequestHelper;
import com.nd.overseas.request.util.ResponseCodeMapper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Template method base class for all API tasks.
 * <p>
 * When creating a new API task:
 * <ol>
 *   <li>Create a class extending {@link BaseTask} in the {@code task} package</li>
 *   <li>Implement {@link #buildParams()} to return parameter map</li>
 *   <li>Implement {@link #getActionCode()} to return the action code</li>
 *   <li>Implement {@link #getServiceId()} to return the service ID</li>
 *   <li>Implement {@link #parseResponse(ResponseParser)} to parse the response data</li>
 * </ol>
 * <p>
 * The base class handles:
 * <ul>
 *   <li>Timeout / cancellation via CountDownTimer</li>
 *   <li>Public key refresh on error code 1002</li>
 *   <li>Session clear + re-initialization on error code 2</li>
 *   <li>HTTP error handling</li>
 *   <li>Callback dispatch</li>
 * </ul>
 *
 * @param <T> callback data type
 */
public abstract class BaseTask<T> {

    protected Context context;
    private NdCallbackListener<T> listener;
    private HttpCallbackDispatcher httpHandler;
    /**
     * Dispatcher events whose id differs from this are ignored. It is set only once the request is
     * actually sent.
     */
    private int requestId;
    private ResponseParser response;

    /** Set to true when timeout occurs, causing all pending callbacks to be ignored */
    private boolean cancelled = false;

    /**
     * Built while the BaseTask constructor runs, before subclass fields exist. getActionCode()
     * must therefore return a constant that uses no subclass field.
     */
    private final String logTag = getClass().getSimpleName() + "->Act=" + getActionCode();

    private CountDownTimer timer;
    /**
     * Allows exactly one public-key refresh and resend for each task instance.
     */
    private boolean firstAttempt = true;
    /**
     * One buffer per task, reused when the request is resent.
     */
    private ResponseBuffer responseBuffer = new ResponseBuffer();

    BaseTask(Context context, NdCallbackListener<T> listener) {
        this.context = context;
        this.listener = listener;
        // Handlers are registered once, in the constructor. They are bound to the main looper, so
        // every callback runs on the UI thread.
        initHandlers();
    }

    /**
     * Build the parameter map for this request.
     *
     * @return parameter map
     */
    protected abstract HashMap<String, String> buildParams();

    /**
     * Get the action code for this API call.
     *
     * @return action code
     */
    protected abstract short getActionCode();

    /**
     * Get the service ID for routing.
     *
     * @return service ID
     */
    protected abstract int getServiceId();

    /**
     * Whether this request requires a device ID to be registered first.
     * Override to return {@code true} for requests that need device registration.
     *
     * @return {@code true} if device ID registration is required
     */
    protected boolean needsDeviceId() {
        return false;
    }

    /**
     * Timeout in seconds for the request.
     * Return 0 to disable timeout. Return a positive value to set a timeout in seconds.
     *
     * @return timeout in seconds, or 0 for no timeout
     */
    protected double getTimeoutSeconds() {
        return 0;
    }

    /**
     * Parse the response body. Called on the UI thread after a valid response.
     *
     * @param response the parsed response wrapper
     * @return {@code true} if parsing succeeded, {@code false} otherwise
     */
    protected abstract boolean parseResponse(ResponseParser response);

    /**
     * Send the request. Handles timeout timer setup and HTTP dispatch.
     *
     * <p>If the API requires a device ID but none is set in the session,
     * registers a device ID first, then sends the request from the registration callback.</p>
     *
     * @return the request id, or 0 when sending is deferred to device registration
     */
    int sendRequest() {

        LogDebug.d(logTag, "reqData:" + toString(), context);

        // 0 or a negative value means no timer. The request can then wait indefinitely.
        double time = getTimeoutSeconds();
        if (time > 0) {
            LogDebug.d(logTag, "act:" + getActionCode() + " reqData CountDownTimer create", context);
            // Seconds converted to milliseconds and truncated: 7.5 becomes 7500 ms. The 1000 ms
            // tick does nothing.
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer((long) (time * 1000), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LogDebug.d(logTag, "act:" + getActionCode() + " CountDownTimer onFinish", context);

                    // Set before notifying, so a response that arrives later is dropped. -60005 is
                    // delivered directly and not mapped through ResponseCodeMapper.
                    cancelled = true;
                    String errMsg = ResUtil.getString(context, Res.string.nd_net_error);
                    if (listener != null && !listener.isDestroy()) {
                        listener.setResult(errMsg);
                        listener.callback(-60005, null);
                    }
                }
            };
            timer.start();
        }

        // If this request requires a device ID and one hasn't been set yet,
        // register a device ID first, then send the request
        if (needsDeviceId() && TextUtils.isEmpty(InternalSdk.getInstance().getSessionId())) {
            NdApiFacade.registerDeviceId(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int status, Void data) {
                    // Sends whatever status the registration returned, even if registration
                    // failed.
                    sendRequestToServer();
                }
            });
            // 0 instead of a request id. requestId is set only once the deferred send happens.
            return 0;
        }

        return sendRequestToServer();
    }

    /**
     * Build the request body and dispatch via HTTP.
     */
    private int sendRequestToServer() {
        // The service id is cast to byte. Values outside -128..127 wrap, so 300 would be sent as
        // 44.
        RequestEncoder requestEncoder = new RequestEncoder((byte) getServiceId(), getActionCode(), context);
        // Parameters are rebuilt on every send, including the resend after a public-key refresh.
        byte[] body = requestEncoder.encode(buildParams());
        requestId = HttpManager.getInstance().send(SdkUtil.getBaseUrl(), getActionCode(),
                body, responseBuffer, null, httpHandler, context);
        return requestId;
    }

    private void initHandlers() {
        httpHandler = new HttpCallbackDispatcher(Looper.getMainLooper());
        httpHandler.addListener(new HttpCallbackDispatcher.ResponseListener() {
            @Override
            public void onComplete(int id, int result) {
                // The id check drops events left over from a previous send of this task.
                if (id == requestId) {
                    handleResponse();
                }
            }
        });
        httpHandler.addListener(new HttpCallbackDispatcher.ErrorListener() {
            @Override
            public void onError(int id, int result) {
                // A zero result is not treated as an error.
                if (result != 0 && id == requestId) {
                    callbackResult(response, -2, null);
                }
            }
        });
        httpHandler.addListener(new HttpCallbackDispatcher.ExceptionListener() {
            @Override
            public void onException(int id, int result, Exception e) {
                if (id == requestId && result != 0) {
                    callbackResult(response, result, null);
                }
            }
        });
        httpHandler.addListener(new HttpCallbackDispatcher.StatusListener() {
            @Override
            public void onStatus(int id, int statusCode) {
                // Only 2xx and 3xx pass. Any other status is reported as -2.
                if (id == requestId && (statusCode < HttpURLConnection.HTTP_OK
                        || statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)) {
                    callbackResult(response, -2, null);
                }
            }
        });
    }

    /**
     * Handle the HTTP response. Called on the UI thread when the connection is closed.
     */
    private void handleResponse() {
        // Cancelled first, so no further dispatcher events for this id reach the task.
        cancelRequest();

        if (cancelled) {
            LogDebug.d(logTag, "act:" + getActionCode() + " callBack onCancel by countDownTimer", context);
            return;
        }

        // A missing or empty body is reported as -3 without parsing.
        if (responseBuffer.getData() == null || responseBuffer.getData().length == 0) {
            LogDebug.e(logTag, "Empty response!", context);
            callbackResult(response, -3, null);
            return;
        }

        response = new ResponseParser(responseBuffer.getData());
        LogDebug.d(logTag, "act:" + getActionCode() + ";response:" + response.getRawText(), context);
        // A body that cannot be parsed is also reported as -3.
        if (!response.isValid()) {
            LogDebug.e(logTag, "Invalid data!", context);
            callbackResult(response, -3, null);
            return;
        }

        int code = response.getResultCode();
        switch (code) {
            case 0:
                // On success the base class sends no callback. parseResponse must call
                // callbackResult itself, and only a false return triggers -1 here.
                if (!parseResponse(response)) {
                    LogDebug.d(logTag, "parse response failed", context);
                    callbackResult(response, -1, null);
                }
                break;

            case 2:
                LogDebug.e(logTag, "this error code is " + code, context);

                // Device initialization only clears the local user and account info. It does not
                // re-register, which would call InitializeRequest again.
                if (this instanceof InitializeRequest) {
                    LogDebug.e(logTag, "NdInternalSDK.getInstance().setUserInfo1", context);
                    InternalSdk.getInstance().setUserInfo(null);
                    InternalSdk.getInstance().setAccountInfo(null);
                } else {
                    // Re-registration runs asynchronously. Code 2 is reported on the next line
                    // without waiting for it.
                    clearSessionAndRelogin(response, code);
                }
                callbackResult(response, code, null);
                break;

            case 1002:
                if (this instanceof InitializeRequest) {
                    // The first 1002 refreshes the key and resends without notifying the caller. A
                    // second 1002 is reported.
                    if (firstAttempt) {
                        refreshPublicKey();
                        firstAttempt = false;
                    } else {
                        callbackResult(response, code, null);
                    }
                    return;
                }
                // falls through
            case 1005:
                // For device initialization, 1005 is parsed like a normal response. Other tasks
                // report 1002 and 1005 as plain errors.
                if (this instanceof InitializeRequest) {
                    if (!parseResponse(response)) {
                        LogDebug.e(logTag, "parse response failed", context);
                        callbackResult(response, -1, null);
                    }
                    return;
                }
                // falls through
            default:
                LogDebug.e(logTag, "this error code is " + code, context);
                callbackResult(response, code, null);
                break;
        }
    }

    /**
     * Store the public key from the response and re-send the request (first error code 1002).
     */
    private void refreshPublicKey() {
        LogDebug.e(logTag, "Public key is invalid!", context);
        // The new key is stored before resending so the next encoding can use it.
        String pubKey = response.getString("PubKey");
        RequestHelper.updatePublicKey(context, pubKey);
        // Runs the full send again, including timer setup and the device-ID check.
        sendRequest();
    }

    /**
     * Re-initialize the device and clear the local session if a user is logged in.
     *
     * @param response response parser (may be null)
     * @param code error code
     */
    void clearSessionAndRelogin(ResponseParser response, int code) {
        NdApiFacade.registerDeviceId(context, new NdCallbackListener<Void>() {

            @Override
            public void callback(int status, Void data) {
                // A GuestRequest task clears a logged-in user here; for other tasks SdkCleaner.clean()
                // clears it and reports the session as invalid.
                if (InternalSdk.getInstance().isLoggedIn() && BaseTask.this instanceof GuestRequest) {
                    LogDebug.e(logTag, "NdInternalSDK.getInstance().setUserInfo2", context);
                    InternalSdk.getInstance().setUserInfo(null);
                    InternalSdk.getInstance().setAccountInfo(null);
                }

                // GuestRequest tasks keep open dialogs and skip SdkCleaner.clean().
                if (!(BaseTask.this instanceof GuestRequest)) {
                    DialogManager2.dismissAll();
                    SdkCleaner.clean();
                }
            }

        });
    }

    /**
     * Cancel the current HTTP request.
     */
    private void cancelRequest() {
        try {
            // Failures are only printed, so response handling still continues.
            HttpManager.getInstance().cancel(requestId, httpHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send callback on the UI thread.
     */
    void callbackResult(ResponseParser response, int code, T data) {
        // Drops any result that arrives after the timeout has already notified the listener.
        if (cancelled) {
            LogDebug.d(logTag, "act:" + getActionCode() + " callBack onCancel by countDownTimer", context);
            return;
        }

        // Stops the timer so it cannot fire -60005 after a real result.
        if (timer != null) {
            timer.cancel();
        }
        String msg = "";
        int status = code;

        if (response != null) {
            JSONObject json = response.getJson();
            if (json != null) {
                // The server's "Result" field becomes the message. When there is no JSON, -3 is
                // reported as the network error -2.
                msg = json.optString("Result", "");
            } else if (code == -3) {
                status = -2;
            }
        }

        switch (status) {

            case -408:
                msg = ResUtil.getString(context, Res.string.nd_net_time_out);
                break;

            case -2:
                msg = ResUtil.getString(context, Res.string.nd_net_error);
                break;

            default:
                break;
        }

        // A literal "null" counts as empty. Code 1005 with no message becomes "response error
        // code:1005".
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            msg = "response error code:" + status;
        }

        Log.d(logTag, "responseHttp->code=" + status + ",msg=" + msg);
        if (listener != null && !listener.isDestroy()) {
            listener.setResult(msg);
            // Only the status code is mapped. The message was chosen from the unmapped status.
            int error = ResponseCodeMapper.map(status);
            listener.callback(error, data);
        }
    }
}
