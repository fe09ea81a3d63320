/*
 * Holds the SDK's configuration as one mutable object: app identity (appId, appKey, apiHost),
 * login page switches, guest and payment options, agreement URLs and third-party login settings.
 * Most members just store and return a value. setAppId also resets forgetPwdUrl. The default
 * third-party list can be built up, replaced, or filled from ThirdPlatformManager. Bind policies
 * live in a map keyed by Platform, where the null key holds its own entry; getPlatformBindPolicy
 * combines that map with showThirdLogin, and invalid() reports whether appKey and appId have been
 * set.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.manager.ThirdPlatformManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * SDK 配置信息类
 */

public class NdAppInfo {
    /**
     * Only stored and returned here; NdOverseasSdk.setLogPath writes it through setApiHost once an
     * app info exists.
     */
    private String apiHost;
    /**
     * Checked together with appId by invalid(); null or empty counts as not set.
     */
    private String appKey;
    /**
     * 0, the int default, is what invalid() treats as not set; setAppId also derives forgetPwdUrl
     * from this value.
     */
    private int appId;
    private String theme;

    private boolean isLite;
    /**
     * NdOverseasSdk.isDebug reads this flag through getAppInfo.
     */
    private boolean debug = false;
    private boolean showNotch = false;       // 刘海屏开关，默认关闭
    private boolean showLoginCloseIcon = true;       // 登录关闭按钮开关
    private boolean showFastLogin = true;           // 显示快速登录
    /**
     * When false, getPlatformBindPolicy returns NONE for every platform, whatever policyMap holds.
     */
    private boolean showThirdLogin = true;      // 显示第三方入口
    private boolean showThirdLoginItems = false;      // 显示第三方登录列表
    private boolean showGuestLogin = true;      // 是否显示游客登录开关, 默认开启
    private boolean defaultGuestLogin = false;      // 默认是否同意使用游客登录的开关, 默认关闭
    private boolean vtcLoginBehind = true;
    private boolean isGuestPay = true;                  // 是否允许游客支付

    /**
     * Null until addDefaultThirdLoginList, setDefaultThirdLoginList or setAllDefaultThirdLoginList
     * assigns it; isDefaultThirdLoginEmpty treats null and empty alike.
     */
    private List<Platform> defThirdLoginList;            // 设置默认主页支持的第三方登录

    /**
     * HashMap accepts a null key, and that entry is the one setShowBindEmailAlert writes, while
     * Platform.VTC has its own entry set by setVtcBindPolicy; any platform without an entry
     * resolves to NONE in getPlatformBindPolicy.
     */
    private Map<Platform, BindPolicy> policyMap = new HashMap<>();

    /**
     * No null check in setMainLoginType, so passing null makes getMainLoginType return null.
     */
    private MainLoginType mMainLoginType = MainLoginType.THIRD_LOGIN;       // 主登入类型
    private boolean showFastLoginList = false;      // 显示最近登入列表
    private boolean showConfirmBeforeBind = true;        // 显示绑定确认弹框

    private boolean showNonGuestBindDialog = true;           // 显示非游客绑定弹框
    private boolean showScreenshot = false;             // 显示截屏水印图

    private boolean showOfficialLogo = true;     // 显示宣传Logo图
    private boolean isShowPrivacyAgree = true;       // 显示新隐私协议弹框
    private int bindPlatformGiftRes = 0;                // 绑定第三方奖品图

    private boolean showGuestPayConfirmDialog = true;       // 是否显示游客支付提示弹窗

    /**
     * Set through setLoginTimeOut, whose parameter is named second; stays 0 until then.
     */
    private double loginTimeOut = 0;                 // 登录超时时间

    private boolean isShowLoginInfoInUserCenter = true;     // 用户中心是否展示登录信息
    private boolean isShowPaymentChannel = false;   // 是否展示支付方式
    /**
     * Null until setPaymentChannels; the JSONArray is kept by reference, so later changes to the
     * caller's array show through getPaymentChannels.
     */
    private JSONArray paymentChannels;              // 支付方式 [{code, name, extra}]
    private boolean userNewGuestLogin = false;
    private boolean shouldSaveFBPhotoPic = false; // 是否需要存图Fb头像图
    private boolean isPreGetPlatformInfo = true;       // 是否预先获取平台信息

    /**
     * Both sizes default to 50 and their setters store any int as given.
     */
    private int thirdFbPhotoWidth = 50;                 // Fb头像图宽
    private int thirdFbPhotoHeight = 50;                // Fb头像图高

    private boolean showCancellationInUs = false;       //是否展示账号注销
    private boolean showUnBindInUs = false;           //是否展示账号解绑
    private boolean closeLoginLoading = false;      // 关闭登录loading效果

    private boolean show99AccountAgree = true;           //是否展示账号协议
    private boolean showGameEndUserAgree = false;        //是否展示游戏用户协议
    private boolean showGamePrivacyPolicy = false;       //是否展示游戏隐私协议
    private boolean useNewEmailBind = false;             //是否使用新邮箱绑定样式

    // 游戏用户协议URL
    private String gameEndUserAgreeUrl = "";
    // 游戏隐私协议URL
    private String gamePrivacyPolicyUrl = "";
    // 自定义语言文本
    private Map<String, String[][]> customerTextMap;

    /**
     * Also written by setAppId, so a value from setForgetPwdUrl survives only if it is set after
     * setAppId.
     */
    private String forgetPwdUrl;
    private String fbLoginWithPermissions;

    /**
     * Seeds both bind policy entries with ALERT, so with defaults getPlatformBindPolicy(null) and
     * getPlatformBindPolicy(Platform.VTC) both give ALERT while showThirdLogin stays true.
     */
    public NdAppInfo() {
        policyMap.put(null, BindPolicy.ALERT);
        policyMap.put(Platform.VTC, BindPolicy.ALERT);
    }

    /**
     * 添加需要显示的第三方登录，可多次调用
     *
     * @param platforms
     */
    public void addDefaultThirdLoginList(Platform... platforms) {
        // Null or empty varargs leave the list untouched, including leaving it null.
        if (platforms == null || platforms.length == 0) {
            return;
        }

        // Created lazily, so isDefaultThirdLoginEmpty stays true until a platform is actually
        // added.
        if (defThirdLoginList == null) {
            defThirdLoginList = new ArrayList<>();
        }

        // Appends in argument order without removing duplicates: calling with (A, B) and then (B)
        // yields [A, B, B]; null elements in the array are added as they are.
        for (int i = 0; i < platforms.length; i++) {
            defThirdLoginList.add(platforms[i]);
        }
    }

    /**
     * 获取apiHost
     *
     * @return
     */
    public String getApiHost() {
        return apiHost;
    }

    /**
     * 获取应用appId
     *
     * @return
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 获取应用appKey
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取绑定第三方的奖品图
     */
    public int getBindPlatformGiftRes() {
        return bindPlatformGiftRes;
    }

    /**
     * Null until setCustomerTextMap is called; returns the same map object that was passed in.
     */
    public Map<String, String[][]> getCustomerTextMap() {
        return customerTextMap;
    }

    /**
     * 获取默认显示的第三方登录
     *
     * @return
     */
    public List<Platform> getDefaultThirdLoginList() {
        // Returns the stored list itself, not a copy, or null if none was set, so changes made by
        // a caller alter this configuration.
        return defThirdLoginList;
    }

    /**
     * 获取FB登录权限
     *
     * @return
     */
    public String getFbLoginWithPermissions() {
        return fbLoginWithPermissions;
    }

    /**
     * 获取忘记密码url
     */
    public String getForgetPwdUrl() {
        return forgetPwdUrl;
    }

    /**
     * 获取游戏用户协议URL
     *
     * @return
     */
    public String getGameEndUserAgreeUrl() {
        return gameEndUserAgreeUrl;
    }

    /**
     * 获取游戏隐私策略URL
     *
     * @return
     */
    public String getGamePrivacyPolicyUrl() {
        return gamePrivacyPolicyUrl;
    }

    /**
     * 获取登录超时时间
     */
    public double getLoginTimeOut() {
        return loginTimeOut;
    }

    /**
     * 获取主登入类型
     *
     * @return
     */
    public MainLoginType getMainLoginType() {
        return mMainLoginType;
    }

    /**
     * 获取指定第三方的绑定策略
     *
     * @param platform 第三方登录渠道
     * @return 绑定策略
     */
    public BindPolicy getPlatformBindPolicy(Platform platform) {
        // A null platform is a legal lookup here and reads the entry that setShowBindEmailAlert
        // controls.
        BindPolicy policy = policyMap.get(platform);
        // With defaults, VTC gives ALERT and a platform with no entry gives NONE; after
        // setShowThirdLogin(false) every platform gives NONE, and a null stored by
        // setVtcBindPolicy(null) also reads back as NONE.
        return policy == null || !showThirdLogin ? BindPolicy.NONE : policy;
    }

    /**
     * 获取主题
     *
     * @return
     */
    public String getTheme() {
        return theme;
    }

    /**
     * 获取Fb头像图高度
     */
    public int getThirdFbPhotoHeight() {
        return thirdFbPhotoHeight;
    }

    /**
     * 获取Fb头像图宽度
     */
    public int getThirdFbPhotoWidth() {
        return thirdFbPhotoWidth;
    }

    /**
     * 判断参数是否无效
     *
     * @return
     */
    public boolean invalid() {
        // True when appKey is null or empty, or when appId is still 0; for example, appKey set but
        // appId never set counts as invalid.
        return (TextUtils.isEmpty(appKey) || appId == 0);
    }

    /**
     * 是否关闭登录loading
     */
    public boolean isCloseLoginLoading() {
        return closeLoginLoading;
    }

    /**
     * 是否debug
     *
     * @return
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 获取默认是否同意使用游客登录的开关
     */
    public boolean isDefaultGuestLogin() {
        return defaultGuestLogin;
    }

    /**
     * 判断是否设置了默认主页支持的第三方登录
     *
     * @return 默认为true
     */
    public boolean isDefaultThirdLoginEmpty() {
        // Null and empty both count as empty, so the result is true until at least one platform is
        // added.
        return (defThirdLoginList == null || defThirdLoginList.isEmpty());
    }

    /**
     * 获取是否允许游客支付的开关
     *
     * @return
     */
    public boolean isGuestPay() {
        return isGuestPay;
    }

    /**
     * 获取是否是lite版本
     *
     * @return
     */
    public boolean isLite() {
        return isLite;
    }

    /**
     * 是否预先获取平台信息
     */
    public boolean isPreGetPlatformInfo() {
        return isPreGetPlatformInfo;
    }

    /**
     * 是否需要存FB头像图
     */
    public boolean isShouldSaveFBPhotoPic() {
        return shouldSaveFBPhotoPic;
    }

    /**
     * 获取账号协议是否展示
     */
    public boolean isShow99AccountAgree() {
        return show99AccountAgree;
    }

    /**
     * 获取是否展示账号注销
     *
     * @return
     */
    public boolean isShowCancellationInUs() {
        return showCancellationInUs;
    }

    /**
     * 是否展示绑定确认提示按钮
     *
     * @return
     */
    public boolean isShowConfirmBeforeBind() {
        return showConfirmBeforeBind;
    }

    /**
     * 是否显示快速登录
     *
     * @return
     */
    public boolean isShowFastLogin() {
        return showFastLogin;
    }

    /**
     * 是否显示最近登入列表
     *
     * @return
     */
    public boolean isShowFastLoginList() {
        return showFastLoginList;
    }

    /**
     * 是否展示游戏用户协议
     *
     * @return
     */
    public boolean isShowGameEndUserAgree() {
        return showGameEndUserAgree;
    }

    /**
     * 是否展示游戏隐私策略
     *
     * @return
     */
    public boolean isShowGamePrivacyPolicy() {
        return showGamePrivacyPolicy;
    }

    /**
     * 是否显示游客登录
     *
     * @return
     */
    public boolean isShowGuestLogin() {
        return showGuestLogin;
    }

    /**
     * 是否显示游客支付提示弹窗
     *
     * @return
     */
    public boolean isShowGuestPayConfirmDialog() {
        return showGuestPayConfirmDialog;
    }

    /**
     * 是否显示登录页关闭按钮
     *
     * @return
     */
    public boolean isShowLoginCloseIcon() {
        return showLoginCloseIcon;
    }

    /**
     * 用户中心是否展示登录信息
     *
     * @return
     */
    public boolean isShowLoginInfoInUserCenter() {
        return isShowLoginInfoInUserCenter;
    }

    /**
     * 是否显示非游客绑定弹框
     *
     * @return
     */
    public boolean isShowNonGuestBindDialog() {
        return showNonGuestBindDialog;
    }

    /**
     * 是否显示宣传logo
     *
     * @return
     */
    public boolean isShowOfficialLogo() {
        return showOfficialLogo;
    }

    /**
     * 是否展示支付方式
     *
     * @return
     */
    public boolean isShowPaymentChannel() {
        return isShowPaymentChannel;
    }

    public JSONArray getPaymentChannels() {
        return paymentChannels;
    }

    /**
     * 是否展示新的隐私弹框
     *
     * @return
     */
    public boolean isShowPrivacyAgree() {
        return isShowPrivacyAgree;
    }

    /**
     * 是否开启截屏水印
     *
     * @return
     */
    public boolean isShowScreenshot() {
        return showScreenshot;
    }

    /**
     * 是否显示第三方登录入口
     *
     * @return
     */
    public boolean isShowThirdLogin() {
        return showThirdLogin;
    }

    /**
     * 是否显示第三方登录列表
     *
     * @return
     */
    public boolean isShowThirdLoginItems() {
        return showThirdLoginItems;
    }

    /**
     * 是否展示账号解绑
     *
     * @return
     */
    public boolean isShowUnBindInUs() {
        return showUnBindInUs;
    }

    /**
     * 获取是否使用新的邮箱绑定样式
     *
     * @return
     */
    public boolean isUseNewEmailBind() {
        return useNewEmailBind;
    }

    /**
     * 是否使用新的游客登录方式
     *
     * @return
     */
    public boolean isUserNewGuestLogin() {
        return userNewGuestLogin;
    }

    /**
     * 获取VTC登录入口是否往后排
     *
     * @return
     */
    public boolean isVtcLoginBehind() {
        return vtcLoginBehind;
    }

    /**
     * 将默认主页支持的第三方登录设置为全部已注册的平台，获取为空时不做修改
     */
    public void setAllDefaultThirdLoginList() {
        // Reads the registered platforms from ThirdPlatformManager; a null or empty set returns
        // early and keeps the current list, even a null one.
        Set<ExtendPlatform> platforms = ThirdPlatformManager.getAllPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            return;
        }
        // Replaces rather than appends, so anything added earlier is dropped; the order follows
        // the iteration order of the returned set.
        defThirdLoginList = new ArrayList<>();
        for (ExtendPlatform p : platforms) {
            // Null entries in the set are skipped; each remaining ExtendPlatform contributes the
            // Platform that getPlatform returns.
            if (p != null) {
                defThirdLoginList.add(p.getPlatform());
            }
        }
    }

    /**
     * 设置apiHost
     *
     * @param apiHost
     */
    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    /**
     * 设置应用appId
     *
     * @param appId
     */
    public void setAppId(int appId) {
        this.appId = appId;
        // Only these two appIds get a built-in forget-password URL; any other id sets it to null,
        // overwriting a value stored earlier through setForgetPwdUrl.
        if (appId == 302007) {
            forgetPwdUrl = "https://account.sdk.example/v3/Handler/?business=Common&action=redirect&pageflag=1";
        } else if (appId == 303000) {
            forgetPwdUrl = "https://account.sdk.example/v3/forgetpwV2.htm";
        } else {
            forgetPwdUrl = null;
        }
    }

    /**
     * 设置应用appKey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置绑定第三方的奖品图
     */
    public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
        this.bindPlatformGiftRes = bindPlatformGiftRes;
    }

    /**
     * 设置是否关闭登录loading
     */
    public void setCloseLoginLoading(boolean close) {
        this.closeLoginLoading = close;
    }

    /**
     * 设置自定义语言文本
     */
    public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
        this.customerTextMap = customerTextMap;
    }

    /**
     * 设置是否debug
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 设置默认是否同意使用游客登录的开关
     *
     * @param defaultGuestLogin
     */
    public void setDefaultGuestLogin(boolean defaultGuestLogin) {
        this.defaultGuestLogin = defaultGuestLogin;
    }

    /**
     * 设置默认主页支持的第三方登录
     *
     * @param defThirdLoginList
     */
    public void setDefaultThirdLoginList(List<Platform> defThirdLoginList) {
        // Keeps the caller's list reference, so later addDefaultThirdLoginList calls append to
        // that same object; passing null returns the config to the empty state.
        this.defThirdLoginList = defThirdLoginList;
    }

    /**
     * 设置FB登录权限
     */
    public void setFbLoginWithPermissions(String permissions) {
        this.fbLoginWithPermissions = permissions;
    }

    /**
     * 设置忘记密码url
     */
    public void setForgetPwdUrl(String forgetPwdUrl) {
        // Call after setAppId, which otherwise replaces this value.
        this.forgetPwdUrl = forgetPwdUrl;
    }

    /**
     * 设置游戏用户协议URL
     *
     * @param gameEndUserAgreeUrl
     */
    public void setGameEndUserAgreeUrl(String gameEndUserAgreeUrl) {
        this.gameEndUserAgreeUrl = gameEndUserAgreeUrl;
    }

    /**
     * 设置游戏隐私策略URL
     *
     * @param gamePrivacyPolicyUrl
     */
    public void setGamePrivacyPolicyUrl(String gamePrivacyPolicyUrl) {
        this.gamePrivacyPolicyUrl = gamePrivacyPolicyUrl;
    }

    /**
     * 设置是否允许游客支付的开关
     *
     * @param isGuestPay
     */
    public void setGuestPay(boolean isGuestPay) {
        this.isGuestPay = isGuestPay;
    }

    /**
     * 设置是否是lite版本
     *
     * @param isLite
     */
    public void setLite(boolean isLite) {
        this.isLite = isLite;
    }

    /**
     * 设置登录超时时间
     */
    public void setLoginTimeOut(double second) {
        loginTimeOut = second;
    }

    /**
     * 设置主登入类型
     *
     * @param type
     */
    public void setMainLoginType(MainLoginType type) {
        this.mMainLoginType = type;
    }

    /**
     * 设置是否预先获取平台信息
     */
    public void setPreGetPlatformInfo(boolean isPreGetPlatformInfo) {
        this.isPreGetPlatformInfo = isPreGetPlatformInfo;
    }

    /**
     * 是否需要存FB头像图
     */
    public void setShouldSaveFBPhotoPic(boolean shouldSaveFBPhotoPic) {
        this.shouldSaveFBPhotoPic = shouldSaveFBPhotoPic;
    }

    /**
     * 设置是否展示账号协议
     *
     * @param show99AccountAgree
     */
    public void setShow99AccountAgree(boolean show99AccountAgree) {
        this.show99AccountAgree = show99AccountAgree;
    }

    /**
     * 设置是否显示绑定邮箱的提示
     *
     * @param isShowBindEmailAlert
     */
    public void setShowBindEmailAlert(boolean isShowBindEmailAlert) {
        // Writes the null-key entry of policyMap, which is what getPlatformBindPolicy(null)
        // returns: true maps to ALERT and false to NONE.
        policyMap.put(null, isShowBindEmailAlert ? BindPolicy.ALERT : BindPolicy.NONE);
    }

    /**
     * 设置是否展示账号注销
     *
     * @param showCancellationInUs
     */
    public void setShowCancellationInUs(boolean showCancellationInUs) {
        this.showCancellationInUs = showCancellationInUs;
    }

    /**
     * 设置是否展示绑定确认提示按钮
     *
     * @param showConfirmBeforeBind
     */
    public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
        this.showConfirmBeforeBind = showConfirmBeforeBind;
    }

    /**
     * 设置是否显示快速登录
     *
     * @param showFastLogin
     */
    public void setShowFastLogin(boolean showFastLogin) {
        this.showFastLogin = showFastLogin;
    }

    /**
     * 是否显示最近登入列表
     *
     * @param showFastLoginList
     */
    public void setShowFastLoginList(boolean showFastLoginList) {
        this.showFastLoginList = showFastLoginList;
    }

    /**
     * 设置是否展示游戏用户协议
     */
    public void setShowGameEndUserAgree(boolean showGameEndUserAgree) {
        this.showGameEndUserAgree = showGameEndUserAgree;
    }

    /**
     * 设置是否展示游戏隐私策略
     */
    public void setShowGamePrivacyPolicy(boolean showGamePrivacyPolicy) {
        this.showGamePrivacyPolicy = showGamePrivacyPolicy;
    }

    /**
     * 是否显示游客登录
     *
     * @param showGuestLogin
     */
    public void setShowGuestLogin(boolean showGuestLogin) {
        this.showGuestLogin = showGuestLogin;
    }

    /**
     * 是否显示游客支付提示弹窗
     *
     * @param showGuestPayConfirmDialog
     */
    public void setShowGuestPayConfirmDialog(boolean showGuestPayConfirmDialog) {
        this.showGuestPayConfirmDialog = showGuestPayConfirmDialog;
    }

    /**
     * 设置是否显示登录页关闭按钮
     *
     * @param showLoginCloseIcon
     */
    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        this.showLoginCloseIcon = showLoginCloseIcon;
    }

    /**
     * 设置用户中心是否展示登录信息
     *
     * @param isShowLoginInfoInUserCenter
     */
    public void setShowLoginInfoInUserCenter(boolean isShowLoginInfoInUserCenter) {
        this.isShowLoginInfoInUserCenter = isShowLoginInfoInUserCenter;
    }

    /**
     * 设置是否显示非游客绑定弹框
     *
     * @param showNonGuestBindDialog
     */
    public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
        this.showNonGuestBindDialog = showNonGuestBindDialog;
    }

    /**
     * 设置是否开启刘海屏
     *
     * @param showNotch
     */
    public void setShowNotch(boolean showNotch) {
        this.showNotch = showNotch;
    }

    /**
     * 设置是否显示宣传图
     *
     * @param showOfficialLogo
     */
    public void setShowOfficialLogo(boolean showOfficialLogo) {
        this.showOfficialLogo = showOfficialLogo;
    }

    /**
     * 设置是否展示支付方式
     *
     * @param isShowPaymentChannel
     */
    public void setShowPaymentChannel(boolean isShowPaymentChannel) {
        this.isShowPaymentChannel = isShowPaymentChannel;
    }

    public void setPaymentChannels(JSONArray paymentChannels) {
        this.paymentChannels = paymentChannels;
    }

    /**
     * 设置是否展示新的隐私弹框
     *
     * @param isShowPrivacyAgree
     */
    public void setShowPrivacyAgree(boolean isShowPrivacyAgree) {
        this.isShowPrivacyAgree = isShowPrivacyAgree;
    }

    /**
     * 设置是否开启截屏水印
     *
     * @param showScreenshot
     */
    public void setShowScreenshot(boolean showScreenshot) {
        this.showScreenshot = showScreenshot;
    }

    /**
     * 设置是否显示第三方登录入口
     *
     * @param showThirdLogin
     */
    public void setShowThirdLogin(boolean showThirdLogin) {
        this.showThirdLogin = showThirdLogin;
    }

    /**
     * 设置是否显示第三方登录列表
     *
     * @param showThirdLoginItems
     */
    public void setShowThirdLoginItems(boolean showThirdLoginItems) {
        this.showThirdLoginItems = showThirdLoginItems;
    }

    /**
     * 设置是否展示账号解绑
     *
     * @param showUnBindInUs
     */
    public void setShowUnBindInUs(boolean showUnBindInUs) {
        this.showUnBindInUs = showUnBindInUs;
    }

    /**
     * 设置主题
     *
     * @param theme
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * 设置Fb头像高度
     */
    public void setThirdFbPhotoHeight(int height) {
        this.thirdFbPhotoHeight = height;
    }

    /**
     * 设置Fb头像宽度
     */
    public void setThirdFbPhotoWidth(int width) {
        this.thirdFbPhotoWidth = width;
    }

    /**
     * 设置是否使用新的邮箱绑定样式
     *
     * @param useNewEmailBind
     */
    public void setUseNewEmailBind(boolean useNewEmailBind) {
        this.useNewEmailBind = useNewEmailBind;
    }

    /**
     * 是否使用新的游客登录方式
     *
     * @param userNewGuestLogin
     */
    public void setUserNewGuestLogin(boolean userNewGuestLogin) {
        this.userNewGuestLogin = userNewGuestLogin;
    }

    /**
     * 设置VTC登录入口是否往后排
     *
     * @param isVtcLoginBehind
     */
    public void setVtcLoginBehind(boolean isVtcLoginBehind) {
        this.vtcLoginBehind = isVtcLoginBehind;
    }

    /**
     * 设置VTC的绑定策略
     *
     * @param bindPolicy 绑定策略
     */
    public void setVtcBindPolicy(BindPolicy bindPolicy) {
        // A null policy is stored as given and then reads back as NONE from getPlatformBindPolicy.
        policyMap.put(Platform.VTC, bindPolicy);
    }

    public boolean showNotch() {
        return showNotch;
    }
}
