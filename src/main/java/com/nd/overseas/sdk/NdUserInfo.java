/*
 * Turns an account server login answer into a mutable user record, keeps the third-party account
 * map and the two bind lists that other code fills later, and writes a subset back out as JSON.
 * The constructor reads every key with opt* calls, so a missing key gives an empty string, 0 or
 * false rather than an exception. clear() resets the same instance in place, and toJson() reports
 * only the fields the game sees.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user, built from a login answer of the account server.
 */
public class NdUserInfo {

    private String uin;
    private String sessionId;
    private String userName;
    private String nickName;
    private String email;
    private boolean guest;
    private int isNewUser;
    private int thirdPlatformType;
    private String thirdPlatformOpenId;
    /** Type of the platform bound last in this session, -1 when none. */
    private int bindThirdPlatformType = -1;
    /** Receipt of the game's activity given with the last bind, null when none. */
    private String bindActivityReceipt;
    /**
     * getThirdAccountList hands out this same map, so callers' changes show up in this object.
     */
    private HashMap<Platform, String> thirdAccountList = new HashMap<>();
    private List<PlatformBindInfo> hasBindPlatformList = new ArrayList<>();
    private List<PlatformBindInfo> unBindPlatformList = new ArrayList<>();

    public NdUserInfo(JSONObject json) {
        uin = json.optString("Uin");
        sessionId = json.optString("SessionId");
        userName = json.optString("UserName");
        nickName = json.optString("NickName");
        email = json.optString("Email");
        // IsGuest must be exactly 1 for a guest; any other value, or a missing key (optInt gives
        // 0), makes a non-guest.
        guest = json.optInt("IsGuest") == 1;
        isNewUser = json.optInt("IsNewUser");
        thirdPlatformType = json.optInt("ThirdPlatformType");
        thirdPlatformOpenId = json.optString("ThirdPlatformOpenId");
        // optJSONArray gives null when the key is missing or is not an array; setThirdAccountList
        // then leaves the map empty.
        setThirdAccountList(json.optJSONArray("ThirdAccountList"));
    }

    /**
     * Replaces the bound third-party accounts with the answer's list of {PlatformType, NickName}.
     */
    public void setThirdAccountList(JSONArray list) {
        // The map is replaced, not merged: after a call with [{PlatformType:2}], a call with
        // [{PlatformType:1,NickName:"a"}] leaves only GOOGLE mapped to "a".
        thirdAccountList.clear();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // An unknown PlatformType maps to a null key through Platform.getPlatform, so all
            // unknown types share that one key; for any repeated key the last nick name wins.
            thirdAccountList.put(Platform.getPlatform(item.optInt("PlatformType")), item.optString("NickName"));
        }
    }

    public String getUin() {
        return uin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGuest() {
        return guest;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getThirdPlatformType() {
        return thirdPlatformType;
    }

    /**
     * Returns null when thirdPlatformType is not a known code; 0, the value when the key was
     * missing, gives NONE.
     */
    public Platform getPlatform() {
        return Platform.getPlatform(thirdPlatformType);
    }

    public String getThirdPlatformOpenId() {
        return thirdPlatformOpenId;
    }

    public int getBindThirdPlatformType() {
        return bindThirdPlatformType;
    }

    public void setBindThirdPlatformType(int bindThirdPlatformType) {
        this.bindThirdPlatformType = bindThirdPlatformType;
    }

    public String getBindActivityReceipt() {
        return bindActivityReceipt;
    }

    public void setBindActivityReceipt(String bindActivityReceipt) {
        this.bindActivityReceipt = bindActivityReceipt;
    }

    public HashMap<Platform, String> getThirdAccountList() {
        return thirdAccountList;
    }

    public List<PlatformBindInfo> getHasBindPlatformList() {
        return hasBindPlatformList;
    }

    public List<PlatformBindInfo> getUnBindPlatformList() {
        return unBindPlatformList;
    }

    public void cleanHasBindPlatform() {
        hasBindPlatformList.clear();
    }

    public void cleanUnBindPlatform() {
        unBindPlatformList.clear();
    }

    /**
     * Empties this object, so every holder of it sees the user gone.
     */
    public void clear() {
        // The strings become null, not empty, so after clear() getters return null where a fresh
        // parse would have given "".
        uin = sessionId = userName = nickName = email = thirdPlatformOpenId = null;
        guest = false;
        isNewUser = thirdPlatformType = 0;
        bindThirdPlatformType = -1;
        thirdAccountList.clear();
        cleanHasBindPlatform();
        cleanUnBindPlatform();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so after clear() uin, userName,
            // nickName and email are absent from the output; sessionId and the open id are never
            // written.
            json.put("uin", uin).put("userName", userName).put("nickName", nickName).put("email", email)
                    .put("isGuest", guest).put("thirdPlatformType", thirdPlatformType)
                    .put("bindThirdPlatformType", bindThirdPlatformType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
