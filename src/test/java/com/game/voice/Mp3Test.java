/*
 * Checks the mp3 player's messages to Unity for a full play, a stop and a failed play, using
 * Robolectric's shadow media player.
 */
package com.game.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.ndsupersdk.GameHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Mp3Test extends GameHost {
    /**
     * Returns the recorded messages as method:argument, asserting each went to Voice. It clears
     * the list so each step sees only its own.
     */
    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (String[] m : UnityPlayer.MESSAGES) {
            assertEquals("Voice", m[0]);
            methods.add(m[1] + ":" + m[2]);
        }
        UnityPlayer.MESSAGES.clear();
        return methods;
    }

    @Test
    public void playsToTheEndStopsAndReportsErrorsToTheGameObject() {
        // MediaInfo(100, 0) gives the file a 100 ms duration and no preparation delay, so idling
        // 200 ms plays it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(100, 0));
        mp3 player = mp3.Instance();
        player.Init(activity, "Voice");
        UnityPlayer.MESSAGES.clear();

        player.Play("/sdcard/a.mp3", 0.5f);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("[OnMp3StartPlay:1, OnMp3PlayCpmple:]", methods().toString());

        player.Play("/sdcard/a.mp3", 0.5f);
        ShadowLooper.idleMainLooper();
        player.SetVolume(0.2f);
        player.StopPlay();
        ShadowLooper.idleMainLooper();
        assertEquals("[OnMp3StartPlay:1, OnMp3StopPlay:]", methods().toString());

        // A stop with nothing playing sends no message, since the next assertion counts only the
        // error.
        player.StopPlay();
        // No media info is registered for this path, so the shadow player throws
        // IllegalArgumentException, which arrives as OnMp3PlayError.
        player.Play("/sdcard/missing.mp3", 1f);
        ShadowLooper.idleMainLooper();
        List<String> error = methods();
        assertEquals(1, error.size());
        assertTrue(error.get(0), error.get(0).startsWith("OnMp3PlayError:PlayMp3.IllegalArgumentException"));
    }
}
