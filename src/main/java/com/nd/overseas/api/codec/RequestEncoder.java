/*
 * Serialises one account-server request: the service byte and action short fixed at construction,
 * then on each call the current session id and the JSON parameters. The session id is read at
 * encode time, not at construction, so an encoder built before login still sends the session that
 * is current when encode runs.
 */
package com.nd.overseas.api.codec;

import android.content.Context;

import com.nd.overseas.action.InternalSdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Request body of the account server: service (byte), action (short), session id (writeUTF), then
 * the parameters as a UTF-8 JSON object.
 */
public class RequestEncoder {

    private final byte service;
    private final short action;

    public RequestEncoder(byte service, short action, Context context) {
        this.service = service;
        this.action = action;
    }

    public byte[] encode(HashMap<String, String> params) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String sessionId = InternalSdk.getInstance().getSessionId();
        try {
            out.writeByte(service);
            out.writeShort(action);
            // Without a session, writeUTF still writes its two-byte length prefix, so the fields
            // after it keep their positions.
            out.writeUTF(sessionId == null ? "" : sessionId);
            out.write(new JSONObject(params).toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }
}
