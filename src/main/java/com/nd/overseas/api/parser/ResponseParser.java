/*
 * Decodes the raw bytes once in the constructor and keeps both the text and, when it parses, the
 * JSON object. Callers check isValid first, because every getter reads the object and assumes it
 * is non-null.
 */
package com.nd.overseas.api.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer of the account server: a UTF-8 JSON object with the result code under "ResultCode",
 * the message under "Result" and the action's own fields.
 */
public class ResponseParser {

    private final String rawText;
    private JSONObject json;

    public ResponseParser(byte[] data) {
        rawText = new String(data, StandardCharsets.UTF_8);
        try {
            json = new JSONObject(rawText);
        } catch (JSONException e) {
            // Invalid JSON keeps the raw text, readable through getRawText, and leaves json null.
            json = null;
        }
    }

    public boolean isValid() {
        return json != null;
    }

    public String getRawText() {
        return rawText;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getResultCode() {
        // Gives -1 when the field is absent or not numeric.
        return json.optInt("ResultCode", -1);
    }

    /**
     * The field as text (a nested object or array as its JSON text), null when absent.
     */
    public String getString(String name) {
        return json.optString(name, null);
    }

    public int getInt(String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }

    public JSONArray getJSONArray(String name) {
        return json.optJSONArray(name);
    }
}
