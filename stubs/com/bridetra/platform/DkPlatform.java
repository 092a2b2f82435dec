/*
 * Stand-in for the platform login and billing SDK: it reaches no server. invokeActivity opens the
 * requested SDK screen and answers at once with JSON computed from the request: payment (2001)
 * answers unpaid, any other request answers login cancelled (1106).
 */
package com.bridetra.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DkPlatform {

    private static final String TAG = "DkPlatform";

    /** The suspend window's callback, kept where a test can call it as the window would. */
    public static IDKSDKCallBack suspendWindowCallBack;

    /** Only a test sets this: the next answer of invokeActivity, used once. */
    public static String nextResponse;

    public static void init(Context context, DkPlatformSettings settings) {
        Log.i(TAG, "init " + settings.gameCategory + " " + settings.appid + " "
                + settings.appkey + " " + settings.orient);
    }

    public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
        suspendWindowCallBack = callBack;
    }

    public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callBack) {
        context.startActivity(intent);
        String response = nextResponse;
        nextResponse = null;
        if (response == null) {
            response = answer(intent);
        }
        callBack.onResponse(response);
    }

    private static String answer(Intent intent) {
        JSONObject json = new JSONObject();
        try {
            if (intent.getIntExtra("function_code", 0) == 2001) {
                json.put("state_code", -1);
                json.put("message", "not paid");
                json.put("cp_order_id", intent.getStringExtra("cp_order_id"));
            } else {
                json.put("state_code", 1106);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy");
    }
}
