/*
 * Parameter maps are signed by going through SortUtils as a JSONObject, and ids are cut from a
 * random UUID.
 */
package com.nd.union.util;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StringUtils {

    /** The sorted parameter string that is signed (see SortUtils.getParamsAsciiAsc). */
    public static String getSignParam(Map<String, String> params, boolean encodeUtf8) {
        return SortUtils.getParamsAsciiAsc(new JSONObject(params), encodeUtf8);
    }

    /** length random hex characters (at most 32). */
    public static String generateUUID(int length) {
        // A UUID without dashes has 32 hex characters. A length above 32 or below 0 throws
        // StringIndexOutOfBoundsException.
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
