/*
 * Holds int callback codes, 1000 through 1007 with each value used once, that name the user or
 * payment event a callback reports.
 */
package com.nd.union.model;

/**
 * Final, with only static constants, so it is read by name and never subclassed.
 */
public final class UnionCallBackCode {

    /** 注册回调   */
    public static final int REGISTER_CODE = 1000   ;

    /** 支付成功回调 */
    public static final int PAY_SUCCESS_CODE = 1001;

    /** 支付失败回调 */
    public static final int PAY_FAIL_CODE = 1003;

    /** 切换账号回调  */
    public static final int SWITCH_USER_CODE = 1002;

    /** 账号注册或登陆成功回调*/
    public static final int ON_LOGIN = 1007;

    /** 游戏账号退出事件回调  */
    public static final int ON_LOGOUT = 1005;

    /** 游戏账号 Token失效回调  */
    public static final int ON_SESSION_INVALID = 1006;

    /** 用户资料删除回调 */
    public static final int USER_TRASH_CODE = 1004;
}
