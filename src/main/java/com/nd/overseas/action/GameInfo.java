/*
 * Plain mutable holder with public fields and no logic, so any code holding it reads and writes
 * the values directly. Nothing guards the fields against concurrent use.
 */
package com.nd.overseas.action;

import com.nd.overseas.third.login.entity.ExtendPlatform;

import java.util.List;

/**
 * What the SDK learns at run time: the account server's answers to device init and the
 * third-party list, the screen size and device description taken at init, and the pay state.
 */
public class GameInfo {
    public String serverTime;
    public String appName;
    public String protocolUrl;
    public boolean initialized;
    public boolean analyFlag;
    public boolean canUploadCustomPhoto;
    public String closeUserProtocolUrl;
    public String gameEndUserAgreeUrl;
    public String gamePrivacyProtocolUrl;
    public List<ExtendPlatform> thirdPlatformList;

    public int screenWidth;
    public int screenHeight;
    public String deviceInfo;

    /** Set once the pay SDK has been set up after a login. */
    public boolean payEnabled;
    public boolean configFlagEnabled;
}
