// Stands in for the Unity engine's player view: no engine runs; messages for the game's objects are recorded and logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message sent to the game, as {gameObject, method, message}, oldest first. */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public void resume() {
        Log.d("UnityPlayer", "resume");
    }

    /**
     * Unity's UnitySendMessage calls the named method on the named object in the running game, but
     * this stub delivers nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
        Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
