/*
 * Retry button for the device-init dialog. It reloads the config first, which refreshes mDsid and
 * mAccessSecret, and DeviceTokenReloadCallback then repeats the init. message keeps the text of
 * the first failure for the final error.
 */
package com.nd.union.request;

import com.nd.union.view.RetryDialog;

/**
 * 设备初始化失败，点击重试按钮后重新加载配置
 */
class DeviceTokenRetryCallback implements RetryDialog.RetryCallback {

    final DeviceTokenCallback owner;
    final String message;

    DeviceTokenRetryCallback(DeviceTokenCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void confirm() {
        UnionRequestV3.loadConfig(owner.context, true, new DeviceTokenReloadCallback(this));
    }

}
