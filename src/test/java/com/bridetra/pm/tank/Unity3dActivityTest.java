/*
 * Tests Unity3dActivity, the game screen, through the platform, statistics and Unity stubs. Login
 * is reached by reflection on the private bridetraLogin. Outcomes are read in three ways: started
 * intents through nextStarted, toasts through ShadowToast, and the UnityPlayer stub's log, which
 * unityMessages reduces to "method value" strings. Each test clears DkPlatform.nextResponse first
 * and sets it just before the call it should answer.
 */
package com.bridetra.pm.tank;

import static com.bridetra.pm.tank.UserLoginActivityTest.assertRelaunch;
import static com.bridetra.pm.tank.UserLoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.bridetra.pm.tank.utils.Constant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Unity3dActivityTest {

    private Unity3dActivity game;

    @Before
    public void openGame() {
        DkPlatform.nextResponse = null;
        game = Robolectric.buildActivity(Unity3dActivity.class).setup().get();
    }

    /** Calls the private login as Unity's scripts do, by name. */
    private void login() throws Exception {
        // getDeclaredMethod finds private methods, but invoke still needs setAccessible(true).
        Method bridetraLogin = Unity3dActivity.class.getDeclaredMethod("bridetraLogin");
        bridetraLogin.setAccessible(true);
        bridetraLogin.invoke(game);
    }

    /** Method and value of each message sent to Unity. */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // The stub logs "gameObject method value", so dropping everything up to the first
            // space leaves "method value"; the game object's name is never checked.
            messages.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return messages;
    }

    @Test
    public void gameScreenRecordsItselfAndForcesLandscape() {
        // Creating the game is expected to store it in the static Constant.currActivity.
        assertSame(game, Constant.currActivity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void cancelledLoginRelaunchesTheLauncher() throws Exception {
        // With no canned answer the stub answers the login request with state 1106.
        login();

        assertEquals("取消登陆", ShadowToast.getTextOfLatestToast());
        // nextStarted pops the most recent intent first, so the relaunch from the callback comes
        // out before the SDK screen that invokeActivity started earlier.
        assertRelaunch(nextStarted());
        Intent sdk = nextStarted();
        assertEquals(DKContainerActivity.class.getName(), sdk.getComponent().getClassName());
        // 1001 is the login request; only 2001 would make the stub answer as a payment.
        assertEquals(1001, sdk.getIntExtra("function_code", 0));
        assertTrue(game.isFinishing());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void successfulLoginSendsTheUserIdToUnity() throws Exception {
        // State 1021 is expected to count as success, and user_id "42" becomes the value of
        // OnLogin.
        DkPlatform.nextResponse = "{\"state_code\":1021,\"user_name\":\"tom\","
                + "\"user_id\":\"42\",\"user_sessionid\":\"s1\"}";
        login();

        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("OnLogin 42"), unityMessages());
        assertFalse(game.isFinishing());
    }

    @Test
    public void expiredLoginRelaunchesAndAnswerWithoutJsonDoesNothing() throws Exception {
        DkPlatform.nextResponse = "no json";
        login();
        // This pops the SDK screen's intent; nothing else was started and the game keeps running,
        // so an answer that is not JSON has no visible effect.
        nextStarted();
        assertNull(nextStarted());
        assertFalse(game.isFinishing());

        // State 1004 is expected to relaunch and finish the game without a toast; the toast read
        // is null because neither answer in this test showed one.
        DkPlatform.nextResponse = "{\"state_code\":1004}";
        login();
        assertRelaunch(nextStarted());
        assertTrue(game.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentSendsStates0AndMinus1ToUnity() {
        // With no canned answer the stub answers -1 and "not paid" and echoes cp_order_id, here
        // "order-7".
        game.recharge(600, "gems", "order-7");
        Intent pay = nextStarted();
        assertEquals(DKPaycenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2001, pay.getIntExtra("function_code", 0));
        // The integer amount 600 reaches the payment screen as the string "600".
        assertEquals("600", pay.getStringExtra("cp_amount"));
        assertEquals("100", pay.getStringExtra("cp_exchange_ratio"));
        assertEquals("gems", pay.getStringExtra("cp_gamebi_name"));

        DkPlatform.nextResponse = "{\"state_code\":0,\"message\":\"ok\",\"cp_order_id\":\"order-8\"}";
        game.recharge(600, "gems", "order-8");
        // State 1 is expected to send nothing to Unity, so the list holds only the -1 and 0
        // answers, each written as state:message:orderId in call order.
        DkPlatform.nextResponse = "{\"state_code\":1,\"message\":\"wait\",\"cp_order_id\":\"order-9\"}";
        game.recharge(600, "gems", "order-9");

        assertEquals(List.of("OnPayForCommodity -1:not paid:order-7",
                "OnPayForCommodity 0:ok:order-8"), unityMessages());
    }

    @Test
    public void playerInfoReachesTheMiniSdkUnchanged() {
        // The five arguments reach statUserLogin in the same order, and the same values are also
        // logged colon-joined under the tag "android SendGamePlayerInfo".
        game.SendGamePlayerInfo("g1", "r2", "3", "Ann", "s4");

        assertEquals("statUserLogin g1,r2,3,Ann,s4",
                ShadowLog.getLogsForTag("MiniSDKManager").get(0).msg);
        assertEquals("g1:r2:3:Ann:s4",
                ShadowLog.getLogsForTag("android SendGamePlayerInfo").get(0).msg);
    }
}
