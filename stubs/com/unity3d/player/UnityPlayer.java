/* Stand-in for the Unity engine's player: it logs each message the scripts would get. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String value) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + value);
    }
}
