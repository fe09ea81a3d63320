/*
 * Lists the channels whose enum names ShareManager hands to the share client.
 */
package com.nd.overseas.third.share.entity;

/**
 * Share channels.
 */
public enum Share {
    FACEBOOK, LINE, WE_CHAT, VK
}
