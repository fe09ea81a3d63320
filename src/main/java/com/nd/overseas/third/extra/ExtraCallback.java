/*
 * Declares the single result callback that ThirdPlatformManager's extra actions answer through.
 */
package com.nd.overseas.third.extra;

/**
 * Result of a platform's extra action: a code (0 success) and its value.
 */
public interface ExtraCallback {
    void onResult(int resultCode, String value);
}
