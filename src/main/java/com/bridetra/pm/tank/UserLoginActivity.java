/*
 * Splash-style entry screen. onCreate records itself in Constant.currActivity, configures
 * DkPlatform with the app id, key, landscape orientation and online-game category, starts the mini
 * SDK and registers the suspend-window callback. It then posts a message that opens
 * Unity3dActivity after 2000 ms and finishes this activity. The suspend-window callback acts on
 * whatever activity Constant.currActivity holds when it fires, which after the switch is the game
 * screen.
 */
package com.bridetra.pm.tank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.pm.tank.utils.Constant;
import com.flgame.minisdk.MiniSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

    /**
     * Created in onCreate before the message is posted; onDestroy uses it to remove that message.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constant.currActivity = this;

        setContentView(R.layout.userlogin);
        initApp();

        MiniSDKManager.getInstance().initMiniSDK(this);

        setDkSuspendWindowCallBack();

        // open the game screen after a short delay
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(UserLoginActivity.this,
                        Unity3dActivity.class);
                startActivity(intent);
                finish();
            }
        };

        // what = 0 is the value onDestroy removes, and 2000 ms is the delay before the switch to
        // the game screen.
        Message m = new Message();
        m.what = 0;
        handler.sendMessageDelayed(m, 2000);

    }

    @Override
    protected void onDestroy() {
        // Back or a recreation within the delay must not open the game screen from this one.
        handler.removeMessages(0);
        super.onDestroy();
    }

    private void initApp() {
        DkPlatformSettings appInfo = new DkPlatformSettings();
        appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        appInfo.setAppid(Constant.appId_DkDemo);
        appInfo.setAppkey(Constant.appKey_DkDemo);
        appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        DkPlatform.init(UserLoginActivity.this, appInfo);
    }

    private void setDkSuspendWindowCallBack() {
        DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {
                // Defaults to 0, so an unparsable reply falls through without action.
                int _stateCode = 0;
                try {
                    JSONObject json = new JSONObject(response);
                    _stateCode = json.getInt("state_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only 2005 acts: the activity in Constant.currActivity is finished first, then
                // the package's launch intent is started with FLAG_ACTIVITY_CLEAR_TOP.
                if (_stateCode == 2005) {
                    Constant.currActivity.finish();
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                }
            }
        });
    }

    private void bridetraLogin() {
        DkPlatform.invokeActivity(this, getLoginIntent(), new IDKSDKCallBack() {

            @Override
            public void onResponse(String response) {
                // Stays 0 if the reply cannot be parsed; because state_code is read before the
                // user fields, a missing user field still leaves the code set.
                int _loginState = 0;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    _loginState = jsonObj.getInt("state_code");
                    String _userName = jsonObj.getString("user_name");
                    String _uid = jsonObj.getString("user_id");
                    String sessionid = jsonObj
                            .getString("user_sessionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 1021 and 1106 only show a toast and keep this screen. 1004 starts the launch
                // intent with FLAG_ACTIVITY_CLEAR_TOP but, unlike the game screen's version, does
                // not finish this activity.
                if (1021 == _loginState) {
                    Toast.makeText(UserLoginActivity.this, "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd",
                            Toast.LENGTH_LONG).show();

                } else if (1106 == _loginState) {
                    Toast.makeText(UserLoginActivity.this, "\ufffd\u00fb\ufffd\u0221\ufffd\ufffd\ufffd\u00bc",
                            Toast.LENGTH_LONG).show();

                } else if (1004 == _loginState) {
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                }
            }
        });

    }

    /**
     * Identical to Unity3dActivity.getLoginIntent: function_code 1001 for the container activity.
     */
    public Intent getLoginIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 1001);

        Intent intent = new Intent(this, DKContainerActivity.class);
        intent.putExtras(bundle);

        return intent;
    }
}
