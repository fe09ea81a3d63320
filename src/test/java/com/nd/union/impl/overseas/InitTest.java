/*
 * Checks overseas init through UnionGameSDK: the first init answers 0 and installs NdAppInfo built
 * from the channel config, a repeat answers 0 and keeps the very same instance, and
 * initPlatformSdk with a config lacking ndAppId answers -3.
 */
package com.nd.union.impl.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.game.ndsupersdk.GameHost;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.union.UnionGameSDK;

import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends GameHost {
    private Answer<Void> init() {
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        return await(init);
    }

    @Test
    public void initStartsTheAccountSdkOnce() {
        assertEquals(0, init().code);
        // OverseasUnionImpl built the app info from ChannelConfig.json and NdOverseasSdk.init installed it
        NdAppInfo info = InternalSdk.getInstance().getAppInfo();
        assertEquals(120406, info.getAppId());
        assertEquals("http://127.0.0.1:18602/", info.getApiHost());
        // a second init answers 0 without starting the SDK again
        assertEquals(0, init().code);
        // assertSame compares identity, so a second start that built new app info with equal
        // values would still fail here.
        assertSame(info, InternalSdk.getInstance().getAppInfo());
    }

    @Test
    public void configWithoutNdAppIdAnswersMinus3() {
        Answer<String> answer = new Answer<>();
        // The answer is read without await, so the -3 is set before initPlatformSdk returns.
        new OverseasUnionImpl().initPlatformSdk(activity, new JSONObject(), answer);
        assertEquals(-3, answer.code);
    }
}
