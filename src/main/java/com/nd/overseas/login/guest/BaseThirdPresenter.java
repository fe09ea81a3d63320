/*
 * Each step chains asynchronous calls and reports through the given callbacks. A bind first signs
 * in through WebTokenManager and sends the returned platform code and OAuth params to the server.
 * On success it reloads the user's bound platforms before BindCallback is told. The loading view
 * opened by authPlatform is closed by the bind's answer or by a cancel, while completeUnbind opens
 * and closes its own.
 */
package com.nd.overseas.login.guest;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.mvp.view.contract.MvpView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Third-party account steps of the user center and the bind-info screen: sign-in at the provider,
 * bind and the local end of an unbind.
 */
public class BaseThirdPresenter {

    /**
     * Signs in at the platform's provider; the listener gets the platform type and the OAuth
     * params. The loading view stays up for the caller's next request; a cancel hides it.
     */
    public final void authPlatform(final MvpView view, boolean showLoading, ExtendPlatform extendPlatform, WebTokenManager.WebTokenListener listener) {
        if (showLoading) {
            view.showLoading();
        }
        WebTokenManager.requestToken(view.getActivityContext(), extendPlatform.getPlatform(), listener, new Runnable() {
            @Override
            public void run() {
                // Hidden even when showLoading was false.
                view.hideLoading();
                NdToast.showToast(view.getActivityContext(), Res.string.nd_error_cancel);
            }
        });
    }

    /**
     * Binds the platform's account to the user; the callback is told once the server took it, the
     * receipt of the game's running activity (activityExtra, may be null) kept in the new bind info.
     * The platform list and the web unbind url and gameParam are not needed for the bind itself.
     */
    public final void bindThirdPlatform(final MvpView view, final ExtendPlatform extendPlatform, List<ExtendPlatform> platforms, boolean showLoading,
                                 String url, String gameParam, final String activityExtra, final BindCallback callback) {
        authPlatform(view, showLoading, extendPlatform, new WebTokenManager.WebTokenListener() {
            @Override
            public void onWebTokenResult(final int platformType, String oauthParams) {
                NdApiFacade.bindThirdParty(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        // Closes the loading view that authPlatform left up.
                        view.hideLoading();
                        if (code == 0) {
                            // the bound accounts (with their open ids) are reloaded before the bind is told
                            NdApiFacade.fetchBindPlatformList(view.getActivityContext(), new NdCallbackListener<Void>() {
                                @Override
                                public void callback(int code, Void data) {
                                    NdUserInfo user = InternalSdk.getInstance().getUserInfo();
                                    // Every bound entry of the same platform type gets the user's
                                    // current bind activity receipt.
                                    for (PlatformBindInfo info : user.getHasBindPlatformList()) {
                                        if (info.getThirdType() == platformType) {
                                            info.setActivityReceipt(user.getBindActivityReceipt());
                                        }
                                    }
                                    callback.onBound(extendPlatform);
                                }
                            }, InternalSdk.getInstance().getUserInfo().getUserName());
                        } else {
                            // On failure there is only a toast, and the callback is not told.
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                        }
                    }
                }, platformType, oauthParams, activityExtra);
            }
        });
    }

    /**
     * Unbinds the platform on the server after its web page confirmed it; listener (may be null)
     * gets the code, the callback is told on success.
     */
    public final void completeUnbind(final MvpView view, final ExtendPlatform extendPlatform, final NdCallbackListener<Void> listener, final UnbindCallback callback) {
        // Always shown here, unlike in authPlatform.
        view.showLoading();
        NdApiFacade.unbindPlatform(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                view.hideLoading();
                // The listener hears every code, success or not, before the callback or the toast.
                if (listener != null) {
                    listener.callback(code, null);
                }
                if (code == 0) {
                    callback.onUnbound(extendPlatform);
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                }
            }
        }, String.valueOf(extendPlatform.getPlatform().getCode()));
    }
}
