/*
 * Gets a web token for the account-cancellation page. fetch stores the language, cooperation and
 * game type, sendRequest sends them, and parseResponse packs the answer into a TokenResult.
 */
package com.nd.overseas.api.task;

import android.content.Context;

import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Web token of the account-cancellation page (service 2, action 110).
 */
public class LogoffWebTokenTask extends BaseTask<TokenResult> {

    private String language;
    private String cooperation;
    private String gameType;

    public LogoffWebTokenTask(Context context, NdCallbackListener<TokenResult> listener) {
        super(context, listener);
    }

    /**
     * All three values go into the map even when null, since nothing is checked before sending,
     * and each call replaces the previous values.
     */
    public int fetch(String language, String cooperation, String gameType) {
        this.language = language;
        this.cooperation = cooperation;
        this.gameType = gameType;
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

    @Override
    protected short getActionCode() {
        return 110;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Language", language);
        params.put("Cooperation", cooperation);
        params.put("GameType", gameType);
        return params;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {
        // AccessToken and ResultData fill the first two TokenResult slots, and the third is always
        // null for this request.
        callbackResult(parser, 0, new TokenResult(parser.getString("AccessToken"), parser.getString("ResultData"), null));
        return true;
    }
}
