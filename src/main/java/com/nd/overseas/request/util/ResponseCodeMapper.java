/*
 * Stateless mapping; Integer.MIN_VALUE, not being positive, also passes unchanged.
 */
package com.nd.overseas.request.util;

/**
 * Turns a server result code into the code the SDK reports: the server's codes are positive, the
 * SDK's errors negative (server 40 becomes -40). 0 and the SDK's own negative codes stay.
 */
public class ResponseCodeMapper {

    public static int map(int code) {
        return code > 0 ? -code : code;
    }
}
