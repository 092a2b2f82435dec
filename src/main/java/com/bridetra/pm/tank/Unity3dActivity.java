/*
 * Hosts the Unity player and bridges it to DkPlatform: recharge and SendGamePlayerInfo take plain
 * arguments, and payment or login replies go back into the Unity scene as strings through
 * AndroidCallU3D. onCreate records the activity in Constant.currActivity, which the suspend-window
 * callback set in UserLoginActivity finishes before it relaunches the app. onResume forces
 * landscape before the player resumes.
 */
package com.bridetra.pm.tank;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.bridetra.pm.tank.utils.Constant;
import com.flgame.minisdk.MiniSDKManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity3dActivity extends UnityPlayerActivity {

    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here so the suspend-window callback finishes this game screen, not the login screen
        // that started it.
        Constant.currActivity = this; // back to app while suspend window back
    }

    private void bridetraLogin() {
        DkPlatform.invokeActivity(this, getLoginIntent(), new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {
                String _userId = "";
                int _loginState = 0;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // state_code is read first, so if a later field is missing the state is kept
                    // but _userId stays empty.
                    _loginState = jsonObj.getInt("state_code");
                    String _userName = jsonObj.getString("user_name");
                    _userId = jsonObj.getString("user_id");
                    String user_sessionid = jsonObj
                            .getString("user_sessionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 1021 shows a toast and passes the user id to the scene's OnLogin. 1106 and 1004
                // start the launch intent with FLAG_ACTIVITY_CLEAR_TOP and finish this activity.
                // Any other code, including 0 after a parse failure, does nothing.
                if (1021 == _loginState) {
                    Toast.makeText(Unity3dActivity.this, "登陆成功",
                            Toast.LENGTH_LONG).show();
                    AndroidCallU3D("OnLogin", _userId);
                } else if (1106 == _loginState) {
                    // login failed,retun to login
                    Toast.makeText(Unity3dActivity.this, "取消登陆",
                            Toast.LENGTH_LONG).show();

                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                    finish();

                } else if (1004 == _loginState) {
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Puts function_code 1001 in a bundle aimed at the container activity; bridetraLogin hands it
     * to DkPlatform.invokeActivity.
     */
    public Intent getLoginIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 1001);

        Intent intent = new Intent(this, DKContainerActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Opens the pay center for one order at a fixed exchange ratio of 100, with itemName as
     * cp_gamebi_name and orderID passed unchanged as cp_order_id.
     */
    public void recharge(int amount, String itemName, String orderID) {
        Log.d("android recharge", amount + itemName + ":" + orderID);
        DkPlatform.invokeActivity(this, getRechargeIntent(amount, 100,
                itemName, orderID, "YOUR_APP_ID"), new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {
                Log.i(this.getClass().getName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int mStateCode = jsonObject.getInt("state_code");
                    String mMessage = jsonObject.getString("message");
                    String mOrderId = "";
                    if (!jsonObject.isNull("cp_order_id")) {
                        mOrderId = jsonObject.getString("cp_order_id");
                    }
                    // Codes 0 and -1 both send "code:message:orderId" to OnPayForCommodity; a
                    // reply {state_code:0, message:"ok", cp_order_id:"A17"} becomes "0:ok:A17".
                    // Other codes send nothing, so the scene gets no reply.
                    if (mStateCode == 0) {
                        AndroidCallU3D("OnPayForCommodity", mStateCode + ":"
                                + mMessage + ":" + mOrderId);
                    } else if (mStateCode == -1) {
                        AndroidCallU3D("OnPayForCommodity", mStateCode + ":"
                                + mMessage + ":" + mOrderId);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, so Unity receives no OnPayForCommodity
                    // call.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same bundle layout as MainActivity's version: string extras plus the int function_code 2001
     * for the pay-center activity.
     */
    private Intent getRechargeIntent(int amount, int exchangeRatio,
            String strGamebiName, String strOrderId, String strPayDesc) {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 2001);
        bundle.putString("cp_amount", amount + "");
        bundle.putString("cp_exchange_ratio", exchangeRatio + "");
        bundle.putString("cp_order_id", strOrderId);
        bundle.putString("cp_pay_desc", strPayDesc);
        bundle.putString("cp_gamebi_name", strGamebiName);
        Intent intent = new Intent(this, DKPaycenterActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Landscape is requested only when another orientation is set, and before the Unity player
        // resumes.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();
    }

    public void SendGamePlayerInfo(String mguid, String roleid, String lv,
            String roleName, String serverid) {
        // Report the player's role information to the mini SDK statistics.
        MiniSDKManager.getInstance().statUserLogin(mguid, roleid, lv, roleName,
                serverid);
        // Logs the five values joined by colons after forwarding them to the mini SDK.
        Log.d("android SendGamePlayerInfo", mguid + ":" + roleid + ":" + lv
                + ":" + roleName + ":" + serverid);
    }

    /**
     * Delivers value to the method receiverMethod on the scene object U3dBridetraCallbackObj; that
     * object must exist in the loaded scene to receive it.
     */
    void AndroidCallU3D(String receiverMethod, String value) {
        // The receiver name is fixed, and every reply in this class reaches the scene only through
        // it.
        String receiverObj = "U3dDuokuCallbackObj";
        UnityPlayer.UnitySendMessage(receiverObj, receiverMethod, value);
    }

}
