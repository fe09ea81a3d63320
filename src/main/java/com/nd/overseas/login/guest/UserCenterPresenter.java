/*
 * Drives the user center screen: it answers the view's display queries from the account data held
 * by InternalSdk, and it runs the switch-account, email bind, platform bind and platform unbind
 * flows. Each outcome goes to resultCallback as a numeric code: 0, 100, 101, 102, 107 or a login
 * error code. userInfo is read once at construction and reloaded after a bind or unbind.
 * thirdPlatformList is filled by loadPlatforms and then indexed by onPlatformClick, so platforms
 * must be loaded before clicks are handled. An unbind runs as a chain of callbacks: confirm alert,
 * platform authorization, OAuth token request, web token dialog, then a success alert whose action
 * finishes the unbind.
 */
package com.nd.overseas.login.guest;

import android.content.Intent;
import android.text.TextUtils;

import com.nd.overseas.action.IntentRouter;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.AccountInfo;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.ui.ActionListener;
import com.nd.overseas.login.ui.UserCenterView;
import com.nd.overseas.login.ui.ViewActionAdapter;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.contract.ThirdPlatformDisplayView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses BaseThirdPresenter for bindThirdPlatform, authPlatform and completeUnbind, and answers the
 * queries of UserCenterView.
 */
public class UserCenterPresenter extends BaseThirdPresenter
        implements UserCenterView {

    /**
     * The dialog this presenter drives; every context, refresh and loading call goes through it.
     */
    ThirdPlatformDisplayView view;
    /**
     * Web page address taken from dataMap; it is the base of the unbind page url and the url extra
     * of the cancellation intent.
     */
    String url;
    /**
     * JSON text of game values; showAccountCancellation reads Language, Cooperation and GameType
     * from it, and the unbind flow sends it with the token request.
     */
    String gameParam;
    /**
     * Cached user, replaced by the bind and unbind callbacks with the current InternalSdk user.
     */
    private NdUserInfo userInfo;
    /**
     * Platforms in display order, set by loadPlatforms; onPlatformClick and the refresh calls use
     * whatever list was built last.
     */
    private List<ExtendPlatform> thirdPlatformList;

    /**
     * Receives outcome codes: 100 after a bind, 107 after an unbind, 101 after a successful
     * switch, 102 on close after a binding change, 0 on close with no change.
     */
    private NdCallbackListener<NdUserInfo> resultCallback;
    /**
     * Set when a switch starts, so that onClose no longer reports.
     */
    private boolean switchingAccount;
    /**
     * Set by a successful platform bind in onPlatformClick as well as by bindEmail.
     */
    private boolean bindChanged;

    /**
     * dataMap may be null and either key may be missing. In both cases the field stays null, which
     * makes isCancellationShown and isUnbindEnabled return false. userInfo is captured once here; the bind and
     * unbind handlers later reload it from InternalSdk.
     */
    public UserCenterPresenter(ThirdPlatformDisplayView view, Map<String, String> dataMap, NdCallbackListener<NdUserInfo> resultCallback) {
        switchingAccount = false;
        bindChanged = false;
        this.view = view;
        if (dataMap != null) {
            if (dataMap.containsKey("url")) url = dataMap.get("url");
            if (dataMap.containsKey("gameParam")) gameParam = dataMap.get("gameParam");
        }
        userInfo = InternalSdk.getInstance().getUserInfo();
        this.resultCallback = resultCallback;
    }

    @Override
    public void showAccountCancellation() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_cancellation"
                , "\u4f1a\u5458\u4e2d\u5fc3-\u6ce8\u9500", "{}", "\u7528\u6237\u4e2d\u5fc3");
        Intent intent;
        // The intent carries only an action name plus extras, and it is handed to
        // NdOverseasSdk.extraAction instead of being started directly.
        intent = new Intent("OPEN_ACCOUNT_CANCELLATION");
        // These defaults stay empty if gameParam cannot be parsed: a null or malformed gameParam
        // throws inside the try and is caught, and the intent is still sent with the empty values.
        String language = "";
        String cooperation = "";
        String gameType = "";

        try {
            JSONObject jsonObject = new JSONObject(gameParam);
            language = jsonObject.optString("Language", "");
            cooperation = jsonObject.optString("Cooperation", "");
            gameType = jsonObject.optString("GameType", "");

            // A missing key gives "" from optString, so the fallback reads the key as an int, and
            // optInt gives 0 for a missing key. For example, gameParam {"Cooperation":3} yields
            // language "0", cooperation "3" and gameType "0".
            if(TextUtils.isEmpty(language)){
                language = String.valueOf(jsonObject.optInt("Language"));
            }

            if(TextUtils.isEmpty(cooperation)){
                cooperation = String.valueOf(jsonObject.optInt("Cooperation"));
            }

            if(TextUtils.isEmpty(gameType)){
                gameType = String.valueOf(jsonObject.optInt("GameType"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("url", url);
        intent.putExtra("language",language);
        intent.putExtra("cooperation",cooperation);
        intent.putExtra("gameType",gameType);

        // The result is ignored, so the user center does not wait for the cancellation page.
        NdOverseasSdk.extraAction(view.getActivityContext(), intent, new NdCallbackListener<Void>() {
            @Override
            public void callback(int ret, Void info) {
                //do nothing
            }
        });
    }

    @Override
    public String getEmail() {
        // With the new email binding, the email comes from AccountInfo instead of the cached
        // NdUserInfo.
        if (InternalSdk.getInstance().getAppInfo() != null &&
                InternalSdk.getInstance().getAppInfo().isUseNewEmailBind()) {
            AccountInfo accountInfo = InternalSdk.getInstance().getAccountInfo();
            if (accountInfo != null) {
                return accountInfo.getEmail();
            } else {
                // With no cached AccountInfo, a login session is requested and its email reaches
                // the view later through refreshEmailDisplay, so this call returns "" first.
                NdApiFacade.loginSession(
                        view.getActivityContext(),
                        new NdCallbackListener<AccountInfo>() {
                            @Override
                            public void callback(int ret, AccountInfo info) {
                                if (info != null) {
                                    view.refreshEmailDisplay(info.getEmail());
                                }
                            }
                        }
                );
            }
            return "";
        } else {
            return userInfo.getEmail();
        }
    }

    /**
     * Returns the first bound platform in the fixed order below. For example, with both FACEBOOK
     * and VK bound it returns FACEBOOK. Returns null when there is no user or no third-party
     * account, and getPlatformIcon(Platform) maps that null to the guest icon.
     */
    @Override
    public Platform getPlatform() {
        HashMap<Platform, String> accountMap = null;
        Platform result = null;
        if (userInfo != null) {
            accountMap = userInfo.getThirdAccountList();
        }
        if(accountMap == null || accountMap.isEmpty()){
            return result;
        }
        // The array order sets the priority. A bound platform that is not in this array is never
        // returned, so a user bound only to such platforms gets null.
        Platform[] platforms = {Platform.GOOGLE, Platform.FACEBOOK, Platform.LINE, Platform.WE_CHAT,
                Platform.INSTAGRAM, Platform.VTC, Platform.GOOGLE_GAME, Platform.VK};
        for (Platform p : platforms) {
            if (accountMap.containsKey(p)) {
                result = p;
                break;
            }
        }
        return result;
    }

    /**
     * True only when the server flag is on and both url and gameParam are non-empty. isUnbindEnabled
     * applies the same rule with a different flag.
     */
    @Override
    public boolean isCancellationShown() {
        return (InternalSdk.getInstance().getAppInfo() != null && InternalSdk.getInstance().getAppInfo().isShowCancellationInUs())
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(gameParam);
    }

    /**
     * Guests must confirm in an alert first, and the switch runs from that alert's onPositiveClick. Other
     * users switch at once.
     */
    @Override
    public void switchAccount() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_switch_account"
                , "\u4f1a\u5458\u4e2d\u5fc3-\u66f4\u6362\u8d26\u53f7", "{}", "\u7528\u6237\u4e2d\u5fc3");
        // Both branches run this same Runnable, so the guest confirm path and the direct path take
        // identical steps.
        final Runnable switchAccount = new Runnable() {
            @Override
            public void run() {
                // Set before closeDialog so that the presenter's onClose returns early. Without it,
                // closing the dialog would also report 0 or 102 before the login result arrives.
                switchingAccount = true;
                view.closeDialog();
                // Starts a new login, and its result goes to resultCallback in place of the close
                // codes.
                InternalSdk.getInstance().login(view.getActivityContext(), new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int code, NdUserInfo ndUserInfo) {
                        // Copies the result text with setResult before the code is reported, so
                        // the receiver can read both.
                        resultCallback.setResult(getResult());
                        // A successful new login is reported as 101, which tells it apart from a
                        // plain close with 0. Any other code passes through unchanged, so code 0
                        // becomes 101 and code 5 stays 5.
                        if (code == 0) {
                            resultCallback.callback(101, ndUserInfo);
                        } else {
                            resultCallback.callback(code, ndUserInfo);
                        }
                    }
                });
            }
        };

        if (userInfo.isGuest()) {
            AlertDialogs.showResAlert(view.getActivityContext(), 0, Res.string.nd_alert_guest_logout_content,
                    Res.string.nd_alert_guest_logout_cancel, Res.string.nd_alert_guest_logout_confirm,
                    new ViewActionAdapter() {
                        @Override
                        public void onPositiveClick() {
                            switchAccount.run();
                            AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_guest_login_confirm"
                                    ,"\u5207\u6362\u6e38\u5ba2\u8d26\u53f7\u65f6--\u70b9\u51fb\u4e8c\u6b21\u786e\u8ba4\u767b\u5f55\u6309\u94ae"
                                    ,"{}","\u6e38\u5ba2\u767b\u5f55");
                        }
                    });
            // The show event is logged as soon as the alert opens, while the confirm event is
            // logged only after the switch has started.
            AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_guest_login_show"
                    ,"\u5207\u6362\u6e38\u5ba2\u8d26\u53f7\u65f6--\u5f39\u51fa\u4e8c\u6b21\u786e\u8ba4\u6846"
                    ,"{}","\u6e38\u5ba2\u767b\u5f55");

        } else {
            switchAccount.run();
        }
    }

    @Override
    public boolean isUnbindEnabled() {
        return (InternalSdk.getInstance().getAppInfo() != null && InternalSdk.getInstance().getAppInfo().isShowUnBindInUs())
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(gameParam);
    }

    /**
     * A successful email fetch marks the binding as changed. This makes onClose report 102 and
     * releases the forced VTC hold there.
     */
    @Override
    public void bindEmail() {
        AccountInfo account = InternalSdk.getInstance().getAccountInfo();
        IntentRouter.getInstance().fetchEmail(view.getActivityContext(), account, new NdCallbackListener<String>() {
            @Override
            public void callback(int errCode, String email) {
                // A failure leaves the display and bindChanged as they were.
                if (errCode == 0) {
                    view.refreshDisplay();
                    // Redraws with the list built last by loadPlatforms; the list itself is not
                    // rebuilt here.
                    view.showThirdPlatformInfo(thirdPlatformList);
                    bindChanged = true;
                }
            }
        });
    }

    @Override
    public boolean isGuest() {
        return userInfo.isGuest();
    }

    @Override
    public int getPlatformIcon(Platform platform) {
        int id;
        // null is what getPlatform returns for a user with no listed binding.
        if(platform == null){
            return Res.drawable.nd_icon_uc_guest;
        }
        switch (platform) {
            case GOOGLE:
                id = Res.drawable.nd_icon_uc_googleplay;
                break;
            case FACEBOOK:
                id = Res.drawable.nd_icon_uc_facebook;
                break;
            case LINE:
                id = Res.drawable.nd_icon_uc_line;
                break;
            case WE_CHAT:
                id = Res.drawable.nd_icon_uc_wechat;
                break;
            case INSTAGRAM:
                id = Res.drawable.nd_icon_uc_instagram;
                break;
            case VTC:
                id = Res.drawable.nd_icon_uc_vtc;
                break;
            case GOOGLE_GAME:
                id = Res.drawable.nd_icon_uc_google_game;
                break;
            case VK:
                id = Res.drawable.nd_icon_uc_vk;
                break;
            // Any platform outside the eight cases above also gets the guest icon.
            default:
                id = Res.drawable.nd_icon_uc_guest;
        }
        return id;
    }

    /**
     * With reloadBinds true, the bound and unbound platforms are reloaded first (fetchBindPlatformList). A failure clears the cached
     * bound and unbound platform lists. In every case the callback calls loadPlatforms(false),
     * which rebuilds the platform list. The refresh below also runs right away, so the list can be
     * shown twice.
     */
    @Override
    public void loadPlatforms(boolean reloadBinds) {
        if (reloadBinds) {
            // Reads the live user, not the cached field. With no user, no fetch is made and only
            // the refresh below runs.
            NdUserInfo callUserInfo = InternalSdk.getInstance().getUserInfo();
            if (callUserInfo != null) {
                NdApiFacade.fetchBindPlatformList(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void aVoid) {
                        // On failure, both bind lists of the current user are cleared before the
                        // list is rebuilt.
                        if ((code != 0) && InternalSdk.getInstance().getUserInfo() != null) {
                            InternalSdk.getInstance().getUserInfo().cleanHasBindPlatform();
                            InternalSdk.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        // The false argument stops the recursion after one level.
                        loadPlatforms(false);
                    }
                }, callUserInfo.getUserName());
            }
        }
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                // Built from the platforms of ThirdPlatformManager and the configured list. The
                // new list replaces thirdPlatformList, so positions from an earlier list no longer
                // apply.
                thirdPlatformList = SdkUtil.parsePlatformList(
                        ThirdPlatformManager.getAllPlatforms()
                        , InternalSdk.getInstance().getConfig().thirdPlatformList
                        , true);
                view.showThirdPlatformInfo(thirdPlatformList);
            }
        };
        // The list needs thirdPlatformList. When it is absent, the config is fetched with the loading
        // view shown. The refresh runs even if the fetch fails.
        if (InternalSdk.getInstance().getConfig().thirdPlatformList != null) {
            refresh.run();
        } else {
            view.showLoading();
            NdApiFacade.fetchThirdPlatformList(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void aVoid) {
                    // hideLoading comes first, so the loading view goes away whether or not the
                    // fetch worked.
                    view.hideLoading();
                    refresh.run();
                    // The toast appears only when the default third-party login is empty, the
                    // fetch failed and a result message exists.
                    if (InternalSdk.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && code != 0 && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
        }
    }

    @Override
    public String getPlatformName(Platform platform) {
        // Prefers the account name bound for this platform, then the nickname, then the user name.
        // For example, with no binding for the platform and an empty nickname, it returns
        // getUserName().
        HashMap<Platform, String> accountMap = userInfo.getThirdAccountList();
        if (!accountMap.isEmpty() && accountMap.containsKey(platform)) {
            return accountMap.get(platform);
        }
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            return userInfo.getNickName();
        }
        return userInfo.getUserName();
    }

    @Override
    public void onClose() {
        // A switch reports through its own login callback instead.
        if (switchingAccount) {
            return;
        }
        // with a forced VTC bind policy the user center stays open until the binding changed
        if(InternalSdk.getInstance().isVtcOnlyAccount()
                && (InternalSdk.getInstance().getAppInfo().getPlatformBindPolicy(Platform.VTC) == BindPolicy.FORCE)
                && !bindChanged) {
            return;
        }
        // Dismisses the DialogManager2 dialogs before the result goes out.
        DialogManager2.dismissAll();
        if (resultCallback != null) {
            // 102 tells the caller that the bindings changed during this visit, and 0 that nothing
            // changed. Both pass the current InternalSdk user, not the cached one.
            if (bindChanged) {
                resultCallback.callback(102, InternalSdk.getInstance().getUserInfo());
            } else {
                resultCallback.callback(0, InternalSdk.getInstance().getUserInfo());
            }
        }
    }

    /**
     * Does nothing when no user is logged in. The confirm text is a format string filled with the
     * account name, which is "" when the platform has no entry. The unbind itself starts only from
     * UnbindConfirmDialog.onPositiveClick.
     */
    private void unbindPlatform(final ExtendPlatform extendPlatform, UnbindCallback unbindCallback) {
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        HashMap<Platform, String> nameMap = userInfo.getThirdAccountList();
        Platform platform = extendPlatform.getPlatform();
        String message = ResUtil.getString(view.getActivityContext(), Res.string.nd_uc_un_bind_confirm_text);
        String accountName = "";
        if (nameMap != null && nameMap.containsKey(platform)) {
            accountName = nameMap.get(platform);
        }
        message = String.format(message, accountName);
        String cancelText = ResUtil.getString(view.getActivityContext(), Res.string.nd_alert_default_cancel_tip);
        String confirmText = ResUtil.getString(view.getActivityContext(), Res.string.nd_alert_default_confirm_tip);
        // The source attribute carries the platform source into the analytics JSON.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_unbind"
                , "\u4f1a\u5458\u4e2d\u5fc3-\u89e3\u7ed1", "{\"source\":\"" + extendPlatform.getSource() + "\"}", "\u7528\u6237\u4e2d\u5fc3");
        // The title is empty. UnbindConfirmDialog keeps the platform and the account name for the
        // later steps.
        AlertDialogs.showConfirm(view.getActivityContext(), "", message,
                cancelText, confirmText, new UnbindConfirmDialog(extendPlatform, accountName, unbindCallback, platform));
    }

    /**
     * position is an index into thirdPlatformList, so the list must have been filled by loadPlatforms
     * first. A bound platform can be unbound only when isUnbindEnabled is true; otherwise the tap does
     * nothing. An unbound platform always goes to binding.
     */
    @Override
    public void onPlatformClick(int position) {

        final ExtendPlatform selectedPlatform = thirdPlatformList.get(position);
        // A platform counts as bound when the cached account map holds it. A null user always
        // takes the bind branch.
        if (userInfo != null && userInfo.getThirdAccountList().containsKey(selectedPlatform.getPlatform())) {
            if (isUnbindEnabled()) {
                unbindPlatform(selectedPlatform, new UnbindCallback() {
                    @Override
                    public void onUnbound(ExtendPlatform extendPlatform) {
                        // Reloads the cached user so that later queries see the binding removed.
                        userInfo = InternalSdk.getInstance().getUserInfo();
                        // 若解绑的第三方是上一次选择的，则将其置空
                        if (userInfo != null && userInfo.getBindThirdPlatformType() == extendPlatform.getPlatform().getCode()) {
                            // Sets the stored type to -1 when the unbound platform was the last
                            // one recorded.
                            userInfo.setBindThirdPlatformType(-1);
                        }
                        view.refreshDisplay();
                        view.showThirdPlatformInfo(thirdPlatformList);
                        if (resultCallback != null) {
                            // 107 reports the unbind. Unlike a bind, it does not set bindChanged,
                            // so a later close still reports 0 unless something was bound.
                            resultCallback.callback(107, userInfo);
                        }
                    }
                });
            }
        } else {
            BindCallback bindCallback = new BindCallback() {
                @Override
                public void onBound(final ExtendPlatform extendPlatform) {
                    // Reloads the cached user so that the new binding shows up in getPlatform and
                    // getPlatformName.
                    userInfo = InternalSdk.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // remember the type of the newly bound platform
                        userInfo.setBindThirdPlatformType(extendPlatform.getPlatform().getCode());
                    }
                    // Makes onClose report 102, and releases the hold that a forced Platform.VTC
                    // bind policy keeps on the close.
                    bindChanged = true;
                    view.refreshDisplay();
                    view.showThirdPlatformInfo(thirdPlatformList);
                    if (resultCallback != null) {
                        // 100 reports the bind at once; the later close reports 102 on top of it.
                        resultCallback.callback(100, userInfo);
                    }
                }
            };
            // The web unbind url and gameParam are passed to the bind flow only when isUnbindEnabled
            // allows it; otherwise both are empty.
            String newUrl = isUnbindEnabled()? url : "";
            String newGameParam = isUnbindEnabled()? gameParam : "";
            bindThirdPlatform(view, selectedPlatform,  thirdPlatformList,true,
                    newUrl, newGameParam, null, bindCallback);
        }
    }

    /**
     * Requests an OAuth token for the authorized platform. queryType and customExt come from the
     * WebTokenListener given to authPlatform, and WebTokenCallback turns the reply into the web
     * unbind page.
     */
    private void requestUnbindWebToken(String url, String gameParam, int queryType
            , ExtendPlatform extendPlatform, String customExt, String accountName, UnbindCallback unbindCallback) {
        // Only gameParam is logged here, not the token.
        LogDebug.d("", "getUnBindWebToken gameParam=" + gameParam, view.getActivityContext());

        String platName = extendPlatform.getPlatform().getName();
        NdApiFacade.getOAuthToken(view.getActivityContext(),
                queryType,
                customExt,
                gameParam,
                new WebTokenCallback(url, platName, queryType, accountName, extendPlatform, unbindCallback));
    }

    /**
     * Confirmation alert for an unbind. Cancelling it logs one event, and confirming it (onPositiveClick)
     * starts authPlatform, whose listener requests the web token.
     */
    class UnbindConfirmDialog extends ViewActionAdapter {
        /**
         * These fields carry the unbind context from the confirm alert through the token steps.
         */
        final ExtendPlatform extendPlatform;
        final String accountName;
        final UnbindCallback callback;
        final Platform platform;

        UnbindConfirmDialog(ExtendPlatform extendPlatform, String accountName, UnbindCallback unbindCallback, Platform platform) {
            this.extendPlatform = extendPlatform;
            this.accountName = accountName;
            this.callback = unbindCallback;
            this.platform = platform;
        }

        @Override
        public void onNegativeClick() {
            super.onNegativeClick();
            AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_user_center_unbind_cancel"
                    ,"\u4f1a\u5458\u4e2d\u5fc3-\u89e3\u7ed1\u53d6\u6d88"
                    ,"{\"source\":\"" + platform.getName() + "\"}","\u7528\u6237\u4e2d\u5fc3");
        }

        @Override
        public void onPositiveClick() {
            super.onPositiveClick();
            Platform platform = extendPlatform.getPlatform();
            // UnbindResultCallback continues the chain when authPlatform reports its token result.
            authPlatform(view, true, extendPlatform, new UnbindResultCallback());
            AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_user_center_unbind_confirm"
                    ,"\u4f1a\u5458\u4e2d\u5fc3-\u89e3\u7ed1\u786e\u8ba4"
                    ,"{\"source\":\"" + platform.getName() + "\"}","\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
        }

        /**
         * Reads url and gameParam from the presenter when the result arrives, not when the alert
         * opened.
         */
        class UnbindResultCallback implements WebTokenManager.WebTokenListener {

            @Override
            public void onWebTokenResult(int queryType, String customExt) {
                String url = UserCenterPresenter.this.url;
                String gameParam = UserCenterPresenter.this.gameParam;
                requestUnbindWebToken(url, gameParam, queryType, extendPlatform, customExt, accountName, callback);
            }
        }
    }

    /**
     * Handles the OAuth token reply. On success it opens ThirdPlatformWebTokenDialog on the unbind
     * page; on failure it shows an error toast and logs analytics. The loading view is hidden in
     * both cases.
     */
    class WebTokenCallback extends NdCallbackListener<TokenResult> {

        final String baseUrl;
        final String platformName;
        /**
         * Holds the queryType, which is passed to the dialog as its int argument.
         */
        final int platformId;
        final String accountName;
        final ExtendPlatform extendPlatform;
        final UnbindCallback callback;

        WebTokenCallback(String url, String platform, int queryType, String accountName, ExtendPlatform extendPlatform, UnbindCallback unbindCallback) {
            baseUrl = url;
            this.platformName = platform;
            this.platformId = queryType;
            this.accountName = accountName;
            this.extendPlatform = extendPlatform;
            this.callback = unbindCallback;
        }

        @Override
        public void callback(int code, TokenResult tokenInfo) {
            if (tokenInfo != null) {
                // The params of the token are appended as the query string, so baseUrl "base" with
                // params "a=1&b=2" gives "base?a=1&b=2".
                String newUrl = baseUrl + "?" + tokenInfo.getParams();
                // the query part carries the web token, so only the base url is logged
                LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + baseUrl, view.getActivityContext());
                AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_get_unbind_web_token_success"
                        ,"\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u6210\u529f"
                        ,"{\"source\":\"" + platformName + "\"}","\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                // The two arrays must line up one to one: url, token, query type and the listener
                // that gets the unbind result.
                DialogManager2.show(
                        ThirdPlatformWebTokenDialog.class,
                        view.getActivityContext(),
                        new Class<?>[]{String.class, String.class, int.class, NdCallbackListener.class},
                        new Object[]{newUrl, tokenInfo.getToken(), platformId, new UnbindResultListener()});
            } else {
                // A null token result counts as a failure, whatever the code is.
                NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_get_unbind_web_token_fail"
                        ,"\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25"
                        ,"{\"source\":\"" + platformName + "\"," +
                                "\"errorCode\":" + code + "," +
                                "\"errorMsg\":\"" + getResult() + "\"}"
                        ,"\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                AnalyticsHelper.exceptionEvent(view.getActivityContext(),new Exception("\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25#" + platformName + "#" + code + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(code),"\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            }
            view.hideLoading();
        }

        /**
         * Receives the outcome of the web dialog; 104 is the only code treated as a successful
         * unbind.
         */
        class UnbindResultListener extends NdCallbackListener<PlatformBindInfo> {
            @Override
            public void callback(int code, PlatformBindInfo bindInfo) {
                if (code == 104) {
                    String message = String.format(ResUtil.getString(view.getActivityContext(), Res.string.nd_uc_un_bind_success_text), accountName);
                    String confirmText = ResUtil.getString(view.getActivityContext(), Res.string.nd_alert_default_confirm_tip);
                    // The unbind is completed only when the action of this success alert fires,
                    // through RetryDialogListener.
                    AlertDialogs.showMessage(view.getActivityContext(), "", message, confirmText, new RetryDialogListener());
                    AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_third_account_unbind_success"
                            ,"\u4e09\u65b9\u89e3\u7ed1\u6210\u529f"
                            ,"{\"source\":\"" + platformName + "\"}","\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                } else {
                    // A failure is only logged: no message is shown and the UnbindCallback is not
                    // called.
                    AnalyticsHelper.customEvent(view.getActivityContext(),"ndsdk_third_account_unbind_fail"
                            ,"\u4e09\u65b9\u89e3\u7ed1\u5931\u8d25"
                            ,"{\"source\":\"" + platformName + "\"}","\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),new Exception("\u4e09\u65b9\u5e73\u53f0\u89e3\u7ed1\u5931\u8d25#" + platformName + "#" + code + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(code),"\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
                }
            }


            /**
             * Action for the success alert; it passes the UnbindCallback from onPlatformClick to
             * completeUnbind.
             */
            class RetryDialogListener implements ActionListener {

                @Override
                public void onAction() {
                    completeUnbind(view, extendPlatform, null, callback);
                }

                @Override
                public boolean isEnabled() {
                    // Returns true in every case, so the action of the alert can always run.
                    return true;
                }
            }
        }
    }
}
