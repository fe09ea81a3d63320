// Stands in for the analytics library's upload policy.
package com.nd.analytics.sdk.config;

public enum PostPolicy {
    DEFAULT, IMMEDIATELY, RESUME, INTERVAL
}
