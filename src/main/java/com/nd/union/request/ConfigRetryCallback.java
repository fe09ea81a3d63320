/*
 * Retry button for the config-load dialog. It reruns loadConfig with retry still enabled and the
 * original caller's callback, so every further failure offers the dialog again.
 */
package com.nd.union.request;

import com.nd.union.view.RetryDialog;

/**
 * 加载配置失败，点击重试按钮
 */
class ConfigRetryCallback implements RetryDialog.RetryCallback {

    final ConfigLoadCallback owner;

    ConfigRetryCallback(ConfigLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void confirm() {
        UnionRequestV3.loadConfig(owner.context, true, owner.callback);
    }

}
