/*
 * Exposes extra SDK features as one method per action. Each method reads its inputs from Intent
 * extras or arguments and reports through an NdCallbackListener as a code plus an optional
 * payload, with 0 for success. Setters write into the shared InternalSdk app info. Network actions
 * go through NdApiFacade, show a loading indicator on an Activity first and hide it in the server
 * callback, while UI actions open dialogs through DialogManager2 or AlertDialogs. The email
 * methods branch on the app info's new-email-bind flag, and the protected branch hands off to
 * BindEmailProtectCallback, whose chain reports back to the same listener.
 */
package com.nd.overseas.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.config.AppIdConfig;
import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.photo.FacebookPhotoHelper;
import com.nd.overseas.helper.LoginDialogHelper;
import com.nd.overseas.mvp.view.BindPhoneWebTokenDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguage;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.login.ui.ViewActionAdapter;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.IExtraActionCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过Intent调用的扩展功能接口
 */
public class IntentRouter {

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private IntentRouter() {
    }

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static IntentRouter instance;

    /**
     * 单例
     */
    public static IntentRouter getInstance() {
        // Checked once without the lock for the common case and again under it, so two threads
        // racing on the first call still create one instance.
        if (instance == null) {
            synchronized (IntentRouter.class) {
                if (instance == null) {
                    instance = new IntentRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备的唯一标识
     *
     * @param context  上下文
     * @param listener 回调
     * @param <T>      泛型
     */
    @SuppressWarnings("unused")
    public <T> void getDeviceId(Context context, final NdCallbackListener<T> listener) {
        // The id goes to the listener as the payload with code 0; anything the listener throws is
        // swallowed.
        String value = SdkUtil.getDeviceId(context);
        try {
            if (listener != null) {
                listener.callback(0, (T) value);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 设置支付通知回调
     *
     * @param listener 回调
     * @param <T>      泛型
     */
    @SuppressWarnings("unused")
    public <T> void registerPayNotify(final NdCallbackListener<T> listener) {
        // Success reports code 0 with the cpData string; failure reports -60006 with the error
        // text as payload.
        InternalSdk.getInstance().setPayNotifyListener(new OnPayNotifyListener() {

            public void onSuccess(String cpData) {
                if (listener != null) {
                    listener.callback(0, (T) cpData);
                }
            }

            public void onFail(String error) {
                if (listener != null) {
                    listener.callback(-60006, (T) error);
                }
            }
        });
    }

    /**
     * 设置自定义事件回调
     *
     * @param listener 回调
     * @param <T>      泛型
     */
    @SuppressWarnings("unused")
    public <T> void registerAnalyticsListener(final NdCallbackListener<T> listener) {
        InternalSdk.getInstance().setAnalyticsListener(new OnAnalyticsEventListener() {
            @Override
            public void onAnalyticsEvent(String eventType, String json) {
                if (listener != null) {
                    try {
                        // Wraps each event as an object with eventType and eventJson; for example,
                        // type login with json {"a":1} becomes
                        // {"eventType":"login","eventJson":{"a":1}}. If json is not a JSON object,
                        // the parse throws and the listener hears nothing for that event.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject eventJson = new JSONObject(json);
                        jsonObject.put("eventType", eventType);
                        jsonObject.put("eventJson", eventJson);
                        try {
                            // If the listener throws on the string, it is called once more with
                            // null.
                            listener.callback(0, (T) jsonObject.toString());
                        } catch (Exception ignore) {
                            listener.callback(0, null);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    /**
     * 设置应用的uniAppId
     *
     * @param context
     * @param data
     * @param listener
     */
    public void setUniAppId(Context context, Intent data, final NdCallbackListener listener) {
        // Writes straight into the static AppIdConfig field; the listener is not called.
        AppIdConfig.uniAppId = data.getStringExtra("uniAppId");
    }

    /**
     * 设置主登录方式
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void setMainLoginType(Intent data, final NdCallbackListener<T> listener) {
        // The int extra indexes MainLoginType.values() and defaults to 0, the first constant. An
        // index outside the constants throws inside the try and is reported as -1, the same as
        // missing app info. The listener is required here.
        int type = data.getIntExtra("mainLoginType", 0);
        try {
            if (InternalSdk.getInstance().getAppInfo() != null) {
                InternalSdk.getInstance().getAppInfo().setMainLoginType(MainLoginType.values()[type]);
                listener.callback(0, null);
            } else {
                listener.callback(-1, null);
            }
        } catch (Exception ignore) {
            listener.callback(-1, null);
        }
    }

    /**
     * 设置是否开启游客登录模式
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void setDefaultGuestLogin(Context context, Intent data, final NdCallbackListener<T> listener) {
        // Defaults to false when the extra is absent; unlike setMainLoginType, the listener may be
        // null.
        boolean defaultGuestLogin = data.getBooleanExtra("defaultGuestLogin", false);
        if (InternalSdk.getInstance().getAppInfo() != null) {
            InternalSdk.getInstance().getAppInfo().setDefaultGuestLogin(defaultGuestLogin);
            if (listener != null) {
                listener.callback(0, null);
            }
        } else {
            if (listener != null) {
                listener.callback(-1, null);
            }
        }
    }

    /**
     * 获取第三方列表
     * @param context
     * @param listener
     */
    public <T> void getThirdPlatformList(final Context context, NdUserInfo userInfo, final NdCallbackListener<T> listener) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        // The payload is the platform list text built by SdkUtil; if the listener
                        // throws on it, it is called again with null.
                        listener.callback(0, (T) SdkUtil.thirdPlatformListToString(true));
                    } catch (Exception ignore) {
                        listener.callback(0, null);
                    }
                }
            }
        };

        List<PlatformBindInfo> bindInfos = null; // 第三账号绑定状态列表
        String userName = "";
        if (userInfo != null) {
            bindInfos = userInfo.getHasBindPlatformList();
            userName = userInfo.getUserName();
        }

        // With no user or no cached bind list, the bind list is loaded first, passing the user
        // name, or "" without a user. The list is only sent after it succeeds.
        if (bindInfos == null || bindInfos.isEmpty()) {
            NdApiFacade.fetchBindPlatformList(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void unUsed) {
                    if (code == 0) {
                        runnable.run();
                    } else {
                        // A failed fetch shows the server message only when there is one.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }

                        // Clears both the bound and the unbound platform lists held on the current
                        // user after the failed fetch.
                        if (InternalSdk.getInstance().getUserInfo() != null) {
                            InternalSdk.getInstance().getUserInfo().cleanHasBindPlatform();
                            InternalSdk.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        // Code 0 is reported even on this failure path, with the server message
                        // instead of the list text as payload.
                        if (listener != null) {
                            try {
                                listener.callback(0, (T) getResult());
                            } catch (Exception ignore) {
                                listener.callback(0, null);
                            }
                        }
                    }
                }
            }, userName);
        } else {
            runnable.run();
        }
    }

    /**
     * 设置忘记密码url地址
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void setForgetPwdUrl(Intent data, final NdCallbackListener<T> listener) {
        // A missing extra stores null; the listener is required and hears 0, or -1 when there is
        // no app info.
        String url = data.getStringExtra("forgetPwdUrl");
        if (InternalSdk.getInstance().getAppInfo() != null) {
            InternalSdk.getInstance().getAppInfo().setForgetPwdUrl(url);
            listener.callback(0, null);
        } else {
            listener.callback(-1, null);
        }
    }

    /**
     * 设置登录超时时间
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void setLoginTimeOut(Context context, Intent data, final NdCallbackListener<T> listener) {
        // Defaults to 0 when the extra is absent; the value is stored as given, with no range
        // check.
        double time = data.getDoubleExtra("loginTimeOut", 0);
        if (InternalSdk.getInstance().getAppInfo() != null) {
            InternalSdk.getInstance().getAppInfo().setLoginTimeOut(time);
            if (listener != null) {
                listener.callback(0, null);
            }
        } else {
            if (listener != null) {
                listener.callback(-1, null);
            }
        }
    }

    /**
     * 切换SDK支持的语言
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void switchLanguage(Context context, Intent data, final NdCallbackListener<T> listener) {
        String lan = data.getStringExtra("lan");
        boolean isRemember = data.getBooleanExtra("isRemember", false);
        try {
            // 切换SDK的语言
            InternalSdk.getInstance().applyLanguage(context, lan, true, "out set");

            // The language is saved only after applyLanguage returns, so a language whose apply
            // throws is never remembered; an exception from either step reports -5.
            if (isRemember) {
                AppUtils.saveLanguage(context, lan); // 记住用户选择的语言
            }

            if (listener != null) {
                listener.callback(0, null);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.callback(-5, null);
            }
        }
    }

    /**
     * 获取SDK当前的语言: the NdLanguage of the locale in use, else the saved language, "" when
     * there is none
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void getLanguage(Context context, final NdCallbackListener<T> listener) {
        String lan = AppUtils.getLanguage(context);
        // Locale.equals compares language, country and variant, so only an exact locale match
        // replaces the saved value, and the first matching constant wins.
        for (NdLanguage language : NdLanguage.values()) {
            if (language.getLocale().equals(context.getResources().getConfiguration().locale)) {
                lan = language.name();
                break;
            }
        }
        if (listener != null) {
            listener.callback(0, (T) lan);
        }
    }

    /**
     * 是否可上传自定义头像: 0 with "1" when the account server allows custom profile photos, else
     * "0"
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void uploadCustomProfilePhoto(Context context, final NdCallbackListener<T> listener) {
        if (listener != null) {
            listener.callback(0, (T) (InternalSdk.getInstance().getConfig().canUploadCustomPhoto ? "1" : "0"));
        }
    }

    /**
     * 打开支持账号注销的三方页面
     *
     * @param context
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void openLogoffWebToken(final Context context, Intent data, final NdCallbackListener<T> listener) {
        // An Activity is needed both for the loading indicator and for the dialog; any other
        // context toasts, reports -1 and logs the failure.
        if (context instanceof Activity) {
            // 先获取web跳转的token
            DialogManager2.showLoading((Activity) context);
            final String url = data.getStringExtra("url"); // 要跳转的页面地址
            String language = data.getStringExtra("language");
            String cooperation = data.getStringExtra("cooperation");
            String gameType = data.getStringExtra("gameType");
            NdApiFacade.fetchLogoffWebToken(context, language, cooperation, gameType, new NdCallbackListener<TokenResult>() {
                @Override
                public void callback(int code, TokenResult tokenResult) {
                    // The loading indicator stays up until this callback hides it, whatever the
                    // result.
                    DialogManager2.hideLoading();
                    if (code == 0){
                        if (tokenResult != null){
                            // The page opens at url + "?" + params with the token passed
                            // separately; for example, url U with params a=1 gives U?a=1.
                            String params = tokenResult.getParams();
                            // 带上参数和token打开页面
                            DialogManager2.showDialog(WebTokenDialog.class
                                    , (Activity)context
                                    , new Class[]{String.class,String.class}
                                    , new Object[]{(url + "?" + params),tokenResult.getToken()});
                            AnalyticsHelper.customEvent(context,
                                    "ndsdk_get_logoff_web_token_success", "获取注销的Token成功",
                                    "{}", "注销");
                        }else {
                            // A success code without a token body reports -1 and returns before
                            // the shared report below, so the caller hears only -1.
                            if (listener != null){
                                listener.callback(-1, null);
                            }
                            AnalyticsHelper.customEvent(context,"ndsdk_get_logoff_web_token_fail","获取注销的Token失败","{}","注销");
                            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + code + "#注销token为空"), AnalyticsHelper.getExceptionLogLevel(-1), "注销");
                            return;
                        }
                    }else {
                        // On a server failure the message is toasted when present, and the failure
                        // is logged with the server code choosing the log level; the caller then
                        // hears that code below.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context,getResult());
                        }
                        AnalyticsHelper.customEvent(context,"ndsdk_get_logoff_web_token_fail","获取注销的Token失败","{}","注销");
                        AnalyticsHelper.exceptionEvent(context,new Exception("注销界面打开失败#" + code + "#" + getResult()),AnalyticsHelper.getExceptionLogLevel(code),"注销");
                    }

                    // Runs on every path of the server callback but a missing token, passing the
                    // server code with getResult() as the message.
                    if (listener != null) {
                        listener.setResult(getResult());
                        listener.callback(code, null);
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (listener != null) {
                listener.callback(-1, null);
            }

            AnalyticsHelper.customEvent(context,"ndsdk_get_logoff_web_token_fail","获取注销的Token失败","{}","注销");
            AnalyticsHelper.exceptionEvent(context,new Exception("注销界面打开失败#content不为Activity"),AnalyticsHelper.getExceptionLogLevel(-1),"注销");
        }
    }

    /**
     * 打开绑定手机的对话框
     *
     * @param context
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void openBindPhoneWebToken(final Context context, Intent data, final NdCallbackListener<T> listener) {
        // Same shape as openLogoffWebToken, except that on success the caller's listener is handed
        // to BindPhoneWebTokenDialog and this method returns without calling it.
        if (context instanceof Activity) {
            DialogManager2.showLoading((Activity) context);
            final String url = data.getStringExtra("url"); // 要跳转的页面地址
            String gameParams = data.getStringExtra("gameParam"); // 游戏自定义参数
            String clientGuid = data.getStringExtra("clientGuid");

            // clientGuid and gameParams go to the token request; url is used only to build the
            // page address afterwards.
            NdApiFacade.getWebTokenByParams(context, clientGuid, gameParams, new NdCallbackListener<TokenResult>() {
                @Override
                public void callback(int code, TokenResult tokenResult) {
                    DialogManager2.hideLoading();
                    if (code == 0){
                        if (tokenResult != null){
                            String params = tokenResult.getParams();
                            // 带上参数和token打开页面
                            DialogManager2.showDialog(BindPhoneWebTokenDialog.class
                                    , (Activity)context
                                    , new Class[]{String.class,String.class,NdCallbackListener.class}
                                    , new Object[]{(url + "?" + params),tokenResult.getToken(),listener});
                            AnalyticsHelper.customEvent(context,
                                    "ndsdk_get_bind_phone_web_token_success", "获取绑定手机的Token成功",
                                    "{}", "手机号绑定");
                            return;
                        }
                        // A success code without a token body reports -1 instead of opening the
                        // dialog.
                        if (listener != null){
                            listener.callback(-1, null);
                        }
                        AnalyticsHelper.customEvent(context,"ndsdk_get_bind_phone_web_token_fail","获取绑定手机的Token失败","{}","手机号绑定");
                        AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + code + "#绑定手机token为空"), AnalyticsHelper.getExceptionLogLevel(-1), "手机号绑定");
                        return;
                    }else {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context,getResult());
                        }
                        AnalyticsHelper.customEvent(context,"ndsdk_get_bind_phone_web_token_fail","获取绑定手机的Token失败","{}","手机号绑定");
                        AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + code + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(code), "手机号绑定");
                    }

                    // Reached only for server failures, passing the server code together with its
                    // message.
                    if (listener != null) {
                        listener.setResult(getResult());
                        listener.callback(code, null);
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (listener != null) {
                listener.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context,"ndsdk_get_bind_phone_web_token_fail","获取绑定手机的Token失败","{}","手机号绑定");
            AnalyticsHelper.exceptionEvent(context,new Exception("绑定手机界面打开失败#content不为Activity"),AnalyticsHelper.getExceptionLogLevel(-1),"手机号绑定");
        }
    }

    /**
     * 打开绑定邮箱的对话框
     *
     * @param context
     * @param accountinfo
     * @param listener
     * @param <T>
     */
    public  <T> void fetchEmail(Context context, AccountInfo accountinfo, NdCallbackListener<T> listener) {
        // With app info present and the new-email-bind flag set, the new flow runs and returns;
        // otherwise control falls through to the local-email flow below.
        if (InternalSdk.getInstance().getAppInfo() != null) {
            if (InternalSdk.getInstance().getAppInfo().isUseNewEmailBind()){ // 新版本打开邮箱页面
                // Needs an Activity; the loading indicator is hidden later, either in
                // resolveEmail's branches or by BindEmailProtectCallback.
                DialogManager2.showLoading((Activity)context);
                if (accountinfo != null) {
                    resolveEmail(context, accountinfo, listener);
                } else {
                    // Without cached account info, a login-session request supplies it first; a
                    // failure there hides the loading indicator, toasts, and reports the code with
                    // an empty payload.
                    NdApiFacade.loginSession(context, new NdCallbackListener<AccountInfo>() {
                        @Override
                        public void callback(int code, AccountInfo accountInfo) {
                            if (code == 0) {
                                resolveEmail(context, accountInfo, listener);
                            }else {
                                DialogManager2.hideLoading();
                                NdToast.showToast(context,getResult());
                                if (listener != null){
                                    listener.setResult(getResult());
                                    listener.callback(code,(T)"");
                                }
                            }
                        }
                    });
                }
                return;
            }
        }

        // Old flow: an email already on the current user is returned at once with code 0, and an
        // empty one opens the bind-email dialog with no protect url.
        String localEmail = "";
        if (InternalSdk.getInstance().getUserInfo() != null){
            localEmail = InternalSdk.getInstance().getUserInfo().getEmail();
        }

        if(TextUtils.isEmpty(localEmail)) {
            AlertDialogs.showBindEmailDialog((Activity) context, null, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo userInfo) {
                    // The payload is the email on the dialog's userInfo, or "" without one;
                    // failures also carry the dialog's message.
                    String email = "";
                    if (userInfo != null){
                        email = userInfo.getEmail();
                    }
                    if (code == 0){
                        if (listener != null){
                            listener.callback(code, (T)email);
                        }
                    }else {
                        if (listener != null){
                            listener.setResult(getResult());
                            listener.callback(code, (T)email);
                        }
                    }
                }
            });
        } else if(listener != null) { // 本地已有邮箱直接回调
            listener.callback(0, (T) localEmail);
        }
    }

    /**
     * 解析绑定邮箱完成后操作
     * @param context
     * @param accountinfo
     * @param listener
     * @param <T>
     */
    private <T> void resolveEmail(final Context context, AccountInfo accountinfo, final NdCallbackListener<T> listener) {
        // An account with protect state 1 first loads the password-protection page, and
        // BindEmailProtectCallback, ProtectUrlCallback and ProtectUserInfoCallback carry the
        // outcome back to listener. Any other state, or a null account, goes straight to the
        // bind-email dialog.
        if (accountinfo != null && accountinfo.getProtectState() == 1) {
            // 先获取密保页面地址
            NdApiFacade.fetchPwdProtectPage(context, new BindEmailProtectCallback(context, listener));
        } else {
            // Hidden here because this branch makes no request; in the other branch
            // BindEmailProtectCallback hides it.
            DialogManager2.hideLoading();
            AlertDialogs.showBindEmailDialog((Activity) context, null, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo userInfo) {
                    // Unlike the old flow, the email reported comes from the SDK's current account
                    // info rather than the dialog's userInfo, and it is "" when there is none.
                    String email = "";
                    if (InternalSdk.getInstance().getAccountInfo() != null){
                        email = InternalSdk.getInstance().getAccountInfo().getEmail();
                    }
                    if (code == 0){
                        if (listener != null){
                            listener.callback(code, (T)email);
                        }
                    }else {
                        if (listener != null){
                            listener.setResult(getResult());
                            listener.callback(code, (T)email);
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认对话框
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void showConfirmDialog(final Context context, Intent data, final NdCallbackListener<T> listener) {
        // Missing extras give null strings, which are passed to the dialog as they are; the
        // context is cast to Activity, and the cast throws for any other Context.
        String title = data.getStringExtra("title");
        String content = data.getStringExtra("content");
        String confirmText = data.getStringExtra("confirmText");

        AlertDialogs.showConfirmDialog((Activity) context, title, content, confirmText, new ActionListener() {
            @Override
            public void onAction() {
                // The listener hears only this confirm action, with code 0.
                if (listener != null) {
                    listener.callback(0, null);
                }
            }

            @Override
            public boolean isEnabled() {
                // Always true, so the confirm action is never disabled.
                return true;
            }
        });
    }

    /**
     * 双按钮的确认对话框
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void showConfirmCancelDialog(final Context context, Intent data, final NdCallbackListener<T> listener) {
        String title = data.getStringExtra("title");
        String content = data.getStringExtra("content");
        String cancelText = data.getStringExtra("cancelText");
        String confirmText = data.getStringExtra("confirmText");

        // The listener hears -12 when the cancel button is pressed and 0 when the confirm button is.
        AlertDialogs.showConfirmCancelDialog((Activity) context, title, content, cancelText, confirmText, new ViewActionAdapter(){
            @Override
            public void onNegativeClick() {
                // The adapter's own handling runs before the listener is told.
                super.onNegativeClick();
                if (listener != null) {
                    listener.callback(-12, null);
                }
            }

            @Override
            public void onPositiveClick() {
                super.onPositiveClick();
                if (listener != null) {
                    listener.callback(0, null);
                }
            }
        });
    }

    /**
     * 内购商品详情
     *
     * @param context
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void queryProductDetails(final Context context, Intent data, final NdCallbackListener<T> listener) {
        // The loading indicator is shown, and later hidden, only for an Activity context; other
        // contexts still run the query.
        if (context instanceof Activity) {
            DialogManager2.showLoading((Activity) context);
        }

        // 查询商品信息
        String productId = data.getStringExtra("productId");
        // The product id is passed as given, and the reply is a Bundle whose data string holds a
        // JSON array. The listener must be non-null, since every path calls it directly.
        ProductHelper.queryProducts(context, productId, new IExtraActionCallBack() {
            /**
             * 查询回调
             */
            @Override
            public void onResult(Bundle bundle) {
                // An absent data key gives "", which reports -1.
                String value = bundle.getString("data", "");
                List<NdProductDetail> productDetailList = new ArrayList<NdProductDetail>();

                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Maps sku to productId, desc to description and currencyCode to
                            // priceCurrencyCode, while title, price and type keep their names; a
                            // missing key gives "". For example, [{"sku":"p1","price":"0.99"}]
                            // yields one detail with productId p1, price 0.99 and everything else
                            // empty.
                            JSONObject jo = jsonArray.getJSONObject(i);
                            if (jo != null) {
                                NdProductDetail info = new NdProductDetail();
                                info.setProductId(jo.optString("sku", ""));
                                info.setTitle(jo.optString("title", ""));
                                info.setDescription(jo.optString("desc", ""));
                                info.setPrice(jo.optString("price", ""));
                                info.setPriceCurrencyCode(jo.optString("currencyCode", ""));
                                info.setType(jo.optString("type", ""));
                                productDetailList.add(info);
                            }
                        }

                        listener.callback(0, (T)productDetailList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.callback(-1, null);
                    }
                } else {
                    listener.callback(-1, null);
                }

                // Hidden after the listener returns, on every path through this callback.
                if (context instanceof Activity) {
                    DialogManager2.hideLoading();
                }
            }
        });

    }

    /**
     * 查询账号状态
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void queryAccountState(final Context context, final NdCallbackListener<T> listener) {
        if (context instanceof Activity) {
            // Needs an Activity for the loading indicator, and the listener must be non-null on
            // this path because it is called without a check.
            DialogManager2.showLoading((Activity) context);
            NdApiFacade.fetchUserMobile(context, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String userMobile) {
                    DialogManager2.hideLoading();
                    listener.setResult(getResult());
                    // The mobile number is the payload and getResult() the message, whatever
                    // the code.
                    listener.callback(code, (T)userMobile);
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);

            if (listener != null) {
                listener.callback(-1, null);
            }
        }
    }

    /**
     * 显示登录对话框
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void showLoginDialog(Context context, NdCallbackListener<T> listener) {
        // Non-Activity contexts report -5 without showing anything.
        if (context instanceof Activity) {
            LoginDialogHelper.show((Activity) context, listener);
        } else if (listener != null) {
            listener.callback(-5, null);
        }
    }

    /**
     * 获取第三方头像信息
     *
     * @param context
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void getThirdPhotoInfo(Context context, Intent data, final NdCallbackListener<T> listener) {
        // The thirdPhotoInfo extra is sent as the request argument; the listener must be non-null,
        // since every branch calls it.
        NdApiFacade.fetchProducts(context, data.getStringExtra("thirdPhotoInfo"), new NdCallbackListener<JSONArray>() {
            @Override
            public void callback(int code, JSONArray array) {
                if (code == 0) {
                    // A success code without an array reports -1.
                    if (array != null) {
                        listener.callback(0, (T) array);
                    } else {
                        listener.callback(-1, null);
                    }
                } else {
                    String result = getResult();
                    // On failure, a message that is present is wrapped in a one-element array, so
                    // message m gives ["m"]; a null message gives a null payload with the same
                    // code.
                    if (result == null) {
                        listener.callback(code, null);
                    } else {
                        // 失败时把错误信息放入数组回调
                        JSONArray resultArray = new JSONArray();
                        resultArray.put(result);
                        listener.callback(code, (T) resultArray);
                    }
                }
            }
        });
    }

    /**
     * 设置绑定的三方平台信息列表
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void openThirdPlatformBindList(final Context context, Intent data, final NdCallbackListener<T> listener) {
        // clientGuid is read from the activityExtra extra. Keep the type array and the value array
        // aligned entry by entry, and pass an Activity, since the context is cast to one.
        String url = data.getStringExtra("url");
        String gameParams = data.getStringExtra("gameParam");
        String clientGuid = data.getStringExtra("activityExtra");

        DialogManager2.showDialog(BindThirdPlatformListDialog.class
                , (Activity) context
                , new Class[]{String.class, String.class, String.class, NdCallbackListener.class}
                , new Object[]{url, gameParams, clientGuid, listener});
    }

    /**
     * 设置单个三方平台绑定状态
     *
     * @param data
     * @param listener
     * @param <T>
     */
    public <T> void openThirdBindInfo(final Context context, Intent data, final NdCallbackListener<T> listener) {
        String url = data.getStringExtra("url");
        String gameParams = data.getStringExtra("gameParam"); // 游戏自定义参数
        // A missing platform type defaults to -1 and a missing message resource id to 0; int.class
        // marks these two entries, whose values are passed boxed.
        int thirdPlatformType = data.getIntExtra("thirdPlatformType", -1);
        String clientGuid = data.getStringExtra("activityExtra");
        String message = data.getStringExtra("message"); // 弹窗提示信息
        int messageResId = data.getIntExtra("messageResId", 0);
        String activityDetail = data.getStringExtra("activityDetail");

        // The listener is handed to ThirdBindInfoDialog; this method does not call it itself.
        DialogManager2.showDialog(ThirdBindInfoDialog.class
                , (Activity) context
                , new Class[]{String.class, String.class, int.class, String.class, String.class, int.class, String.class, NdCallbackListener.class}
                , new Object[]{url, gameParams,thirdPlatformType,clientGuid,message,messageResId,activityDetail, listener});
    }

    /**
     * 获取用户信息
     *
     * @param listener
     * @param ndUserInfo
     * @param <T>
     */
    public <T> void getUserInfoJson(final NdCallbackListener<T> listener, NdUserInfo ndUserInfo) {
        // Always reports code 0: with the user's JSON text, or with null when there is no user or
        // toJson returns null.
        JSONObject json = null;
        if (ndUserInfo != null) {
            json = ndUserInfo.toJson();
        }

        if (json != null) {
            try {
                // If the listener throws on the string, it is called again with null.
                listener.callback(0, (T) json.toString());
            } catch (Exception ignore) {
                listener.callback(0, null);
            }
        } else {
            listener.callback(0, null);
        }
    }

    /**
     * 查询Facebook好友
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void queryFacebookFriends(final Context context, final NdCallbackListener<T> listener) {
        // With no signed-in user it reports -11 and shows the not-logged-in toast; the listener
        // must be non-null.
        if (InternalSdk.getInstance().getUserInfo() == null) {
            listener.callback(-11, null);

            NdToast.showToast(context, Res.string.nd_not_login);
        } else {
            // 获取绑定的facebook openId
            List< PlatformBindInfo > list = InternalSdk.getInstance().getUserInfo().getHasBindPlatformList();
            String openId = "";
            if (list != null && !list.isEmpty()) {
                // Takes the third id of the first bound entry whose type equals the Facebook code.
                // With no such entry, openId stays "" and the call toasts and reports -1.
                for (PlatformBindInfo item : list) {
                    if (item.getThirdType() == Platform.FACEBOOK.getCode()) {
                        openId = item.getThirdId();
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(openId)) {
                NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);

                listener.callback(-1, null);
            } else {
                if (context instanceof Activity){
                    // The action name and the facebookOpenId extra form the request that
                    // ThirdPlatformManager handles; its result code and value reach the listener
                    // unchanged.
                    Intent intent = new Intent("THIRD_GET_THIRD_FACEBOOK_FRIENDS");
                    intent.putExtra("facebookOpenId", openId);
                    ThirdPlatformManager.handleExtraAction(((Activity)context), intent, new ExtraCallback() {
                        @Override
                        public void onResult(int resultCode, String value) {
                            listener.callback(resultCode, (T)value);
                        }
                    });
                }else {
                    // A non-Activity context reports -1 without making the request.
                    listener.callback(-1, null);
                }
            }
        }
    }

    /**
     * 获取绑定的Facebook头像
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public <T> void updateFacebookPhoto(final Context context, final NdAppInfo info, final NdCallbackListener<T> listener) {
        // Uses the same login check and Facebook id lookup as queryFacebookFriends.
        if (InternalSdk.getInstance().getUserInfo() == null) {
            listener.callback(-11, null);

            NdToast.showToast(context, Res.string.nd_not_login);
        } else {
            // 获取绑定的facebook openId
            List< PlatformBindInfo > list = InternalSdk.getInstance().getUserInfo().getHasBindPlatformList();
            String openId = "";
            if (list != null && !list.isEmpty()) {
                for (PlatformBindInfo item : list) {
                    if (item.getThirdType() == Platform.FACEBOOK.getCode()) {
                        openId = item.getThirdId();
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(openId)) {
                NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);

                listener.callback(-1, null);
            } else {
                if (context instanceof Activity) {
                    // Downloads the photo at the width and height taken from info, which must be
                    // non-null here; the listener is passed on as a raw type for
                    // FacebookPhotoHelper to report to.
                    FacebookPhotoHelper.downloadPhoto(context, true, openId, info.getThirdFbPhotoWidth(), info.getThirdFbPhotoHeight(), (NdCallbackListener) listener);
                }else {
                    listener.callback(-1, null);
                }
            }
        }
    }

    /**
     * 获取绑定邮箱状态
     *
     * @param context
     * @param listener
     * @param <T>
     */
    public  <T> void getEmail(final Context context, NdUserInfo userInfo, final AccountInfo accountInfo, final NdCallbackListener<T> listener) {
        // A null listener returns before any analytics event is sent.
        if (listener == null){ // 如果回调为空则直接返回
            return;
        }

        if (InternalSdk.getInstance().getAppInfo() != null){
            if (InternalSdk.getInstance().getAppInfo().isUseNewEmailBind()){ // 支持使用新版本邮箱绑定
                // 1.先判断内存accountInfo是否已经存在，如果存在则直接回调显示本地邮箱
                // 2.如果不存在，则从网络获取
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getEmail())){
                    AnalyticsHelper.customEvent(context,"ndsdk_user_get_email","用户获取邮箱","{\"method\":\"cache\",\"useNewEmailBind\":true,\"email\":\"" + accountInfo.getEmail() + "\"}","绑定邮箱");
                    listener.callback(0, (T)accountInfo.getEmail());
                }else {
                    // The network path needs an Activity for the loading indicator, and the
                    // callback hides it before reporting.
                    DialogManager2.showLoading((Activity)context);
                    NdApiFacade.loginSession(context, new NdCallbackListener<AccountInfo>() {
                        @Override
                        public void callback(int code, AccountInfo info) {
                            DialogManager2.hideLoading();
                            if (code == 0){
                                String email = "";
                                if (info != null){
                                    email = info.getEmail();
                                }

                                AnalyticsHelper.customEvent(context,"ndsdk_user_get_email","用户获取邮箱","{\"method\":\"net\",\"useNewEmailBind\":true,\"email\":\"" + email + "\"}","绑定邮箱");
                                listener.callback(0, (T)email);
                            }else {
                                // A failure reports the server code with the message as both
                                // result and payload, and the analytics event records both.
                                AnalyticsHelper.customEvent(context,"ndsdk_user_get_email","用户获取邮箱","{\"method\":\"net\",\"useNewEmailBind\":true,\"error\":" + code + ",\"msg\":\"" + getResult() + "\"}","绑定邮箱");
                                listener.setResult(getResult());
                                listener.callback(code, (T)getResult());
                            }
                        }
                    });
                }
                // Returns so that the old-flow lookup below runs only when app info is missing or
                // the flag is off.
                return;
            }
        }

        // Old flow: the email on the given userInfo, or "" without one, always reported with code
        // 0.
        String email = "";
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())){
            email = userInfo.getEmail();
        }
        AnalyticsHelper.customEvent(context,"ndsdk_user_get_email","用户获取邮箱","{\"method\":\"cache\",\"useNewEmailBind\":false,\"email\":\"" + email + "\"}","绑定邮箱");
        listener.callback(0, (T)email);
    }

}
