/*
 * Covers the remaining extra actions: Facebook friends and photos, profile photos, sharing, the
 * advertising id and the device id. Two local helpers send an action either through UnionGameSDK,
 * with a thirdPhotoInfo extra of p1,p2, or straight to NdOverseasSdk, and return the answer
 * unawaited. SignInClient and ShareClient are fed and read through their static fields, so a test
 * sets the friends, reads the share records and forces the next cancel.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;

import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.union.UnionGameSDK;
import com.thirdparty.share.ShareClient;
import com.thirdparty.signin.SignInClient;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Facebook, share, advertising and device ids. */
public class OtherCallsTest extends AccountHost {
    /**
     * The thirdPhotoInfo extra rides on every action sent this way; the photo-info test reads p2
     * back as the Id of the second entry.
     */
    private <T> Answer<T> extra(String action) {
        Answer<T> answer = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent(action).putExtra("thirdPhotoInfo", "p1,p2"), answer);
        return answer;
    }

    /**
     * Sends the action to NdOverseasSdk directly, skipping the union layer, so its codes come from
     * the SDK itself.
     */
    private <T> Answer<T> sdk(String action) {
        Answer<T> answer = new Answer<>();
        NdOverseasSdk.extraAction(activity, new Intent(action), to(answer));
        return answer;
    }

    @Test
    public void facebookActionsNeedALoginAndABoundFacebookAccount() throws Exception {
        init();
        // Before a login the SDK layer answers -11 and the union layer -2; after a login but with
        // no Facebook account bound, the answer is -1.
        assertEquals(-11, await(sdk("UPDATE_THIRD_FACEBOOK_PHOTO")).code);
        assertEquals(-2, await(extra("GET_THIRD_FACEBOOK_FRIENDS")).code);
        login();
        assertEquals(-1, await(sdk("GET_THIRD_FACEBOOK_FRIENDS")).code);

        assertEquals(4, bind(Platform.FACEBOOK).code);
        // The bound Facebook account is the first entry of the bound list, and its third id keys
        // the friends the sign-in client hands back.
        String openId = NdOverseasSdk.getUserInfo().getHasBindPlatformList().get(0).getThirdId();
        SignInClient.FRIENDS.put(openId, Arrays.asList("friend1", "friend2"));
        Answer<String> friends = await(extra("GET_THIRD_FACEBOOK_FRIENDS"));
        assertEquals(0, friends.code);
        // Friends come back as a JSON array string in the order they were stored.
        assertEquals("[\"friend1\",\"friend2\"]", friends.data);
        Answer<String> photo = await(extra("UPDATE_THIRD_FACEBOOK_PHOTO"));
        assertEquals(0, photo.code);
        // The photo answer is the path of a downloaded file, which must not be empty.
        assertTrue(new File(photo.data).length() > 0);
    }

    @Test
    public void photoInfoAndCustomPhotoComeFromTheAccountServer() throws Exception {
        login();
        Answer<JSONArray> photos = await(extra("GET_THIRD_FACEBOOK_PHOTO"));
        assertEquals(0, photos.code);
        assertEquals("p2", photos.data.getJSONObject(1).getString("Id"));
        // Uploading a custom photo answers with the data "1".
        assertEquals("1", await(extra("UPLOAD_CUSTOM_PROFILE_PHOTO")).data);
    }

    @Test
    public void sharesAnswer0AndFailCancelOrTerminateWithTheirCodes() {
        init();
        Answer<String> text = new Answer<>();
        NdOverseasSdk.shareText(activity, Share.LINE, "Come play", to(text));
        assertEquals(0, await(text).code);
        Answer<String> image = new Answer<>();
        NdOverseasSdk.shareImage(activity, Share.FACEBOOK, Uri.parse("file:///sdcard/shot.png"), to(image));
        assertEquals(0, await(image).code);
        Answer<String> url = new Answer<>();
        NdOverseasSdk.shareURL(activity, Share.VK, "Game", "Play it", Uri.parse("https://game.example"), null, to(url));
        assertEquals(0, await(url).code);
        // The last share record holds platform, title, text, the null image and the URL, in that
        // order.
        String[] last = ShareClient.SHARED.get(ShareClient.SHARED.size() - 1);
        assertEquals(Arrays.asList("VK", "Game", "Play it", null, "https://game.example"), Arrays.asList(last));

        Answer<String> empty = new Answer<>();
        // Empty text fails with -1 and a toast.
        NdOverseasSdk.shareText(activity, Share.LINE, "", to(empty));
        assertEquals(-1, await(empty).code);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        // cancelNext makes the next share cancel, which answers -12.
        ShareClient.cancelNext = true;
        Answer<String> cancel = new Answer<>();
        NdOverseasSdk.shareText(activity, Share.LINE, "Come play", to(cancel));
        assertEquals(-12, await(cancel).code);
        // Once the activity is finishing, a share answers -15.
        activity.finish();
        Answer<String> cut = new Answer<>();
        NdOverseasSdk.shareText(activity, Share.LINE, "Come play", to(cut));
        assertEquals(-15, await(cut).code);
    }

    @Test
    public void advertisingIdComesFromThePlayServiceAndIsMissingWithoutIt() {
        init();
        // With no Play service bound yet, the advertising id answers -2.
        assertEquals(-2, await(extra("GET_GOOGLE_ADID")).code);
        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Registers a binder for the ad-id service Intent; its onTransact writes no exception and
        // then the id string, and the SDK must read that reply back as ad-1.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-1");
                        return true;
                    }
                });
        Answer<String> adId = await(extra("GET_GOOGLE_ADID"));
        assertEquals(0, adId.code);
        assertEquals("ad-1", adId.data);
    }

    @Test
    public void deviceIdStaysTheSame() {
        Answer<String> first = new Answer<>();
        UnionGameSDK.fetchDeviceId(activity, first);
        Answer<String> second = new Answer<>();
        UnionGameSDK.fetchDeviceId(activity, second);
        // Both fetches must give the same id, 32 characters long.
        assertEquals(32, await(first).data.length());
        assertEquals(first.data, await(second).data);
    }
}
