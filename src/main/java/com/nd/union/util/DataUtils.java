/*
 * Helpers for the request body and the response text: one joins a map into form text, the other
 * reads a whole stream into a string.
 */
package com.nd.union.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class DataUtils {

    /** "k1=v1&k2=v2..." as given: callers URL-encode the values that need it. */
    public static String parseRequestForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first entry gets no "&", and a null value becomes empty. For example {a=1,
            // b=null} gives "a=1&b=", in the map's iteration order.
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    public static String parseResponse(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        // The bytes are decoded only after the whole stream is read, so UTF-8 characters split
        // across 4096-byte reads stay intact.
        return out.toString("UTF-8");
    }
}
