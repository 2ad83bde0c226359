/*
 * End-to-end launch check: MainActivity's content view holds a UnityPlayer, and an imei request
 * sent from Unity is answered with the Android id through UnitySendMessage.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity as the device would and plays the engine's part by calling
 * u3dCall as Unity does.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsUnityPlayerAndAnswersUnity() {
        // The Android id is written before the launch so that the reply can be compared with a
        // known value.
        Settings.Secure.putString(Application.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        // The request names the Unity object and method that should receive the answer.
        // UnitySendMessage logs the answer under the Unity tag in the form object.method: message.
        activity.u3dCall("{\"type\":\"imei\",\"content\":{\"call_class\":\"Game\",\"call_method\":\"OnImei\"}}");
        ShadowLog.LogItem reply = ShadowLog.getLogsForTag("Unity").get(0);
        System.out.println("Unity <- " + reply.msg);
        assertEquals("Game.OnImei: a1b2c3", reply.msg);
    }
}
