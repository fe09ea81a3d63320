/*
 * Presents third-party account links for the current user: it looks up existing bindings, picks
 * platform icons, and runs the unbind and verify flows. Both flows return at once when no user is
 * logged in, then authorise the chosen platform through authPlatform and continue in its web-token
 * callback. Unbind exchanges that token for an OAuth token and opens a web dialog built from it.
 * Verify queries bind info with the token. Results go to the String listener given at
 * construction: 103 with JSON for verify, and the web dialog's code for unbind.
 * isBindActivityEnabled checks whether a bind campaign is currently open.
 */
package com.nd.overseas.login.guest;

import com.google.gson.Gson;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.login.ui.PlatformBindListener;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.contract.MarkerView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Shares the caller's MarkerView and result listener across every flow; the view provides the
 * context, loading state and dialog closing used in each callback.
 */
public class ThirdBindPresenter extends BaseThirdPresenter implements PlatformBindListener {
    private MarkerView view;
    private NdCallbackListener<String> listener;

    public ThirdBindPresenter(MarkerView view, NdCallbackListener<String> listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public PlatformBindInfo getBindInfo(int platformType) {
        NdUserInfo userInfo = InternalSdk.getInstance().getUserInfo();
        if (userInfo==null){return null;}
        List<PlatformBindInfo> bindInfos = userInfo.getHasBindPlatformList();
        if (bindInfos == null || bindInfos.isEmpty()) {
            return null;
        } else {
            for (PlatformBindInfo item : bindInfos) {
                if (item != null && platformType == item.getThirdType()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getPlatformIcon(int platformType) {
        // Unmatched platforms, including guest, fall back to the guest icon.
        Platform platform = Platform.getPlatform(platformType);
        switch (platform) {
            case FACEBOOK:
                return Res.drawable.nd_icon_login_facebook;
            case GOOGLE:
                return Res.drawable.nd_icon_login_googleplay;
            case LINE:
                return Res.drawable.nd_icon_login_line;
            case VTC:
                return Res.drawable.nd_icon_login_vtc;
            case WE_CHAT:
                return Res.drawable.nd_icon_login_wechat;
            case VK:
                return Res.drawable.nd_icon_login_vk;
            case INSTAGRAM:
                return Res.drawable.nd_icon_login_instagram;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_login_google_game;
            default:  // 游客或者未知枚举
                return Res.drawable.nd_icon_login_guest;
        }
    }

    @Override
    public void unbind(final String baseUrl, final String gameParam, int platformType) {
        // Unbinding needs a logged-in user because the later bind-list refresh reads its user
        // name.
        if (null == InternalSdk.getInstance().getUserInfo()) {
            return;
        }
        final Platform platform = Platform.getPlatform(platformType);

        // The platform entry is chosen from every registered platform with an empty extra key, and
        // is then passed to authPlatform to obtain the web token.
        ExtendPlatform extendPlatform = SdkUtil.findPlatform(ThirdPlatformManager.getAllPlatforms()
                , platform, "", false);

        authPlatform(view, true, extendPlatform, new WebTokenManager.WebTokenListener() {
            @Override
            public void onWebTokenResult(int webType, String webToken) {
                // The type passed on is the one reported by the token callback, not the
                // platformType argument.
                requestUnbindWebToken(baseUrl, gameParam, webType, platform.getName(), webToken);
            }
        });

        // This event is logged on every call that passes the user check, whatever the
        // authorisation later yields.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind", "三方账号解绑", "{\"source\":\"" + platform.getName()+ "\"}", "三方平台关联");


    }

    /**
     * Exchanges the platform token for an OAuth token, then opens the unbind web page; loading is
     * hidden after either branch finishes.
     */
    private void requestUnbindWebToken(final String baseUrl, final String gameParam, int platformType, final String platform, String platformToken) {
        LogDebug.d("", "getUnBindWebToken gameParam1=" + gameParam, view.getActivityContext());
        NdApiFacade.getOAuthToken(view.getActivityContext(), platformType, platformToken, gameParam, new NdCallbackListener<TokenResult>() {
            @Override
            public void callback(int code, TokenResult tokenResult) {
                // Success depends only on a non-null token result. The code is only read on the
                // failure path.
                if (tokenResult != null) {
                    // The server-supplied query string is appended to the base URL, e.g. base
                    // "…/unbind" and params "a=1" give "…/unbind?a=1".
                    String newUrl = baseUrl + "?" + tokenResult.getParams();
                    LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + newUrl, view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_success", "获取解绑的TOKEN成功", "{\"source\":\""+platform+"\"}", "三方平台关联");
                    // The dialog receives the URL, the OAuth token, the platform type and the
                    // listener below, matched by the four-entry parameter class array.
                    DialogManager2.showDialogWithArgs(ThirdPlatformWebTokenDialog.class, view.getActivityContext()
                            , new Class[]{String.class, String.class, int.class, NdCallbackListener.class}
                            , new Object[]{newUrl, tokenResult.getToken(), platformType, new NdCallbackListener<PlatformBindInfo>() {

                                @Override
                                public void callback(int resultCode, final PlatformBindInfo info) {
                                    // 104 from the web dialog means the page did the unbind. The
                                    // bound accounts are reloaded, then the dialog closes and the
                                    // listener gets an empty string. Any other code forwards the
                                    // last result text instead.
                                    if (resultCode == 104) {
                                        // Refreshing the bind list before closing keeps a later
                                        // getBindInfo call in line with the page's change; the
                                        // close and callback run whatever code the refresh
                                        // returns.
                                        NdApiFacade.fetchBindPlatformList(view.getActivityContext(), new NdCallbackListener<Void>() {
                                            @Override
                                            public void callback(int code, Void data) {
                                                view.closeDialog();
                                                listener.callback(resultCode, "");
                                            }
                                        }, InternalSdk.getInstance().getUserInfo().getUserName());
                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_success", "三方解绑成功", "{\"source\":\""+platform+"\"}", "三方平台关联");
                                    } else {
                                        listener.callback(resultCode, getResult());
                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_fail", "三方解绑失败", "{\"source\":\""+platform+"\"}", "三方平台关联");
                                        AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方平台解绑失败#" + platform + "#" + resultCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(resultCode), "三方平台关联");
                                    }
                                }
                            }});

                } else {
                    // Failure shows a toast and logs the error code and result text both as a
                    // custom event and as an exception.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_fail", "获取解绑的TOKEN失败", "{\"source\":\""+platform+"\",\"errorCode\":"+code+",\"errorMsg\":\""+getResult()+"\"}", "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取解绑的TOKEN失败#" + platform + "#" + code +"#"+getResult()), AnalyticsHelper.getExceptionLogLevel(code), "三方平台关联");
                }
                view.hideLoading();
            }
        });
    }


    @Override
    public void verify(int platformType, final String gameParam, final String activityExtra) {
        // Verification likewise needs a logged-in user before authorising the platform.
        if (null == InternalSdk.getInstance().getUserInfo()) {
            return;
        }
        final Platform platform = Platform.getPlatform(platformType);

        ExtendPlatform extendPlatform = SdkUtil.findPlatform(ThirdPlatformManager.getAllPlatforms()
                , platform, "", false);

        authPlatform(view, true, extendPlatform, new WebTokenManager.WebTokenListener() {
            @Override
            public void onWebTokenResult(final int thirdType, final String authToken) {
                // The token, its third-party type, gameParam and activityExtra are sent together
                // to query the bind info.
                NdApiFacade.queryBindInfo(view.getActivityContext(), new NdCallbackListener<PlatformBindInfo>() {
                    @Override
                    public void callback(int resultCode, PlatformBindInfo info) {
                        if (resultCode == 0) {
                            view.hideLoading();
                            Gson gson = new Gson();
                            // Success always reports 103; the bind info is serialised to JSON with
                            // Gson, or an empty string when none came back. The dialog is closed
                            // after the listener runs.
                            listener.callback(103, info != null ? gson.toJson(info) : "");
                            view.closeDialog();
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify_success", "三方验证成功", "{\"source\":\""+platform.getName()+"\"}", "三方平台关联");
                        } else {
                            view.hideLoading();
                            // On failure the dialog stays open so the user can retry.
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_verify_faild);
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify_fail", "三方验证失败", "{\"source\":\""+platform.getName()+"\", \"errorCode\":"+resultCode+",\"errorMsg\":\""+getResult()+"\"}", "三方平台关联");
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方验证失败#" + platform.getName() + "#" + resultCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(resultCode), "三方平台关联");
                        }
                    }
                }, thirdType, authToken, gameParam, activityExtra);
            }
        });

        // Logged on each verify call that passes the user check, independent of the query result.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify", "三方账号验证", "{\"source\":\""+platform.getName()+"\"}", "三方平台关联");

    }

    @Override
    public boolean isBindActivityEnabled(int enableFlag, int state, long currentTime, long startTime, long endTime) {
        // Enabled only when the flag is 1, the state is 1 and the time lies strictly between start
        // and end, e.g. start 1000 and end 2000 reject 1000 and 2000 but accept 1500.
        if (enableFlag == 1) {
            // a zero time means "now"
            if (currentTime == 0) {
                currentTime = System.currentTimeMillis();
            }
            if (currentTime > startTime && currentTime < endTime && state == 1) {
                return true;
            }
        }
        // Every rejected case logs the same disabled-activity event before returning false.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_disable", "三方绑定活动不可用", "{\"source\" : \"platform_verify\"}", "三方平台关联");
        return false;
    }
}
