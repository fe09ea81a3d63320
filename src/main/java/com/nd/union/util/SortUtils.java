/*
 * Builds a canonical query string from a JSON object for signing, by sorting its keys and
 * optionally percent-encoding its values.
 */
package com.nd.union.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SortUtils {

    /**
     * "k1=v1&k2=v2..." with the keys in ascending ASCII order; null and empty values are left out.
     * With encodeUtf8 each value is URL-encoded as UTF-8 ("+" as %20, "*" as %2A, "~" kept).
     */
    public static String getParamsAsciiAsc(JSONObject json, boolean encodeUtf8) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // String order compares UTF-16 units, so upper-case keys sort before lower-case: "B"
        // precedes "a". For {"b":"x y","a":"","c":1} with encoding, the result is "b=x%20y&c=1".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = json.opt(key);
            if (value == null || value == JSONObject.NULL || "".equals(value.toString())) {
                continue;
            }
            String text = value.toString();
            if (encodeUtf8) {
                try {
                    // URLEncoder writes a space as "+", leaves "*" and encodes "~". So "a b*~"
                    // first becomes "a+b*%7E", and the replacements turn it into "a%20b%2A~". If
                    // encoding throws, the raw value is used.
                    text = URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(text);
        }
        return sb.toString();
    }
}
