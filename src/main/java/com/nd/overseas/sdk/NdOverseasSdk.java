package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.LoginTransUtil;
import com.nd.overseas.util.SdkUtil;
import com.nd.paysdk.PayCallBack;

import java.util.List;
import java.util.Map;

/**
 * Static entry point with no state of its own. Every call forwards to the InternalSdk singleton,
 * so all configuration and session state lives there.
 */
public class NdOverseasSdk {

    /**
     * 初始化，不需要回调
     *
     * @param context 上下文
     * @param ndAppInfo 应用参数
     * @return 是否有效
     */
    public static boolean init(Context context, NdAppInfo ndAppInfo) {
        // Same as the three-argument form with a null listener. The returned flag is whatever
        // InternalSdk.init reports for the given config.
        return InternalSdk.getInstance().init(context, ndAppInfo, null);
    }

    public static boolean init(Context context, NdAppInfo ndAppInfo, NdCallbackListener<Void> listener) {
        return InternalSdk.getInstance().init(context, ndAppInfo, listener);
    }

    /**
     * sdk是否处于debug模式
     */
    public static boolean isDebug() {
        // Reads the debug flag from the NdAppInfo that getAppInfo returns.
        return InternalSdk.getInstance().getAppInfo().isDebug();
    }

    /**
     * 登录
     *
     * @param activity 上下文
     * @param listener 登录回调
     */
    public static void login(final Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Goes to loginIfNotLoggedIn, while switchAccount goes to login. The two public methods
        // call different InternalSdk methods, so keep them distinct.
        InternalSdk.getInstance().loginIfNotLoggedIn(activity, listener);
    }

    /** 游客登录 */
    public static void guestLogin(final Activity activity, NdCallbackListener<NdUserInfo> listener) {
        // Guest login is routed through loginByPlatform.
        InternalSdk.getInstance().loginByPlatform(activity, listener);
    }

    /**
     * 切换帐号
     *
     * @param activity 上下文
     * @param listener 登录回调
     */
    public static void switchAccount(final Activity activity, NdCallbackListener<NdUserInfo> listener) {
        InternalSdk.getInstance().login(activity, listener);
    }

    /**
     * 注销帐号
     *
     * @param activity 上下文
     */
    public static void logout(Activity activity) {
        // Shorthand for the two-argument form with isLogoutVtcAccount set to true.
        InternalSdk.getInstance().logout(activity, true);
    }

    /**
     * 注销帐号
     *
     * @param activity 上下文
     * @param isLogoutVtcAccount
     */
    public static void logout(Activity activity, boolean isLogoutVtcAccount) {
        InternalSdk.getInstance().logout(activity, isLogoutVtcAccount);
    }

    /**
     * 获取当前登录的帐号
     *
     * @return 当前登录的帐号
     */
    public static NdUserInfo getUserInfo() {
        return InternalSdk.getInstance().getUserInfo();
    }

    /**
     * 设置注册监听
     *
     * @param listener 注册回调
     */
    public static void setRegisterListener(OnRegisterListener listener) {
        InternalSdk.getInstance().setRegisterListener(listener);
    }

    /**
     * 打开用户中心
     *
     * @param activity  上下文
     * @param data     （选填）附加参数
     * @param listener 回调监听
     */
    public static void openUserCenter(Activity activity, Map<String, String> data, NdCallbackListener<NdUserInfo> listener) {
        // Routed through ensureLoggedIn. data is optional per the doc above and is passed on as
        // given.
        InternalSdk.getInstance().ensureLoggedIn(activity, data, listener);
    }


    /**
     * 充值界面
     *
     * @param activity 上下文
     * @param param    支付参数
     * @param callBack 支付回调
     */
    public static void pay(Activity activity, NdPayInfo param, PayCallBack callBack) {
        InternalSdk.getInstance().pay(activity, param, callBack);
    }

    /**
     * 额外操作处理
     */
    public static <T> void extraAction(Context context, Intent intent, NdCallbackListener<T> listener) {
        InternalSdk.getInstance().dispatchAction(context, intent, listener);
    }

    /**
     * 设置日志路径: the value is the api host of the app info, which getApiHost returns. Before init
     * there is no app info and the value is dropped, as with the other settings.
     */
    public static void setLogPath(String apiHost) {
        if (getAppInfo() != null) {
            getAppInfo().setApiHost(apiHost);
        }
    }

    /**
     * 获取apiHost
     *
     * @return 设置的apiHost
     */
    public static String getApiHost() {
        return SdkUtil.getBaseUrl();
    }

    /**
     * 获取sdk版本号
     */
    public static String getSdkVersion() {
        return InternalSdk.getInstance().getSdkVersion();
    }

    /**
     * 获取第三方登录平台
     * @return
     */
    public static Platform getThirdPlatform() {
        return InternalSdk.getInstance().getPlatform();
    }

    /**
     * 获取当前第三方登录openId
     */
    public static String getThirdPlatformOpenId() {
        return InternalSdk.getInstance().getThirdPlatformOpenId();
    }

    /**
     * 获取登录transId
     *
     * @return
     */
    public static String getLoginTransId() {
        return LoginTransUtil.getLoginTransId();
    }

    /**
     * 添加需要显示的第三方登录，可多次调用
     * @param platforms
     */
    public static void addDefaultThirdLoginList(Context context, Platform... platforms) {
        // Goes through InternalSdk with a context rather than calling
        // NdAppInfo.addDefaultThirdLoginList directly.
        InternalSdk.getInstance().addDefaultThirdLogin(context, platforms);
    }

    /**
     * 获取SDK配置信息
     *
     * @return 返回SDK配置信息
     */
    public static NdAppInfo getAppInfo() {
        // Returns the NdAppInfo that InternalSdk holds.
        return InternalSdk.getInstance().getAppInfo();
    }

    /**
     * 第三方登录回调
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Host activities forward their onActivityResult here so that third-party login results
        // reach the SDK.
        InternalSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 配置变动回调
     *
     * @param newConfig
     */
    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        InternalSdk.getInstance().onConfigurationChanged(context, newConfig);
    }

    /**
     * Activity生命周期
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        InternalSdk.getInstance().onResume(activity);
    }

    /**
     * Activity生命周期
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        InternalSdk.getInstance().onPause(activity);
    }

    /**
     * Like onResume and onPause, this only delegates. The host activity has to forward each
     * lifecycle callback itself.
     */
    public static void onStart(Activity activity) {
        InternalSdk.getInstance().onStart(activity);
    }

    public static void onDestroy(Activity activity) {
        InternalSdk.getInstance().onDestroy(activity);
    }

    public static void onStop(Activity activity) {
        InternalSdk.getInstance().onStop(activity);
    }

    public static void setAllDefaultThirdLoginList(Context context) {
        // Delegates to resetDefaultThirdLoginList, which takes a context, rather than calling
        // NdAppInfo.setAllDefaultThirdLoginList.
        InternalSdk.getInstance().resetDefaultThirdLoginList(context);
    }

    /**
     * 设置默认主页支持的第三方登录
     */
    public static void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        InternalSdk.getInstance().setDefaultThirdLoginList(context,platforms);
    }

    /**
     * 分享文字内容
     *
     * @param activity 上下文
     * @param text 文本内容
     * @param listener 分享回调
     */
    public static void shareText(Activity activity, Share platform, String text, NdCallbackListener<String> listener) {
        InternalSdk.getInstance().share(activity, platform, text, listener);
    }

    /**
     * 分享图片
     * @param activity 上下文
     * @param file 图片
     * @param platform 目标平台
     * @param listener
     */
    public static void shareImage(Activity activity, Share platform, Uri file, NdCallbackListener<String> listener) {
        InternalSdk.getInstance().shareWithUri(activity, platform, file, listener);
    }

    /**
     * 分享网址
     * @param activity 上下文
     * @param title 标题
     * @param description 描述
     * @param uri url
     * @param image 图片
     * @param platform 目标平台
     * @param listener
     */
    public static void shareURL(Activity activity, Share platform, String title, String description, Uri uri, String image, NdCallbackListener<String> listener) {
        InternalSdk.getInstance().shareWithParams(activity, platform, title, description, uri, image, listener);
    }

    /**
     * 设置支付结果通知监听
     *
     * @param listener
     */
    public static void setOnPayNotifyListener(OnPayNotifyListener listener) {
        InternalSdk.getInstance().setPayNotifyListener(listener);
    }

    /**
     * 打开WebToken弹框
     *
     * @param context
     * @param listener
     */
    public static void openWebTokenDialog(Activity context, String url, String key, NdCallbackListener<String> listener) {
        InternalSdk.getInstance().showWebToken(context, url, key, listener);
    }

    /**
     * 查询当前APP支持的第三方登录 <p></p>
     *
     * @param context 上下文
     * @return 不为空则支持第三方登录
     */
    public static List<Platform> supportThirdLoginList(Context context) {
        // Per the doc above, a non-empty result means third-party login is supported. The list is
        // computed by InternalSdk for the given context.
        return InternalSdk.getInstance().getAvailableThirdPlatforms(context);
    }

    /**
     * 动态添加第三方登录
     *
     * @param platformName 渠道名称
     * @param platformId 渠道ID
     * @param showLoginBtn 是否显示登录图标
     * @param extendLoginCallback 登录回调
     */
    public static void addExtendPlatform(String platformName, int platformId, boolean showLoginBtn, ExtendLoginCallback extendLoginCallback) {
        // Name, id, button flag and callback are passed through to InternalSdk without any checks
        // here.
        InternalSdk.getInstance().addExtendPlatform(platformName, platformId, showLoginBtn, extendLoginCallback);
    }

    /**
     * 设置会话失效监听<p></p>
     *
     * @param listener
     */
    public static void setSessionInvalidListener(OnSessionInvalidListener listener) {
        InternalSdk.getInstance().setSessionInvalidListener(listener);
    }

    /**
     * 设置绑定邮箱时是否显示ALERT提示，默认显示
     *
     * @param shown 是否显示
     */
    public static void setShowBindEmailAlert(boolean shown) {
        InternalSdk.getInstance().setBindEmailAlertShown(shown);
    }

    /**
     * 设置是否显示第三方登录按钮，默认显示
     *  @param shown 是否显示
     */
    public static void setShowThirdLogin(boolean shown) {
        InternalSdk.getInstance().setThirdLoginShown(shown);
    }

    /**
     * 设置是否显示游客登录按钮，默认显示
     *  @param shown 是否显示
     */
    public static void setShowGuestLogin(boolean shown) {
        InternalSdk.getInstance().setGuestLoginShown(shown);
    }

    /**
     * 设置是否显示登录页关闭按钮，默认显示
     *  @param shown 是否显示
     */
    public static void setShowLoginCloseIcon(boolean shown) {
        InternalSdk.getInstance().setLoginCloseIconShown(shown);
    }

    public static void setShowNotch(boolean shown) {
        InternalSdk.getInstance().setNotchShown(shown);
    }

    /**
     * 设置切换监听
     *
     * @param listener
     */
    public static void setOnSwitchListener(OnSwitchListener listener) {
        InternalSdk.getInstance().setSwitchListener(listener);
    }

}
