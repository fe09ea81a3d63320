/*
 * Makes the SDK initialization call on service 0, action 1, and stores the server's session and
 * game settings in the shared InternalSdk state. buildParams gathers app identity, a signed nonce,
 * the device id, screen size, device model, the encrypted app key, timing and network details, and
 * the caller's unified device id. parseResponse sets the session id, fills the GameInfo config and
 * marks it initialized. It then notifies the listener with code 0 and only afterwards runs
 * SdkCleaner.clean.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.action.GameInfo;
import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.action.SdkCleaner;
import com.nd.overseas.api.net.NetInfo;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.request.util.RequestHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class InitializeRequest extends BaseTask<Void> {

    private String uniDeviceId;

    public InitializeRequest(Context context, String uniDeviceId, NdCallbackListener<Void> listener) {
        super(context, listener);

        this.uniDeviceId = uniDeviceId;
    }

    public int execute() {
        return sendRequest();
    }

    @Override
    protected int getServiceId() {
        return 0;
    }

    @Override
    protected short getActionCode() {
        return 1;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> requestArgs = new HashMap<String, String>();

        // The keys up to the encrypted app key pass through RequestHelper.decodeKey instead of
        // appearing as plain text; the keys from OpenAppTime on are written directly.
        requestArgs.put(RequestHelper.decodeKey("AF8A9DB49A86"), RequestHelper.getAppIdentity(context));
        requestArgs.put(RequestHelper.decodeKey("AC969891"), RequestHelper.getSignedValue(context, RequestHelper.getNonce()));
        requestArgs.put(RequestHelper.decodeKey("B6B2ACB6"), "");
        requestArgs.put(RequestHelper.decodeKey("B6B2BAB6"), SdkUtil.getDeviceId(context));
        requestArgs.put(RequestHelper.decodeKey("AF939E8B99908D92"), "8");
        requestArgs.put(RequestHelper.decodeKey("AC9C8D9A9A91A8969B8B97"), String.valueOf(SdkUtil.getScreenWidth(context)));
        requestArgs.put(RequestHelper.decodeKey("AC9C8D9A9A91B79A9698978B"), String.valueOf(SdkUtil.getScreenHeight(context)));
        requestArgs.put(RequestHelper.decodeKey("AF9790919AAB868F9A"), Build.MODEL);
        // getAppInfo() is dereferenced here without a null check, so app info must already be set
        // before this request is built.
        requestArgs.put(RequestHelper.decodeKey("AC8C560FC0325CAA6049"), RequestHelper.encryptValue(InternalSdk.getInstance().getAppInfo().getAppKey()));
        requestArgs.put(RequestHelper.decodeKey("AF939E8B99908D92A99A8D8C969091"), "2.7.3.240205");
        // Wall-clock time in milliseconds since the epoch, taken when the parameters are built,
        // not when the app started.
        requestArgs.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));
        requestArgs.put("Ip", NetInfo.getNetworkInfo(context).get("Ip"));
        requestArgs.put("NetType", String.valueOf(NetInfo.getNetType(context)));
        requestArgs.put("ReleaseVersion", "Android" + Build.VERSION.RELEASE);
        requestArgs.put("AppVersion", SdkUtil.getVersionName(context));
        // MCC and MNC are sent as empty strings.
        requestArgs.put("MCC", "");
        requestArgs.put("MNC", "");
        requestArgs.put("UniDeviceId", uniDeviceId);
        LogDebug.d("", toString() + "##InitializeAct's reqParam:" + requestArgs.toString(), context);

        return requestArgs;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        // Stored before the config fields and the callback, so a listener reacting to code 0
        // already sees the new session id.
        InternalSdk.getInstance().setSessionId(parser.getString("SessionId"));

        if( InternalSdk.getInstance().isLoggedIn() ) {
            LogDebug.e("", "NdInternalSDK.getInstance().setUserInfo5", context);
        }

        final GameInfo gameInfo = InternalSdk.getInstance().getConfig();

        gameInfo.serverTime = parser.getString("ServerTime");

        gameInfo.appName = parser.getString("AppName");

        gameInfo.protocolUrl = parser.getString("ProtocolUrl");

        // Set before the callback, so the listener already finds the config marked as initialized.
        gameInfo.initialized = true;

        // A flag counts as on only when the value is exactly 1. A missing key reads as 0 and
        // becomes false, and so does any other number, such as 2.
        gameInfo.analyFlag = parser.getInt("AnalyFlag", 0) == 1;

        gameInfo.canUploadCustomPhoto = parser.getInt("CanUploadCustomPhoto", 0) == 1;
        
        gameInfo.closeUserProtocolUrl = parser.getString("CloseUserProtocolUrl");

        gameInfo.gameEndUserAgreeUrl = parser.getString("GameEndUserAgreeUrl");

        gameInfo.gamePrivacyProtocolUrl = parser.getString("GamePrivacyProtocolUrl");
        
        callbackResult(parser, 0, null);

        // Runs only after the listener has been called, so it follows anything the callback does
        // synchronously.
        SdkCleaner.clean();

        return true;
    }
}
