/*
 * Eager singleton that applies the server's config text to UnionRequest's V3 flag; the flag itself
 * lives only in UnionRequest.
 */
package com.nd.union.config;

import com.nd.union.request.UnionRequest;

import org.json.JSONObject;

/** The config the union server sends with config/load; its V3 flag is UnionRequest's. */
public class UnionConfig {
    private static final UnionConfig INSTANCE = new UnionConfig();

    public static UnionConfig getInstance() {
        return INSTANCE;
    }

    /** "isV3Api" switches the request version; without it the version stays as it is. */
    public void parseConfig(String config) {
        try {
            // JSON without the key, such as "{}", falls back to the current flag and keeps it.
            // Text that is not JSON throws, the exception is only printed, and the flag stays
            // unchanged.
            UnionRequest.setIsV3Api(new JSONObject(config).optBoolean("isV3Api", UnionRequest.isV3Api()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isV3Api() {
        return UnionRequest.isV3Api();
    }
}
