package com.nd.overseas.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.model.OrderListResult;
import com.nd.overseas.api.model.PreAccountInfo;
import com.nd.overseas.api.model.PwdProtectResult;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.task.BindEmailTask;
import com.nd.overseas.api.task.BindInfoTask;
import com.nd.overseas.api.task.LogoutTask;
import com.nd.overseas.api.task.BindThirdPartyTask;
import com.nd.overseas.api.task.UnbindThirdPartyTask;
import com.nd.overseas.api.task.FetchThirdPlatformListRequest;
import com.nd.overseas.api.task.FetchUserMobileRequest;
import com.nd.overseas.api.task.GetOAuthTokenRequest;
import com.nd.overseas.api.task.GetThirdPlatformTokenRequest;
import com.nd.overseas.api.task.GetWebTokenByDeviceRequest;
import com.nd.overseas.api.task.GetWebTokenByParamsRequest;
import com.nd.overseas.api.task.GooglePlayPayTask;
import com.nd.overseas.api.task.GuestLoginNewRequest;
import com.nd.overseas.api.task.GuestLoginRequest;
import com.nd.overseas.api.task.GuestRegisterRequest;
import com.nd.overseas.api.task.InitializeRequest;
import com.nd.overseas.api.task.LoginSessionTask;
import com.nd.overseas.api.task.LoginTask;
import com.nd.overseas.api.task.PreAccountRequest;
import com.nd.overseas.api.task.MiBaoVerifyRequest;
import com.nd.overseas.api.task.TokenLoginTask;
import com.nd.overseas.api.task.ChangePasswordTask;
import com.nd.overseas.api.task.PayTask;
import com.nd.overseas.api.task.BindPlatformTask;
import com.nd.overseas.api.task.ProductListTask;
import com.nd.overseas.api.task.ProductPayTask;
import com.nd.overseas.api.task.ReportVersionTask;
import com.nd.overseas.api.task.QueryCountTask;
import com.nd.overseas.api.task.QueryOrderListTask;
import com.nd.overseas.api.task.QueryOrderTask;
import com.nd.overseas.api.task.RegisterTask;
import com.nd.overseas.api.task.RequestTokenTask;
import com.nd.overseas.api.task.LogoffWebTokenTask;
import com.nd.overseas.api.task.SendEmailCodeTask;
import com.nd.overseas.api.task.SubmitFeedbackTask;
import com.nd.overseas.api.task.BindPlatformListTask;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.ConfigLoader;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.LoginTransUtil;

import org.json.JSONArray;

/**
 * Central facade for all SDK requests.
 * <p>
 * All APIs are {@code static}, so use as: {@code NdApiFacade.loginWithPassword(...)}
 *
 * @see com.nd.overseas.api.task.BaseTask
 */
public class NdApiFacade {

    /**
     * Login with account credentials.
     *
     * @param context   Activity context
     * @param listener  Response callback, invoked on the UI thread
     * @param userName  Account name
     * @param password  Password
     * @param autoLogin Auto-login mode
     * @param guestLogin Guest login mode
     * @return status code
     */
    public static int loginWithPassword(final Context context, final NdCallbackListener<Void> listener,
                                        final String userName, final String password, final boolean autoLogin, final boolean guestLogin) {

        // Runs synchronously before config loading starts, so it is done before any login request
        // is built.
        LoginTransUtil.init(context);

        // The login request is built and sent only inside this callback, once the config supplies
        // the uuid. Nothing is sent from this call itself.
        ConfigLoader.loadConfig(context, new ConfigLoader.ConfigCallback() {

            @Override
            public void onConfigLoaded(String uuid) {
                // A new task per call. Each task registers its own response handlers, so
                // concurrent logins do not share request ids.
                LoginTask login = new LoginTask(context, listener);
                login.login(uuid, userName, password, autoLogin, guestLogin);

            }

        });

        // Always 0, because the request has not been sent yet. The real outcome reaches the caller
        // only through the listener.
        return 0;
    }

    /**
     * Register an account and log it in.
     *
     * @param context  Activity context
     * @param userName Account name
     * @param password Password
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int register(final Context context, final String userName, final String password,
                               final NdCallbackListener<Void> listener) {
        LoginTransUtil.init(context);
        RegisterTask task = new RegisterTask(context, listener);
        return task.login(null, userName, password, false, false);
    }

    /**
     * Send a verification code to an email address.
     *
     * @param context  Activity context
     * @param email    Email address
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int sendEmailCode(Context context, String email, NdCallbackListener<Void> listener) {
        SendEmailCodeTask task = new SendEmailCodeTask(context, listener);
        return task.send(email);
    }

    /**
     * Bind an email to the logged-in account.
     *
     * @param context  Activity context
     * @param email    Email address
     * @param code     Verification code sent to the email
     * @param password Password to set (guest accounts)
     * @param url      Result of the password-protect page, if any
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int bindEmail(Context context, String email, String code, String password, String url,
                                NdCallbackListener<Void> listener) {
        BindEmailTask task = new BindEmailTask(context, listener);
        return task.bind(email, code, password, url);
    }

    /**
     * Login with user ID and token.
     *
     * @param context  Activity context
     * @param userId   User ID
     * @param token    Token string
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int loginByToken(final Context context, final String userId, final String token,
                                   final NdCallbackListener<Void> listener) {

        // Same order as password login: init first, then the request is sent from the config
        // callback.
        LoginTransUtil.init(context);

        ConfigLoader.loadConfig(context, new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigLoaded(String uuid) {
                // Token login goes through TokenLoginTask.login, with the uuid handed over by
                // the config loader.
                TokenLoginTask login = new TokenLoginTask(context, listener);
                login.login(uuid, userId, token);
            }

        });

        // Always 0. The status and any error arrive only through the listener.
        return 0;
    }

    /**
     * Fetch a web token for this device and a game parameter.
     *
     * @param context  Activity context
     * @param gameParam Game parameter string
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int getWebTokenByDevice(final Context context,
                                          final String gameParam, final NdCallbackListener<TokenResult> listener) {
        GetWebTokenByDeviceRequest request = new GetWebTokenByDeviceRequest(context, listener);
        // Returns the task's own status, unlike the login methods, which always return 0.
        return request.submitGameParam(gameParam);
    }

    /**
     * Run a {@link MiBaoVerifyRequest}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int fetchPwdProtectPage(final Context context, final NdCallbackListener<PwdProtectResult> listener) {
        MiBaoVerifyRequest request = new MiBaoVerifyRequest(context, listener);
        return request.execute();
    }


    /**
     * Fetch third-party platform configuration via {@link FetchThirdPlatformListRequest}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int fetchThirdPlatformList(final Context context, final NdCallbackListener<Void> listener) {
        FetchThirdPlatformListRequest request = new FetchThirdPlatformListRequest(context, listener);
        // The listener gets no data (Void). Any result is kept by the task, not passed to the
        // caller.
        return request.execute();
    }

    /**
     * Register a device ID for the device.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     */
    public static void registerDeviceId(final Context context, final NdCallbackListener<Void> listener) {
        // A stored ID is reused at once. When it is empty, one is fetched asynchronously first, so
        // the listener may be called much later.
        String deviceId = InternalSdk.getInstance().getUnionDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
                @Override
                public void onResult(String deviceId) {
                    // The new ID is stored through setUnionDeviceId before the initialize request is built.
                    // Later calls can then skip the asynchronous fetch, if getUnionDeviceId reads it back.
                    InternalSdk.getInstance().setUnionDeviceId(deviceId);
                    // Uses the ID handed to the callback instead of reading it back from
                    // InternalSdk.
                    InitializeRequest initializeRequest = new InitializeRequest(context, deviceId, listener);
                    initializeRequest.execute();
                }
            });
        } else {
            // Nothing is returned here. Success or failure reaches the caller only through the
            // listener passed to InitializeRequest.
            InitializeRequest initializeRequest = new InitializeRequest(context, deviceId, listener);
            initializeRequest.execute();
        }
    }

    /**
     * Run a {@link ReportVersionTask}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int reportVersion(Context context, final NdCallbackListener<Void> listener) {
        ReportVersionTask request = new ReportVersionTask(context, listener);
        return request.execute();
    }

    /**
     * Fetch a user name and password that the server offers for a new account.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int fetchPreAccount(final Context context, final NdCallbackListener<PreAccountInfo> listener) {
        PreAccountRequest request = new PreAccountRequest(context, listener);
        return request.execute();
    }

    /**
     * Bind third-party platform.
     *
     * @param context     Activity context
     * @param listener    Response callback, invoked on the UI thread
     * @param platform    Platform ID
     * @param token       Platform token
     * @param needCaptcha Captcha requirement. {@code true} if captcha is required; otherwise {@code false}.
     * @return status code
     */
    public static int bindPlatform(final Context context, final NdCallbackListener<Void> listener, int platform, String token,
                                   boolean needCaptcha) {

        BindPlatformTask request = new BindPlatformTask(context, listener);
        // Binding goes through BindPlatformTask. needCaptcha is passed through unchanged.
        return request.bind(platform, token, needCaptcha);

    }

    public static int unbindPlatform(final Context context, final NdCallbackListener<Void> listener, String platformType) {
        // Unbinding needs only the platform type.
        UnbindThirdPartyTask request = new UnbindThirdPartyTask(context, listener);
        return request.unbind(platformType);
    }

    /**
     * Change password.
     *
     * @param context     Activity context
     * @param oldPassword original password
     * @param newPassword new password
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int changePassword(final Context context, String oldPassword, String newPassword, NdCallbackListener<Void> listener) {
        ChangePasswordTask request = new ChangePasswordTask(context, listener);
        // The old and new password go straight to ChangePasswordTask.change, with no checks at this
        // level.
        return request.change(oldPassword, newPassword);
    }

    /**
     * Login with empty parameters. Used for auto-login and guest login handled by the SDK.
     *
     * @param context   Activity context
     * @param autoLogin Auto-login mode
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int autoLogin(final Context context, final boolean autoLogin, final NdCallbackListener<Void> listener) {

        // Same order as the other logins: init first, then the request is sent from the config
        // callback.
        LoginTransUtil.init(context);

        ConfigLoader.loadConfig(context, new ConfigLoader.ConfigCallback() {

            @Override
            public void onConfigLoaded(String uuid) {
                // Logs false when getAppInfo() returns null, matching the null guard in the branch
                // below.
                LogDebug.d("RequestLogin", "isUserNewGuestLogin:" + (InternalSdk.getInstance().getAppInfo() != null ? InternalSdk.getInstance().getAppInfo().isUserNewGuestLogin() : false), context);
                // When getAppInfo() is null or new-guest login is off, the older GuestLoginRequest
                // path is used.
                if (InternalSdk.getInstance().getAppInfo() != null && InternalSdk.getInstance().getAppInfo().isUserNewGuestLogin()) {
                    // A set flag forces the register path even when autoLogin is false.
                    boolean newGuestFlag = AppUtils.isNewGuestFlag(context);
                    if (autoLogin || newGuestFlag) {//普通自动登录时调用注册接口
                        GuestRegisterRequest request = new GuestRegisterRequest(context, uuid, autoLogin, listener);
                        request.execute();
                        // The flag is cleared as soon as the request starts, without waiting for
                        // its result. A set flag therefore forces registration only once.
                        AppUtils.setNewGuestFlag(context, false);
                    } else {//快速登录时调低流程
                        GuestLoginNewRequest request = new GuestLoginNewRequest(context, uuid, listener);
                        request.execute();
                    }

                } else {
                    GuestLoginRequest request = new GuestLoginRequest(context, uuid, autoLogin, listener);
                    request.execute();
                }
            }

        });

        // Always 0. Which guest request ran, and its result, show only through the listener.
        return 0;
    }

    /**
     * Run a {@link FetchUserMobileRequest}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int fetchUserMobile(Context context, final NdCallbackListener<String> listener) {
        FetchUserMobileRequest request = new FetchUserMobileRequest(context, listener);
        return request.execute();
    }

    /**
     * Fetch product list from server.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int fetchProducts(Context context, String productIds, final NdCallbackListener<JSONArray> listener) {
        ProductListTask task = new ProductListTask(context, listener);
        // productIds is passed to the task as one string, unparsed.
        return task.fetch(productIds);
    }

    /**
     * Execute logout.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int logout(Activity context, final NdCallbackListener<Void> listener) {
        LogoutTask task = new LogoutTask(context, listener);
        // Logout goes through LogoutTask. The return value is the task's status.
        return task.execute();
    }

    /**
     * Query an order via {@link QueryOrderTask}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int queryOrder(Context context, final NdCallbackListener<String> listener, String paytype, String extendInfo) {
        QueryOrderTask task = new QueryOrderTask(context, listener);
        // paytype and extendInfo are forwarded as they are.
        return task.query(paytype, extendInfo);
    }

    /**
     * Submit user feedback.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int submitFeedback(Context context, final NdCallbackListener<Void> listener, String subject, String message) {
        SubmitFeedbackTask request = new SubmitFeedbackTask(context, listener);
        // subject and message are forwarded without checks.
        return request.submit(subject, message);
    }

    /**
     * Pay with NdPayInfo.
     *
     * @param context  Activity context
     * @param info      {@link NdPayInfo} instance
     * @param paytype   Payment type
     * @param extendInfo Extended info for game
     * @param particular Additional payment parameter
     * @param listener  Response callback, invoked on the UI thread
     * @return status code
     */
    public static int pay(Context context, NdPayInfo info, String paytype, String extendInfo, String particular,
                          final NdCallbackListener<String> listener) {
        // A null info never reaches a task. The listener is told directly, and the method still
        // returns 0.
        if (info != null) {
            // A non-empty product list takes priority over paytype. Even "google_play" goes to
            // ProductPayTask when a product list is present.
            if (!TextUtils.isEmpty(info.getProductList())) {
                ProductPayTask task = new ProductPayTask(context, listener);
                return task.pay(info, paytype, extendInfo, particular);
            } else if ("google_play".equals(paytype)) {
                GooglePlayPayTask task = new GooglePlayPayTask(context, listener);
                // The Google Play path does not pass particular to the task.
                return task.pay(info, paytype, extendInfo);
            } else {
                PayTask task = new PayTask(context, listener);
                return task.pay(info, paytype, extendInfo, particular);
            }
        } else {
            if (listener != null) {
                // The message is set before the callback so the listener can read it while
                // handling -5.
                listener.setResult("payInfo is null");
                listener.callback(-5, null);
            }
            // Returns 0 even for a null info, so callers must rely on the listener to see the
            // failure.
            return 0;
        }
    }

    /**
     * Bind third-party platform account via {@link BindThirdPartyTask}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @param platform Target platform
     * @param token    Access token from the platform
     * @param activityExtra The game's activity, or null
     * @return status code
     */
    public static int bindThirdParty(Activity context, NdCallbackListener<Void> listener,
                                     int platform, String token, String activityExtra) {
        BindThirdPartyTask bindThirdPartyTask = new BindThirdPartyTask(context, listener);
        // Unlike bindPlatform, there is no captcha flag.
        return bindThirdPartyTask.bind(platform, token, activityExtra);
    }

    /**
     * Load the bound and not-bound third-party platforms into the logged-in user.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @param userName User name
     * @return status code
     */
    public static int fetchBindPlatformList(Context context, NdCallbackListener<Void> listener, String userName) {
        BindPlatformListTask task = new BindPlatformListTask(context, listener);
        return task.query(userName);
    }

    /**
     * Query platform bind information via {@link BindInfoTask}.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @param thirdType Platform type
     * @param authToken OAuth parameters from the platform
     * @param gameParam Game parameter
     * @param activityExtra The game's activity, or null
     * @return status code
     */
    public static int queryBindInfo(Context context,
                                    NdCallbackListener<PlatformBindInfo> listener,
                                    int thirdType,
                                    String authToken,
                                    String gameParam,
                                    String activityExtra) {
        BindInfoTask task = new BindInfoTask(context, listener);
        // thirdType, authToken and gameParam go to BindInfoTask.query in that order.
        return task.query(thirdType, authToken, gameParam, activityExtra);
    }

    /**
     * Fetch the web token of the account-cancellation page via {@link LogoffWebTokenTask}.
     *
     * @param context     Activity context
     * @param listener    Response callback, invoked on the UI thread
     * @param language    Language
     * @param cooperation Cooperation
     * @param gameType    Game type
     * @return status code
     */
    public static int fetchLogoffWebToken(Context context,
                                          String language,
                                          String cooperation,
                                          String gameType,
                                          NdCallbackListener<TokenResult> listener) {
        LogoffWebTokenTask task = new LogoffWebTokenTask(context, listener);
        // language, cooperation and gameType go to the request in that order.
        return task.fetch(language, cooperation, gameType);
    }

    /**
     * Submit OAuth parameters via {@link GetThirdPlatformTokenRequest}.
     *
     * @param context   Activity context
     * @param listener  Response callback, invoked on the UI thread
     * @param platform      Platform type
     * @param oauthParams   OAuth parameters from the platform
     * @param gameParam     Game parameter
     * @param activityExtra The game's activity, or null
     * @return status code
     */
    public static int getThirdPlatformToken(Context context,
                                            int platform,
                                            String oauthParams,
                                            String gameParam,
                                            String activityExtra,
                                            NdCallbackListener<TokenResult> listener) {
        GetThirdPlatformTokenRequest request = new GetThirdPlatformTokenRequest(context, listener);
        // Sends the activityExtra field that getOAuthToken does not.
        return request.submitOAuthParams(platform, oauthParams, gameParam, activityExtra);
    }

    /**
     * Query OAuth token for game platform.
     *
     * @param context   Activity context
     * @param listener  Response callback, invoked on the UI thread
     * @param platform    Platform type
     * @param oauthParams OAuth parameters from the platform
     * @param gameParam   Game parameter
     * @return status code
     */
    public static int getOAuthToken(Context context,
                                    int platform,
                                    String oauthParams,
                                    String gameParam,
                                    NdCallbackListener<TokenResult> listener) {
        GetOAuthTokenRequest request = new GetOAuthTokenRequest(context, listener);
        // Same parameters as getThirdPlatformToken without activityExtra, sent by a different request class.
        return request.submitOAuthParams(platform, oauthParams, gameParam);
    }

    /**
     * Fetch a web token for a client GUID and a game parameter.
     *
     * @param context    Activity context
     * @param listener   Response callback, invoked on the UI thread
     * @param clientGuid Client GUID
     * @param gameParam  Game parameter
     * @return status code
     */
    public static int getWebTokenByParams(Context context,
                                          String clientGuid,
                                          String gameParam,
                                          NdCallbackListener<TokenResult> listener) {
        GetWebTokenByParamsRequest request = new GetWebTokenByParamsRequest(context, listener);
        // clientGuid and gameParam go to the task in that order.
        return request.submitParams(clientGuid, gameParam);
    }

    /**
     * Query order list.
     *
     * @param context    Activity context
     * @param listener   Response callback, invoked on the UI thread
     * @param startTime  Query start time
     * @param endTime    Query end time
     * @param pageIndex  Page index
     * @return status code
     */
    public static int queryOrderList(Context context,
                                     String startTime,
                                     String endTime,
                                     int pageIndex,
                                     NdCallbackListener<OrderListResult> listener) {
        QueryOrderListTask task = new QueryOrderListTask(context, startTime, endTime, pageIndex, listener);
        // Paging values go to the task constructor. execute() then sends without more input.
        return task.execute();
    }

    /**
     * Query billing/order count.
     *
     * @param context   Activity context
     * @param paytype   Payment type
     * @param listener  Response callback, invoked on the UI thread
     * @return status code
     */
    public static int queryCount(Context context,
                                 String paytype,
                                 NdCallbackListener<Integer> listener) {
        QueryCountTask task = new QueryCountTask(context, paytype, listener);
        // paytype is given to the constructor, not to execute().
        return task.execute();
    }

    /**
     * Request OAuth token.
     *
     * @param context      Activity context
     * @param listener     Response callback, invoked on the UI thread
     * @param clientId     Client ID
     * @param clientSecret Client secret
     * @param code         Authorization code
     * @param extra        Extra parameter
     * @return status code
     */
    public static int requestToken(Context context,
                                   NdCallbackListener<String> listener,
                                   String clientId,
                                   String clientSecret,
                                   String code,
                                   String extra) {
        RequestTokenTask task = new RequestTokenTask(context, listener);
        // All four values go to the task unchanged.
        return task.request(clientId, clientSecret, code, extra);
    }

    /**
     * Login session validation.
     *
     * @param context  Activity context
     * @param listener Response callback, invoked on the UI thread
     * @return status code
     */
    public static int loginSession(final Context context, final NdCallbackListener<AccountInfo> listener) {
        // Wraps the caller's listener so the session is updated even when the caller passed null.
        NdCallbackListener<AccountInfo> internalListener = new NdCallbackListener<AccountInfo>() {

            @Override
            public void callback(int status, AccountInfo data) {
                // The account info is stored only on status 0 with non-null data. Failures leave
                // the stored info untouched.
                if (status == 0 && data != null) {
                    InternalSdk.getInstance().setAccountInfo(data);
                }
                if (listener != null) {
                    // Copies the message the task set on the wrapper, so the caller sees the same
                    // text as a direct listener would.
                    listener.setResult(getResult());
                    listener.callback(status, data);
                }
            }
        };
        LoginSessionTask task = new LoginSessionTask(context, internalListener);
        return task.execute();
    }

}
