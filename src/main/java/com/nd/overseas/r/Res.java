/*
 * Holds resource ids as static ints in nested classes whose names match Android resource types, so
 * Res.string.nd_confirm stands for the string resource nd_confirm. init fills every field by
 * reflection through fill, which ThemeRes shares with a suffix. Until init runs every field is 0,
 * so views and strings built from Res need init called first.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Resource ids of the account SDK. Each field is named after its resource; init looks the ids up by
 * name in the app's package, so the SDK's resources can sit in any app.
 */
public final class Res {

    /**
     * Each nested class name is passed to getIdentifier as the resource type, so it must stay
     * exactly color, drawable, id, layout or string.
     */
    public static final class color {
        public static int nd_payment_spinner_text, nd_payment_spinner_text_hint;
    }

    /**
     * Fields here and in the other classes must stay public, static and not final: fill sets them
     * with Field.setInt, and a final or private field throws IllegalAccessException, which fill
     * turns into IllegalStateException.
     */
    public static final class drawable {
        public static int nd_icon_login_facebook, nd_icon_login_google_game, nd_icon_login_googleplay,
                nd_icon_login_guest, nd_icon_login_instagram, nd_icon_login_line, nd_icon_login_vk,
                nd_icon_login_vtc, nd_icon_login_wechat, nd_icon_uc_facebook, nd_icon_uc_google_game,
                nd_icon_uc_googleplay, nd_icon_uc_guest, nd_icon_uc_instagram, nd_icon_uc_line,
                nd_icon_uc_vk, nd_icon_uc_vtc, nd_icon_uc_wechat, nd_payment_adyen, nd_payment_coda,
                nd_payment_input_bg, nd_payment_input_bg_s, nd_payment_mycard, nd_payment_paypal,
                nd_payment_razer, nd_payment_spinner_arrow_down, nd_payment_spinner_arrow_up;
    }

    /**
     * A name the app's resources lack is not reported: its field just stays 0.
     */
    public static final class id {
        public static int nd_btn_account_login, nd_btn_bind_email, nd_btn_close, nd_btn_fast_login,
                nd_btn_guest_login, nd_btn_login, nd_btn_login_history, nd_btn_other_account, nd_btn_payment_buy,
                nd_btn_pre_account, nd_btn_register, nd_btn_send_verify, nd_btn_third_unbind,
                nd_btn_third_verify, nd_btn_uc_bind_email, nd_btn_uc_cancellation, nd_btn_uc_switch,
                nd_cb_bind_agreement, nd_cb_register_agreement, nd_dialog_main, nd_et_bind_email,
                nd_et_bind_password, nd_et_bind_verify, nd_et_login_password, nd_et_login_username,
                nd_et_payment_email, nd_et_register_password, nd_et_register_username, nd_iv_bind_eye,
                nd_iv_gift, nd_iv_logo, nd_iv_payment_appicon, nd_iv_register_eye, nd_iv_third_bind_gift,
                nd_iv_third_bind_icon, nd_iv_third_platform_icon, nd_iv_uc_icon, nd_iv_webview_bottom,
                nd_layout_auto_login, nd_layout_bind_password, nd_layout_fast_login_list,
                nd_layout_login_history, nd_layout_payment_email, nd_layout_payment_more,
                nd_layout_third_login, nd_lv_fast_login, nd_lv_login_history, nd_lv_third_platforms,
                nd_lv_uc_platforms, nd_pb_layout, nd_rdgroup_payment, nd_tv_bind_platform,
                nd_tv_end_user_agreement, nd_tv_fast_login_account, nd_tv_forget_password, nd_tv_history_delete, nd_tv_history_name,
                nd_tv_no_login_history, nd_tv_payment_amount, nd_tv_payment_app_name, nd_tv_payment_cancel,
                nd_tv_payment_product_title, nd_tv_privacy_policy, nd_tv_register, nd_tv_third_bind_message,
                nd_tv_third_bind_name, nd_tv_third_platform_name, nd_tv_third_platform_nick, nd_tv_uc_email,
                nd_tv_uc_name, nd_tv_un_bind, nd_tv_user_agreement, nd_webview_back, nd_webview_container,
                nd_webview_go, nd_webview_refresh;
    }

    /**
     * Layouts are read in setContentView calls such as UserCenterDialog's, which need init to have
     * run.
     */
    public static final class layout {
        public static int nd_dialog_agreement, nd_dialog_bind_email, nd_dialog_bind_third_list,
                nd_dialog_fast_login, nd_dialog_login, nd_dialog_payment, nd_dialog_register,
                nd_dialog_third_bind_info, nd_dialog_third_login, nd_dialog_user_center, nd_dialog_web_large,
                nd_item_login_history, nd_item_third_platform, nd_payment_rbtn, nd_payment_spinner;
    }

    /**
     * Field names are the exact resource names, spelling included, since lookup is by name.
     */
    public static final class string {
        public static int nd_91acount_check, nd_account_info_title, nd_account_register_save_to_album,
                nd_agreement_unchecked_tips, nd_alert_bind_mail_cancel_tip, nd_alert_bind_mail_confirm_tip,
                nd_alert_bind_mail_content, nd_alert_default_cancel_tip, nd_alert_default_confirm_tip,
                nd_alert_guest_logout_cancel, nd_alert_guest_logout_confirm, nd_alert_guest_logout_content,
                nd_alert_pay_content, nd_bind_email_code_empty, nd_bind_email_code_sent,
                nd_bind_email_resend, nd_btn_tip_confirm_delete, nd_cancel, nd_confirm,
                nd_error_arg_incorrect, nd_error_cancel, nd_error_common, nd_error_login_failed,
                nd_error_mail_empty, nd_error_mail_format_invalid, nd_error_password_empty,
                nd_error_pay_with_guest, nd_error_pay_without_login, nd_game_privacy_policy_empty,
                nd_game_user_agree_end_empty, nd_game_user_agree_unchecked_tips, nd_geuest_login_fail_result,
                nd_guest_login_fail_msg, nd_guest_login_reminder, nd_guest_store_permission_msg,
                nd_link_account, nd_message_delete_login_record, nd_net_error, nd_net_time_out,
                nd_no_login_history, nd_not_bind_facebook_content, nd_not_login,
                nd_password_and_user_name_cannot_same, nd_password_check, nd_pay_bind, nd_pay_continue,
                nd_pay_later_bind, nd_payment_select_country, nd_payment_select_payment_way, nd_share_error,
                nd_third_platform_facebook, nd_third_platform_google, nd_third_platform_google_play,
                nd_third_platform_instagram, nd_third_platform_line, nd_third_platform_vk,
                nd_third_platform_vtc, nd_third_platform_we_chat, nd_uc_un_bind_confirm_text,
                nd_uc_un_bind_success_text, nd_verify_faild;
    }

    public static void init(Context context) {
        // A null suffix makes fill look up each plain name only.
        fill(context, Res.class, null);
    }

    /**
     * Fills every static int of owner's nested classes (named after resource types) with the id of
     * the resource of that name, preferring name_suffix when a suffix is given and such a resource
     * exists. A missing resource leaves 0.
     */
    static void fill(Context context, Class<?> owner, String suffix) {
        Resources res = context.getResources();
        // Ids are looked up in the package of the running app.
        String pkg = context.getPackageName();
        // Only nested classes are scanned; fields declared directly on owner are ignored.
        for (Class<?> type : owner.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Synthetic fields name no resource, so they are skipped.
                if (field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                // With suffix "dark", nd_icon_eye first tries drawable nd_icon_eye_dark;
                // getIdentifier returns 0 when that doesn't exist.
                int id = suffix == null ? 0 : res.getIdentifier(name + "_" + suffix, type.getSimpleName(), pkg);
                try {
                    // A found suffixed id wins; otherwise the plain name is looked up, and 0 from
                    // both leaves the field 0.
                    field.setInt(null, id != 0 ? id : res.getIdentifier(name, type.getSimpleName(), pkg));
                } catch (IllegalAccessException e) {
                    // Access failures become unchecked, so init fails loudly rather than leaving a
                    // field silently unset.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
