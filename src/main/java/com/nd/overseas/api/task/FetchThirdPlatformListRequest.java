/*
 * Requests the list of third-party login platforms on service 0, action 40, with the device id
 * included, and rebuilds the shared thirdPlatformList in the SDK config from the reply.
 * buildParams sends the app id, carrier and app version. parseResponse turns each JSON entry with
 * a recognised PlatformType into an ExtendPlatform, and fills in a bundled display name when the
 * server's name is empty. Callers run execute, and once parsing ends the listener is told code 0
 * with no payload.
 */
package com.nd.overseas.api.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.action.InternalSdk;
import com.nd.overseas.api.parser.ResponseParser;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.ExtendPlatform;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.NetworkUtils;
import com.nd.overseas.util.ResUtil;
import com.nd.overseas.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchThirdPlatformListRequest extends BaseTask<Void> {

    public FetchThirdPlatformListRequest(Context context, NdCallbackListener<Void> listener) {

        super(context, listener);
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
        return 40;
    }

    @Override
    protected boolean needsDeviceId() {
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {

        // appId stays 0 when no app info has been set, so the request still goes out with AppId
        // "0".
        int appId = 0;

        if (InternalSdk.getInstance().getAppInfo() != null) {
            appId = InternalSdk.getInstance().getAppInfo().getAppId(); 
        }

        HashMap<String, String> requestArgs = new HashMap<String, String>();
        requestArgs.put("AppId", String.valueOf(appId));
        requestArgs.put("Carrier", NetworkUtils.getCarrier(context));
        requestArgs.put("AppVersion", SdkUtil.getVersionName(context));
        return requestArgs;
    }

    @Override
    protected boolean parseResponse(ResponseParser parser) {

        JSONArray platforms = parser.getJSONArray("ThirdPlatformList");

        // When the reply has no ThirdPlatformList array, the stored list is left as it was and is
        // not emptied.
        if (platforms != null) {

            // The list is created on first use and cleared after that, so each fetch that has an
            // array replaces the earlier entries instead of appending to them.
            if (InternalSdk.getInstance().getConfig().thirdPlatformList == null) {
                InternalSdk.getInstance().getConfig().thirdPlatformList = new ArrayList<ExtendPlatform>();
            } else {
                InternalSdk.getInstance().getConfig().thirdPlatformList.clear();
            } 

            try {  
                final int platformCount = platforms.length();
                context.getResources();

                for (int i = 0; i < platformCount; i++) {

                    JSONObject obj = platforms.getJSONObject(i); 

                    ExtendPlatform extendPlatform = new ExtendPlatform();

                    // A missing PlatformType reads as -1. Entries for which getPlatform gives null
                    // are skipped, so the stored list can be shorter than the JSON array.
                    Platform platform = Platform.getPlatform(obj.optInt("PlatformType", -1));

                    if (platform != null) {
                        extendPlatform.setPlatform(platform);
                        // optString returns an empty string when the key is absent, so the isEmpty
                        // check below catches both missing and blank names.
                        String platformName = obj.optString("PlatformName");

                        // Fall back to the bundled display name when the server sends none
                        if (TextUtils.isEmpty(platformName)) {
                            switch (extendPlatform.getPlatform()) {
                                case GOOGLE:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_google);
                                    break;
                                case FACEBOOK:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_facebook);
                                    break;
                                case WE_CHAT:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_we_chat);
                                    break;
                                case LINE:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_line);
                                    break;
                                case INSTAGRAM:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_instagram);
                                    break;
                                case VTC:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_vtc);
                                    break;
                                case GOOGLE_GAME:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_google_play);
                                    break;
                                case VK:
                                    platformName = ResUtil.getString(context,  Res.string.nd_third_platform_vk);
                                    break;
                                // For a platform type with no bundled string, the name stays
                                // empty.
                                default:
                                    break;
                            }
                        }

                        extendPlatform.setName(platformName);
                        InternalSdk.getInstance().getConfig().thirdPlatformList.add(extendPlatform);
                    }
                }

            } catch (JSONException e) {  

                e.printStackTrace();

            }

        }

        // Reached whether or not ThirdPlatformList was present, so the listener hears code 0 even
        // when the stored list did not change.
        callbackResult(parser, 0, null);

        return true;
    }
}
