/* Stand-in for the statistics SDK: it logs what it is given and sends nothing. */
package com.flgame.minisdk;

import android.content.Context;
import android.util.Log;

public class MiniSDKManager {

    private static final String TAG = "MiniSDKManager";
    private static final MiniSDKManager INSTANCE = new MiniSDKManager();

    public static MiniSDKManager getInstance() {
        return INSTANCE;
    }

    public void initMiniSDK(Context context) {
        Log.i(TAG, "initMiniSDK " + context.getPackageName());
    }

    public void statUserLogin(String guid, String roleId, String level, String roleName,
            String serverId) {
        Log.i(TAG, "statUserLogin " + guid + "," + roleId + "," + level + "," + roleName + ","
                + serverId);
    }
}
