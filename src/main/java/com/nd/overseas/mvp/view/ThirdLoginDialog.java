/*
 * Shows the platform buttons and routes a tap through the static login, which LoginDialog also
 * uses together with getPlatforms and addButtons. getPlatforms filters the registered platforms by
 * the app's default list and appends the game's enabled platforms; addButtons makes one button per
 * entry with the platform as its tag. login either hands off to the platform's own callback or
 * authenticates through BaseThirdPresenter and then calls loginByToken with the returned type and
 * token. The account and guest buttons close this dialog first, then open the account dialog or
 * start a guest login with the same listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.login.dialog.AlertDialogs;
import com.nd.overseas.login.guest.BaseThirdPresenter;
import com.nd.overseas.login.guest.GuestLoginController;
import com.nd.overseas.login.guest.WebTokenManager;
import com.nd.overseas.mvp.view.contract.MarkerView;
import com.nd.overseas.mvp.view.contract.ThirdLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.widget.NdToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party login: one button per platform, a guest button (when guest login is shown) and a switch to
 * account login. A platform signs
 * the user in, its token logs in to the account; success reports 0 with the user, closing -12.
 */
public class ThirdLoginDialog extends BaseDialog implements ThirdLoginListView, MarkerView, View.OnClickListener {

    private final NdCallbackListener<NdUserInfo> listener;

    public ThirdLoginDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_third_login);
        findViewById(Res.id.nd_btn_account_login).setOnClickListener(this);
        findViewById(Res.id.nd_btn_close).setOnClickListener(this);
        findViewById(Res.id.nd_btn_guest_login).setOnClickListener(this);
        // The guest and close buttons follow app info; a hidden close together with
        // setCancelable(false) leaves no path to -12.
        findViewById(Res.id.nd_btn_guest_login).setVisibility(InternalSdk.getInstance().getAppInfo().isShowGuestLogin() ? View.VISIBLE : View.GONE);
        findViewById(Res.id.nd_btn_close).setVisibility(InternalSdk.getInstance().getAppInfo().isShowLoginCloseIcon() ? View.VISIBLE : View.GONE);
        showThirdLoginList(getPlatforms());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_btn_account_login) {
            closeDialog();
            // Opens the account dialog with an empty user name and the same listener, so its
            // result goes to the same caller.
            AlertDialogs.showAccountDialog(getActivityContext(), "", false, listener);
        } else if (v.getId() == Res.id.nd_btn_close) {
            closeDialog();
            listener.callback(-12, null);
        } else if (v.getId() == Res.id.nd_btn_guest_login) {
            closeDialog();
            new GuestLoginController().login(getActivityContext(), listener);
        } else {
            // Any other click is a platform button; addButtons set its ExtendPlatform tag.
            login(this, (ExtendPlatform) v.getTag(), listener);
        }
    }

    @Override
    public void showThirdLoginList(List<ExtendPlatform> list) {
        addButtons(this, list, (ViewGroup) findViewById(Res.id.nd_layout_third_login));
    }

    /**
     * The registered platforms, limited to the app's default third-party login list when it has one,
     * then the game's added platforms that show a button.
     */
    static List<ExtendPlatform> getPlatforms() {
        // A null or empty list means no filter; e.g. a list of two platforms keeps only those two
        // of the registered ones.
        List<Platform> shown = InternalSdk.getInstance().getAppInfo().getDefaultThirdLoginList();
        List<ExtendPlatform> list = new ArrayList<>();
        for (ExtendPlatform platform : ThirdPlatformManager.getAllPlatforms()) {
            if (shown == null || shown.isEmpty() || shown.contains(platform.getPlatform())) {
                list.add(platform);
            }
        }
        // Enabled game platforms come after the filter, so the default list never hides them.
        List<ExtendPlatform> extend = InternalSdk.getInstance().getExtendPlatforms();
        // The null check sits in the loop condition, so a null list adds nothing.
        for (int i = 0; extend != null && i < extend.size(); i++) {
            if (extend.get(i).isEnabled()) {
                list.add(extend.get(i));
            }
        }
        return list;
    }

    /**
     * One button per platform, named after it, with the platform as its tag.
     */
    static void addButtons(View.OnClickListener click, List<ExtendPlatform> list, ViewGroup container) {
        // Old buttons go first, so a second call replaces the buttons rather than adding to them;
        // a null list leaves the container empty.
        container.removeAllViews();
        if (list == null) {
            return;
        }
        for (ExtendPlatform platform : list) {
            Button button = new Button(container.getContext());
            button.setText(platform.getName());
            // onClick casts this tag back to ExtendPlatform.
            button.setTag(platform);
            button.setOnClickListener(click);
            container.addView(button);
        }
    }

    /**
     * Signs in with the platform, then logs in to the account with the platform's type and token; a
     * platform the game added logs in through its own callback.
     */
    static void login(final MarkerView view, ExtendPlatform platform, final NdCallbackListener<NdUserInfo> listener) {
        // A platform with its own callback logs in by itself; this path never closes the view or
        // calls the listener.
        if (platform.getCallback() != null) {
            platform.getCallback().onLogin(view.getActivityContext());
            return;
        }
        // The account login starts only once authentication hands back a type and token.
        new BaseThirdPresenter().authPlatform(view, false, platform, new WebTokenManager.WebTokenListener() {
            @Override
            public void onWebTokenResult(int type, String token) {
                // Loading covers only the account request and is hidden on every result.
                view.showLoading();
                // The platform type goes to the server as a decimal string.
                NdApiFacade.loginByToken(view.getActivityContext(), String.valueOf(type), token, new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        view.hideLoading();
                        // As in password login, this callback's result is copied onto the listener
                        // before either branch.
                        listener.setResult(getResult());
                        if (code == 0) {
                            view.closeDialog();
                            listener.callback(0, InternalSdk.getInstance().getUserInfo());
                        } else {
                            // On failure the view stays open for another try and the listener gets
                            // no code here.
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                        }
                    }
                });
            }
        });
    }
}
