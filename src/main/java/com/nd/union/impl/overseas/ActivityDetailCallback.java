/*
 * Package-private, so only classes in this package can implement or call it.
 */
package com.nd.union.impl.overseas;

/**
 * Answer of the activity detail request: the detail JSON, or an error code and message.
 */
interface ActivityDetailCallback {

    void onSuccess(String activityDetail);

    void onFailure(int errorCode, String errorMsg);
}
