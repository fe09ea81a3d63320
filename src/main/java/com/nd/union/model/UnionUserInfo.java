/*
 * Carries the fields of a login result and converts them to and from a JSON string. parse reads
 * six keys into a new instance, and toString writes the same six keys back for parse to read.
 */
package com.nd.union.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UnionUserInfo implements Serializable{

    /** Union 用户登陆账号 */
    public String accountId;

    /** Union 登陆凭证 */
    public String token;

    /** 特殊参数 */
    public String extra;

    /** 登陆渠道平台 */
    public int platform;

    /** 用户更多信息 */
    public String moreUserInfo;

    /** 登陆流水号 */
    public String loginTransId;

    /**
     * Returns null for null or empty input and for text that is not a JSON object. Missing keys
     * become "", except moreUserInfo, which becomes "{}". Example: {"accountId":"a1","platform":3}
     * gives accountId "a1", token "", platform 3 and moreUserInfo "{}".
     */
    public static UnionUserInfo parse(String userInfo){
        if(TextUtils.isEmpty(userInfo)){
            return null;
        }
        try {
            UnionUserInfo unionUserInfo = new UnionUserInfo();
            JSONObject nodeJson = new JSONObject(userInfo);
            unionUserInfo.accountId = nodeJson.optString("accountId", "");
            unionUserInfo.token = nodeJson.optString("token", "");
            unionUserInfo.extra = nodeJson.optString("extra", "");
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            unionUserInfo.platform = nodeJson.optInt("platform");
            unionUserInfo.moreUserInfo = nodeJson.optString("moreUserInfo", "{}");
            unionUserInfo.loginTransId = nodeJson.optString("loginTransId","");
            return  unionUserInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString(){
        try {
            JSONObject node = new JSONObject();
            // put with a null value drops the key, so a null field is left out of the JSON, and
            // parse later reads it back as its default.
            node.put("accountId", accountId);
            node.put("token", token);
            node.put("extra", extra);
            node.put("platform", platform);
            node.put("moreUserInfo",moreUserInfo);
            node.put("loginTransId",loginTransId);
            return node.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
