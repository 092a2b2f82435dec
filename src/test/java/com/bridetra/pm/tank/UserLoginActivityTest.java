/*
 * Tests UserLoginActivity, the launcher: it starts the platform and statistics SDKs, shows a
 * loading text, and opens Unity3dActivity once after 2 seconds; on a suspend window answer of 2005
 * it relaunches itself and finishes the game. It also holds nextStarted and assertRelaunch, which
 * the other tests of this package import.
 */
package com.bridetra.pm.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private static Intent launchIntent() {
        // The app's launch intent is passed so each built launcher starts as it would from the
        // home screen.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridetra.pm.tank");
    }

    /** The last started activity's intent, taken off the list of started ones. */
    static Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes and returns the most recently started
        // intent, and gives null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertRelaunch(Intent relaunch) {
        assertEquals(UserLoginActivity.class.getName(), relaunch.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked; other flags may be set as well.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void startInitsTheSdksThenOpensTheGameAfter2Seconds() {
        UserLoginActivity start = Robolectric.buildActivity(UserLoginActivity.class, launchIntent())
                .setup().get();

        TextView content = (TextView) ((android.view.ViewGroup) start
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(start.getString(R.string.loading), content.getText().toString());
        // The stub logs category, app id, app key and orientation; 0 matches the stub's
        // SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals("init ONLINE_Game YOUR_APP_ID YOUR_APP_KEY 0",
                ShadowLog.getLogsForTag("DkPlatform").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("MiniSDKManager").size());

        // At 1800 ms, short of the 2-second delay, nothing is started and the launcher is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(nextStarted());
        assertFalse(start.isFinishing());

        // 200 more ms brings the clock to 2000 ms, so the game opens and the launcher finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Unity3dActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOrRecreateWithinTheDelayOpensTheGameNoMoreThanOnce() {
        ActivityController<UserLoginActivity> left = Robolectric
                .buildActivity(UserLoginActivity.class, launchIntent()).setup();
        // The first launcher is backed out of and destroyed, and a second is recreated, all before
        // the clock moves, yet after 2000 ms exactly one game start is expected.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Robolectric.buildActivity(UserLoginActivity.class, launchIntent()).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Unity3dActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void suspendWindowRelaunchesOnlyOn2005() {
        // The stub only stores suspendWindowCallBack through setDKSuspendWindowCallBack, so the
        // test relies on the launcher's setup having registered it.
        Robolectric.buildActivity(UserLoginActivity.class, launchIntent()).setup();
        // The game screen is what the 2005 answer is expected to finish.
        Activity game = Robolectric.buildActivity(Unity3dActivity.class).setup().get();

        // State 2004 and text that is not JSON must both be ignored.
        DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2004}");
        DkPlatform.suspendWindowCallBack.onResponse("no json");
        assertFalse(game.isFinishing());
        assertNull(nextStarted());

        DkPlatform.suspendWindowCallBack.onResponse("{\"state_code\":2005}");
        assertTrue(game.isFinishing());
        // The clock was never advanced, so the launcher's 2-second start has not run and the only
        // started intent is the relaunch.
        assertRelaunch(nextStarted());
    }
}
