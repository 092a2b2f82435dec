/*
 * Tests MainActivity's account screen against the DkPlatform stub: which views open the recharge
 * dialog, how the dialog checks and pays an amount, the account intent, and platform teardown on
 * destroy. Started intents are popped with nextStarted from UserLoginActivityTest, toasts are read
 * through ShadowToast, and a canned platform answer is placed in DkPlatform.nextResponse just
 * before the call it should answer.
 */
package com.bridetra.pm.tank;

import static com.bridetra.pm.tank.UserLoginActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openScreen() {
        // nextResponse is static, so clearing it before each activity is built stops a canned
        // answer in one test from leaking into the next.
        DkPlatform.nextResponse = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Taps the recharge icon, types the amount and taps the given dialog button. */
    private AlertDialog rechargeDialog(String amount, int button) {
        main.findViewById(R.id.dk_recharge).performClick();
        // This is the most recently shown dialog, so the cast relies on the click above having
        // shown the recharge dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dk_chargetype)).setText(amount);
        // button is the id of a view inside the dialog, either dk_confirm or dk_cancel.
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void onlyTheRechargeIconOpensTheDialog() {
        main.findViewById(R.id.dk_account_pic).performClick();
        main.findViewById(R.id.dk_changeaccount).performClick();
        main.findViewById(R.id.dk_goldnum_text).performClick();
        // Clicking any of these three views shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestDialog());

        main.findViewById(R.id.dk_recharge).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmPaysTheAmountAndToastsTheAnswer() {
        AlertDialog dialog = rechargeDialog("12", R.id.dk_confirm);
        assertFalse(dialog.isShowing());
        Intent pay = nextStarted();
        assertEquals(DKPaycenterActivity.class.getName(), pay.getComponent().getClassName());
        // With no canned answer, the stub treats function code 2001 as payment and answers state
        // -1 with "not paid", which the test expects to be toasted.
        assertEquals(2001, pay.getIntExtra("function_code", 0));
        assertEquals("12", pay.getStringExtra("cp_amount"));
        assertEquals("100", pay.getStringExtra("cp_exchange_ratio"));
        // The order id must be exactly 32 lowercase hex characters.
        assertTrue(pay.getStringExtra("cp_order_id").matches("[0-9a-f]{32}"));
        assertEquals("not paid", ShadowToast.getTextOfLatestToast());

        // The stub uses this answer once, for the next invokeActivity, then clears it.
        DkPlatform.nextResponse = "{\"state_code\":0,\"message\":\"ok\",\"cp_order_id\":\"abc123\"}";
        rechargeDialog("", R.id.dk_confirm);
        // An empty amount is expected to be sent as "0".
        assertEquals("0", nextStarted().getStringExtra("cp_amount"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("abc123"));
    }

    @Test
    public void badAmountsKeepTheDialogAndCancelPaysNothing() {
        // "12a" has a non-digit and "123456" has six digits, and each must keep the dialog open
        // with exactly one toast; the reset makes the count apply to each amount alone.
        for (String amount : new String[] {"12a", "123456"}) {
            ShadowToast.reset();
            AlertDialog dialog = rechargeDialog(amount, R.id.dk_confirm);
            assertTrue(dialog.isShowing());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        assertFalse(rechargeDialog("12", R.id.dk_cancel).isShowing());
        // null also shows that neither rejected amount started the payment screen.
        assertNull(nextStarted());
    }

    @Test
    public void accountIntentAndDestroyReachThePlatform() {
        Intent account = main.getAccountIntent();
        assertEquals(DKContainerActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(5001, account.getIntExtra("function_code", 0));

        // Index 0 means the test expects "destroy" to be the first DkPlatform log written during
        // this test.
        controller.pause().stop().destroy();
        assertEquals("destroy", ShadowLog.getLogsForTag("DkPlatform").get(0).msg);
    }
}
