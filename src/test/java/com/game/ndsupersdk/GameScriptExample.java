/*
 * Plays one session end to end against the servers. The steps are init, registering a new account
 * through the login screens, a role event, a charge, the ad id action, an analytics message,
 * logout, exit and a voice clip. Each step with a callback is awaited and printed. At the end the
 * messages recorded for Unity are printed too.
 */
package com.game.ndsupersdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.game.voice.mp3;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The game's scripts: they call UnionGameSDK the way a Unity game does and print each callback's code, data and
 * message. Run it with the README's start command.
 */
public class GameScriptExample extends GameHost {
    private static <T> void print(String call, Answer<T> answer) {
        System.out.println(call + " -> code " + answer.code + ", data " + answer.data + ", message " + answer.getMessage());
    }

    /**
     * await fails the test when no answer comes within 20 seconds, so a silent step stops the
     * script here.
     */
    private static <T> Answer<T> call(String call, Answer<T> answer) {
        print(call, await(answer));
        return answer;
    }

    @Test
    public void play() {
        // init only starts the call and call waits for it, so every later step runs after
        // initialisation has answered.
        call("init", init());

        Answer<UnionUserInfo> login = new Answer<>();
        UnionGameSDK.login(activity, login);
        // a new player: "log in with an account", "register", types a name and a password, agrees and registers
        shown(R.id.nd_btn_account_login).performClick();
        shown(R.id.nd_tv_register).performClick();
        ((EditText) shown(R.id.nd_et_register_username)).setText("player" + System.currentTimeMillis() % 100000);
        ((EditText) shown(R.id.nd_et_register_password)).setText("secret12");
        shown(R.id.nd_cb_register_agreement).performClick();
        shown(R.id.nd_btn_register).performClick();
        call("login", login);

        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Hero");
        role.putString("roleLevel", "3");
        role.putString("serverId", "s1");
        role.putString("serverName", "First");
        // trackEvent takes no callback, so nothing is awaited.
        UnionGameSDK.trackEvent(activity, "enter_game", role);

        UnionPayInfo pay = new UnionPayInfo();
        pay.productId = "gem_60";
        pay.productName = "60 gems";
        pay.price = 99;
        pay.count = 1;
        pay.amount = 99;
        pay.currency = "USD";
        Answer<String> charge = new Answer<>();
        UnionGameSDK.charge(activity, pay, charge);
        call("charge", charge);

        // -2 and no id on a device without the ad id service
        Answer<Object> adId = new Answer<>();
        UnionGameSDK.extraAction(activity, new Intent("GET_GOOGLE_ADID"), adId);
        call("extraAction GET_GOOGLE_ADID", adId);

        Bundle event = new Bundle();
        event.putString("eventType", "tutorial_done");
        event.putBundle("eventParams", new Bundle());
        // events go to the analytics components, which answer nothing
        UnionGameSDK.sendMessage(activity, "trackEvent", event);
        System.out.println("sendMessage trackEvent -> sent");

        Answer<String> logout = new Answer<>();
        UnionGameSDK.logoutWithCallback(activity, logout);
        call("logout", logout);

        Answer<Boolean> exit = new Answer<>();
        UnionGameSDK.exitGame(activity, exit);
        call("exitGame", exit);

        // A path that does not exist drives the player's error path. The player reports to the
        // "Voice" game object through UnityPlayer.MESSAGES, printed below as
        // object.method(argument).
        mp3.Instance().Init(activity, "Voice");
        mp3.Instance().Play("/sdcard/no-such-voice.mp3", 1f);
        mp3.Instance().StopPlay();
        for (String[] m : UnityPlayer.MESSAGES) {
            System.out.println("Unity " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
    }

    private Answer<Void> init() {
        Answer<Void> init = new Answer<>();
        UnionGameSDK.init(activity, init);
        return init;
    }
}
