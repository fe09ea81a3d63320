package com.nd.union.config;

import com.nd.union.request.UnionRequest;

/**
 * Reads UnionRequest's V3 flag on every call and keeps no copy of it.
 */
public class ApiConfig {
    public static boolean isV3Enabled() {
        return UnionRequest.isV3Api();
    }
}
