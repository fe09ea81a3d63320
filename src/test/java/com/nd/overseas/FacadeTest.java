/*
 * Calls NdApiFacade's account methods directly against the host's account server and checks each
 * answer's code, message and the user info left behind. Tests needing a password register a fresh
 * account first; the bind, unbind and token tests work on the logged-in user. Codes seen: 0 for
 * success, -11 for a rejected password or token, and -15 for a second bind of a bound platform or
 * an unbind of one that is not bound.
 */
package com.nd.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.overseas.api.NdApiFacade;
import com.nd.overseas.api.model.TokenResult;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;

import org.junit.Test;

/** NdApiFacade's account calls reach the account server stand-in and answer what it did. */
public class FacadeTest extends AccountHost {
    /**
     * Builds the JSON a third-platform sign-in hands over, with the nickname derived from the open
     * id; for example "x" gives {"OpenId":"x","NickName":"x nick"}.
     */
    private static String signIn(String openId) {
        return "{\"OpenId\":\"" + openId + "\",\"NickName\":\"" + openId + " nick\"}";
    }

    /**
     * Registers a uniquely named account on top of the login and returns its name, so a test can
     * log in with it again.
     */
    private String register() {
        login();
        String name = "u" + System.nanoTime();
        Answer<Void> answer = new Answer<>();
        NdApiFacade.register(activity, name, "secret12", to(answer));
        assertEquals(0, await(answer).code);
        return name;
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        String name = register();
        Answer<Void> wrong = new Answer<>();
        NdApiFacade.changePassword(activity, "nope", "better34", to(wrong));
        // The old password is checked first: a wrong one answers -11 with the server's message
        // "wrong password".
        assertEquals(-11, await(wrong).code);
        assertEquals("wrong password", wrong.getMessage());
        Answer<Void> right = new Answer<>();
        NdApiFacade.changePassword(activity, "secret12", "better34", to(right));
        assertEquals(0, await(right).code);
        Answer<Void> relogin = new Answer<>();
        // Logging in with the new password shows the change was stored on the server.
        NdApiFacade.loginWithPassword(activity, to(relogin), name, "better34", false, false);
        assertEquals(0, await(relogin).code);
    }

    @Test
    public void platformsAreBoundAndUnbound() {
        login();
        Answer<Void> line = new Answer<>();
        // bindPlatform and bindThirdParty both bind, with type 3 for Line and 2 for Facebook here;
        // the nanoTime suffix keeps every open id new.
        NdApiFacade.bindPlatform(activity, to(line), 3, signIn("line-" + System.nanoTime()), false);
        assertEquals(0, await(line).code);
        Answer<Void> facebook = new Answer<>();
        NdApiFacade.bindThirdParty(activity, to(facebook), 2, signIn("fb-" + System.nanoTime()), null);
        assertEquals(0, await(facebook).code);
        NdUserInfo user = NdOverseasSdk.getUserInfo();
        assertTrue(user.getThirdAccountList().containsKey(Platform.LINE) && user.getThirdAccountList().containsKey(Platform.FACEBOOK));
        Answer<Void> again = new Answer<>();
        // A second Line account for a user who already has one is refused with -15.
        NdApiFacade.bindThirdParty(activity, to(again), 3, signIn("other"), null);
        assertEquals(-15, await(again).code);

        Answer<Void> unbind = new Answer<>();
        NdApiFacade.unbindPlatform(activity, to(unbind), "3");
        assertEquals(0, await(unbind).code);
        assertFalse(NdOverseasSdk.getUserInfo().getThirdAccountList().containsKey(Platform.LINE));
        Answer<Void> twice = new Answer<>();
        // Unbinding Line again after it is gone also answers -15.
        NdApiFacade.unbindPlatform(activity, to(twice), "3");
        assertEquals(-15, await(twice).code);
    }

    @Test
    public void loginByTokenTakesTheSessionTheServerGave() {
        login();
        NdUserInfo user = NdOverseasSdk.getUserInfo();
        String uin = user.getUin();
        Answer<Void> bad = new Answer<>();
        // A token the server never issued is refused with -11, while the login's session id is
        // accepted and keeps the same uin.
        NdApiFacade.loginByToken(activity, uin, "forged", to(bad));
        assertEquals(-11, await(bad).code);
        Answer<Void> good = new Answer<>();
        NdApiFacade.loginByToken(activity, uin, user.getSessionId(), to(good));
        assertEquals(0, await(good).code);
        assertEquals(uin, NdOverseasSdk.getUserInfo().getUin());
    }

    @Test
    public void versionFeedbackAndTokensAreAnswered() {
        login();
        Answer<Void> version = new Answer<>();
        NdApiFacade.reportVersion(activity, to(version));
        assertEquals(0, await(version).code);
        Answer<Void> feedback = new Answer<>();
        NdApiFacade.submitFeedback(activity, to(feedback), "Bug", "The boss froze");
        assertEquals(0, await(feedback).code);

        Answer<String> token = new Answer<>();
        NdApiFacade.requestToken(activity, to(token), "client", "secret", "code-1", "");
        // The returned token is checked only by its length of 32 characters.
        assertEquals(32, await(token).data.length());
        Answer<TokenResult> thirdToken = new Answer<>();
        NdApiFacade.getThirdPlatformToken(activity, 3, signIn("x"), "game=1", "{\"ActCode\":\"A1\"}", to(thirdToken));
        assertEquals(0, await(thirdToken).code);
        // The third-platform token goes before the game's params, so the params read
        // token=<token>&game=1.
        assertEquals("token=" + thirdToken.data.getToken() + "&game=1", thirdToken.data.getParams());
    }
}
