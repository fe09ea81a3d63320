/*
 * Defines string action keys as implicitly public static final interface constants. Each value
 * equals its constant name with any ACTION_ prefix dropped.
 */
package com.nd.union.model;

/**
 * <p>Description:方法和协议的Action 常量表格</p> 
 */
public interface UnionActionType {

    /** 获取商品详情 */
    String ACTION_GET_PRODUCT_DETAILS = "GET_PRODUCT_DETAILS";

    /** 获取地区 */
    String ACTION_GET_REGION = "GET_REGION";

    /** 设置支付结果监听器 */
    String ACTION_SET_PAY_SUCCESS_LISTENER = "SET_PAY_SUCCESS_LISTENER";

    /** 设置支付方法 */
    String ACTION_SET_PAY_METHOD = "SET_PAY_METHOD";

    String ACTION_GET_PAY_METHOD = "GET_PAY_METHOD";

    /** 打开客服页面 */
    String ACTION_OPEN_CUSTOMER_SERVICE_CENTER = "OPEN_CUSTOMER_SERVICE_CENTER";

    String ACTION_GET_GOOGLE_ADID = "GET_GOOGLE_ADID";

    String ACTION_SET_ANALY_EVENT_LISTENER = "SET_ANALY_EVENT_LISTENER";

    String ACTION_SET_UNION_CALLBACK_LISTENER = "SET_UNION_CALLBACK_LISTENER";

    String ACTION_GET_ONETIME_TOKEN = "GET_ONETIME_TOKEN";

    String SET_EXIT_GAME_CALLBACK = "SET_EXIT_GAME_CALLBACK";

    /**
     * SET_EXIT_GAME_CALLBACK just above is the only name here without the ACTION_ prefix, so its
     * value is spelled exactly like its name.
     */
    String ACTION_REDEEN_EXCHANGE = "REDEEN_EXCHANGE";
}
