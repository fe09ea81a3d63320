// Stands in for the analytics library's settings: holds what it is given.
package com.nd.analytics.sdk.config;

public class AnalyConfig {
    public PostPolicy policy = PostPolicy.DEFAULT;
    public int env, aliYun, timeInterval, uploadEventSize, maxOfTriggerUpload, waitTimeInBatch;
    public String externalSdkVersion, appId, appKey, channel, adChannel, apiDomain, apiVersion;

    public void setPolicy(PostPolicy policy) {
        this.policy = policy;
    }

    public PostPolicy getPolicy() {
        return policy;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setAliYun(int aliYun) {
        this.aliYun = aliYun;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setUploadEventSize(int uploadEventSize) {
        this.uploadEventSize = uploadEventSize;
    }

    public void setMaxOfTriggerUpload(int maxOfTriggerUpload) {
        this.maxOfTriggerUpload = maxOfTriggerUpload;
    }

    public void setWaitTimeInBatch(int waitTimeInBatch) {
        this.waitTimeInBatch = waitTimeInBatch;
    }
}
