/*
 * Declares a single-method callback whose event payload arrives as unparsed text.
 */
package com.nd.overseas.sdk;

/**
 * Receives the SDK's analytics events (event type and its JSON object text).
 */
public interface OnAnalyticsEventListener {
    void onAnalyticsEvent(String eventType, String json);
}
