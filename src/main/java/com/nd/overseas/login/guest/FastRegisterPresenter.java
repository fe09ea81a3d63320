/*
 * Drives the quick-registration screen: it reads the name, password and agreement checkbox from
 * the view, checks them, calls the register API and reports the outcome to the listener given at
 * construction. Agreement, privacy and end-user pages open as dialogs, and their URLs get a
 * language query built from the app locale. The theme value "cop" changes two paths: register
 * expects an e-mail address as the user name, and showUserAgreement opens its dialog without
 * hiding the view first. fetchPreAccount can prefill both fields from a server-issued account, and
 * onClose chooses between the fast-login list and a -12 result to the listener.
 */
package com.nd.overseas.login.guest;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.account.LoginHelper;
import com.nd.overseas.action.GameInfo;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.PreAccountInfo;
import com.nd.overseas.api.tip.TipHelper;
import com.nd.overseas.login.dialog.DialogManager2;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AppUtils;
import com.nd.overseas.util.EditTextUtil;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.ValidateUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class FastRegisterPresenter extends BasePresenter implements com.nd.overseas.login.ui.RegisterView {

    /**
     * Screen contract that supplies the typed values, the EditTexts marked on errors, the eye
     * icon, the loading state and the Activity context every call here needs.
     */
    private RegisterView view;

    /**
     * Receives the final registration outcome; the same instance is also handed to the
     * save-account dialog and to the fast-login list, so whichever of them finishes reports
     * through it.
     */
    private NdCallbackListener<NdUserInfo> registerListener;
    /**
     * Records which state togglePasswordVisibility should leave; it starts true, so the first
     * toggle masks the password.
     */
    private boolean passwordVisible = true;

    public FastRegisterPresenter(RegisterView view, NdCallbackListener<NdUserInfo> listener) {
        this.view = view;
        this.registerListener = listener;
    }

    @Override
    public void showUserAgreement() {
        // An empty protocol URL means the bundled AgreementDialog is shown instead of a web page.
        String url = InternalSdk.getInstance().getConfig().protocolUrl;
        if (TextUtils.isEmpty(url)) {
            if ("cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
                DialogManager2.showDialog(AgreementDialog.class, view.getActivityContext(), false, new Class[0], new Object[0]);
            } else {
                // Outside the "cop" theme the register view is hidden before the agreement dialog
                // opens.
                view.hide();
                DialogManager2.showSimpleDialog(AgreementDialog.class, view.getActivityContext());
            }
        } else {
            String language = AppUtils.getLanguage(view.getActivityContext());
            Locale locale = InternalSdk.getInstance().getLocale(language, true);
            // The locale becomes a lowercase language-country pair, e.g. language "en" and country
            // "US" append "?language=en-us" to the configured URL.
            url = String.format("%1$s?language=%2$s-%3$s", url, locale.getLanguage(), locale.getCountry().toLowerCase());
            if ("cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
                DialogManager2.showDialog(WebAgreementDialog.class, view.getActivityContext(), false, new Class[]{String.class}, new Object[]{url});
            } else {
                view.hide();
                DialogManager2.showDialogWithArgs(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{url});
            }
        }
    }

    @Override
    public void register() {
        // The click is logged before any check, so rejected attempts are counted too.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_fastregister_submit", "点击注册并登录", "", "快速注册");
        String userName = view.getUserName();
        String userPwd = view.getPassword();
        boolean isAgreePpc = view.isAgreementChecked();
        // The agreement check runs first; when either the game end-user agreement or the game
        // privacy policy is enabled, the tip names the game terms instead of the generic
        // agreement.
        if (!isAgreePpc) {
            int tipId = Res.string.nd_agreement_unchecked_tips;
            if (InternalSdk.getInstance().getAppInfo().isShowGameEndUserAgree()
                    || InternalSdk.getInstance().getAppInfo().isShowGamePrivacyPolicy()) {
                tipId = Res.string.nd_game_user_agree_unchecked_tips;
            }
            TipHelper.showTip(view.getActivityContext(), tipId);
            return;
        }

        // Outside the "cop" theme a blank or whitespace-only name, or one failing the account
        // format, is rejected; in the "cop" theme the name must be a non-empty, well-formed e-mail
        // address.
        if (!"cop".equals(InternalSdk.getInstance().getAppInfo().getTheme())) {
            if (userName == null || userName.trim().length() == 0) {
                TipHelper.showTip(view.getActivityContext(), Res.string.nd_91acount_check);
                EditTextUtil.setErrorState(view.getUserNameEt(), false);
                return;
            } else if (!ValidateUtil.isValidAccount(userName)) {
                TipHelper.showTip(view.getActivityContext(), Res.string.nd_91acount_check);
                EditTextUtil.setErrorState(view.getUserNameEt(), false);
                return;
            }
        } else {
            if (TextUtils.isEmpty(userName)) {
                TipHelper.showTip(view.getActivityContext(), Res.string.nd_error_mail_empty);
                EditTextUtil.setErrorState(view.getUserNameEt(), false);
                return;
            } else if (!SdkUtil.checkEmailFormat(userName)) {
                TipHelper.showTip(view.getActivityContext(), Res.string.nd_error_mail_format_invalid);
                EditTextUtil.setErrorState(view.getUserNameEt(), false);
                return;
            }
        }
        // Password checks follow the name checks and stop at the first failure; a password equal
        // to the user name only shows a tip and marks no field.
        if (userPwd == null || userPwd.length() == 0) {
            TipHelper.showTip(view.getActivityContext(), Res.string.nd_error_password_empty);
            EditTextUtil.setErrorState(view.getPasswordEt(), false);
        } else if (!ValidateUtil.isValidPassword(userPwd)) {
            TipHelper.showTip(view.getActivityContext(), Res.string.nd_password_check);
            EditTextUtil.setErrorState(view.getPasswordEt(), false);
        } else if (userPwd.equals(userName)) {
            TipHelper.showTip(view.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
        } else {
            // Loading is shown and the button disabled so a second tap cannot start a parallel
            // request; the callback reverses both on every outcome.
            view.showLoading();
            view.setRegisterBtn(false);
            NdApiFacade.register(view.getActivityContext(), userName, userPwd, new NdCallbackListener<Void>() {

                @Override
                public void callback(int code, Void aVoid) {
                    view.hideLoading();
                    view.setRegisterBtn(true);
                    // The result text is copied onto the outer listener before branching, so the
                    // code receiving registerListener's callback can read it on success and on
                    // failure.
                    registerListener.setResult(getResult());
                    if (code == 0) {
                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_99_account_register", "快速注册成功", "", "快速注册");
                        // All open dialogs are closed on success before the save-account dialog or
                        // the final callback.
                        DialogManager2.dismissAll();
                        if (InternalSdk.getInstance().getAppInfo().isShowScreenshot()) {
                            // With screenshots enabled, the save-account dialog gets the name,
                            // password and registerListener, and delivers the result to that
                            // listener itself.
                            showSaveAccountDialog(view, Res.string.nd_account_register_save_to_album,
                                    ResUtil.getString(view.getActivityContext(), Res.string.nd_account_info_title), userName, userPwd, true, registerListener);
                        } else {
                            // Without that dialog, the listener gets code 0 and the user info now
                            // held by the SDK.
                            registerListener.callback(0, InternalSdk.getInstance().getUserInfo());
                        }
                    } else {
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                        AnalyticsHelper.logRegisterFailed(view.getActivityContext(), code, getResult());
                        AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("快速注册失败#" + code + "#" + getResult()), 1, "快速注册");
                        // Failures forward the server code unchanged with no user info, after a
                        // toast and two analytics records.
                        registerListener.callback(code, null);
                    }
                }
            });
        }
    }

    @Override
    public void showEndUserAgreement() {
        NdAppInfo config = InternalSdk.getInstance().getAppInfo();
        GameInfo gameInfo = InternalSdk.getInstance().getConfig();
        if (config != null && gameInfo != null) {
            // The game config URL wins; the app-info URL is used only when the former is empty. If
            // either config object is null the method does nothing.
            String agreeEndUrl = TextUtils.isEmpty(gameInfo.gameEndUserAgreeUrl) ? config.getGameEndUserAgreeUrl() : gameInfo.gameEndUserAgreeUrl;
            if (TextUtils.isEmpty(agreeEndUrl)) {
                NdToast.showToast(view.getActivityContext(), ResUtil.getString(view.getActivityContext(), Res.string.nd_game_user_agree_end_empty));
            } else {
                String language = AppUtils.getLanguage(view.getActivityContext());
                Locale locale = InternalSdk.getInstance().getLocale(language, true);
                agreeEndUrl = String.format("%1$s?language=%2$s-%3$s", agreeEndUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
                DialogManager2.showDialogWithArgs(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{agreeEndUrl});
            }
        }
    }

    @Override
    public void showPrivacyPolicy() {
        NdAppInfo config = InternalSdk.getInstance().getAppInfo();
        GameInfo gameInfo = InternalSdk.getInstance().getConfig();
        if (config != null && gameInfo != null) {
            // Same lookup as the end-user agreement: game config URL first, app-info URL as
            // fallback, and a toast when both are empty.
            String agreePrivacyUrl = TextUtils.isEmpty(gameInfo.gamePrivacyProtocolUrl) ? config.getGamePrivacyPolicyUrl() : gameInfo.gamePrivacyProtocolUrl;
            if (TextUtils.isEmpty(agreePrivacyUrl)) {
                NdToast.showToast(view.getActivityContext(), ResUtil.getString(view.getActivityContext(), Res.string.nd_game_privacy_policy_empty));
            } else {
                String language = AppUtils.getLanguage(view.getActivityContext());
                Locale locale = InternalSdk.getInstance().getLocale(language, true);
                agreePrivacyUrl = String.format("%1$s?language=%2$s-%3$s", agreePrivacyUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
                DialogManager2.showDialogWithArgs(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{agreePrivacyUrl});
            }
        }
    }

    @Override
    public void fetchPreAccount() {
        // Loading stays visible until the callback; on success both fields are overwritten with
        // the returned account, otherwise the fields are left as they were and only an error toast
        // appears.
        view.showLoading();
        NdApiFacade.fetchPreAccount(view.getActivityContext(), new NdCallbackListener<PreAccountInfo>() {

            @Override
            public void callback(int code, PreAccountInfo accountInfo) {
                view.hideLoading();
                if (code == 0 && accountInfo != null) {
                    view.setUserName(accountInfo.getUserName());
                    view.setPassword(accountInfo.getPassword());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_99_account_pre_account", "快速注册获取预注册账号密码成功", "", "获取预注册账号密码");
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                }
            }

        });
    }

    @Override
    public void togglePasswordVisibility(EditText editText) {
        // Switches between masked and visible password input and swaps the eye icon to match,
        // flipping the stored flag each time.
        if (passwordVisible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordVisible = false;
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordVisible = true;
        }
    }

    @Override
    public void onClose() {
        // When registration is the main login type, closing either opens the fast-login list, if
        // it is enabled and saved accounts exist, or closes everything and reports -12.
        if (InternalSdk.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER) {
            if (InternalSdk.getInstance().getAppInfo().isShowFastLoginList() && LoginHelper.hasFastLoginAccounts(view.getActivityContext())) {
                DialogManager2.dismissAll();
                // The list receives false and the same registerListener, so a login picked there
                // completes this flow.
                DialogManager2.showDialogWithArgs(FastLoginListDialog.class, view.getActivityContext()
                        , new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, registerListener});
            } else {
                DialogManager2.dismissAll();
                registerListener.callback(-12, null);
            }
        } else {
            // In other modes only the loading dialog is dismissed, and -12 is reported only if
            // some dialog is still showing afterwards.
            DialogManager2.dismissLoading();
            if (DialogManager2.isDialogShowing()) {
                registerListener.callback(-12, null);
            }
        }
    }
}
