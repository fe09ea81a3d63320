/*
 * Read-only holder of analytics and attribution settings. It has no setters and no constructor
 * arguments, so its fields stay null unless they are set by means outside this class.
 */
package com.nd.union;

/** What the game hands in through UnionGameSDK.onAppCreate(Context, UnionConfig). */
public class UnionConfig {
    /**
     * The ndAna fields group an app id, a key, a channel and an ad channel; the appsflyer and
     * adjust fields are each for their own service.
     */
    private String ndAnaAppId;
    private String ndAnaAppKey;
    private String ndAnaChannel;
    private String ndAnaAdChannel;
    private String appsflyerKey;
    private String appsflyerUserId;
    private String adjustAppToken;

    public String getNdAnaAppId() {
        return ndAnaAppId;
    }

    public String getNdAnaAppKey() {
        return ndAnaAppKey;
    }

    public String getNdAnaChannel() {
        return ndAnaChannel;
    }

    public String getNdAnaAdChannel() {
        return ndAnaAdChannel;
    }

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public String getAppsflyerUserId() {
        return appsflyerUserId;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }
}
