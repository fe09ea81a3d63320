/*
 * The setter is package-private, so only code in the http package writes the body; a later answer
 * overwrites the earlier one.
 */
package com.nd.overseas.api.http;

/**
 * Holds the body of the last answer received for a task.
 */
public class ResponseBuffer {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    void setData(byte[] data) {
        this.data = data;
    }
}
