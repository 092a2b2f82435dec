/*
 * Shows an account screen whose recharge button opens a dialog asking for an amount. A valid
 * amount becomes a payment request sent through DkPlatform, and the JSON reply is shown as a
 * toast. Control runs onClick → showRechargeAlert → confirm listener → recharge →
 * getRechargeIntent. The dialog is kept in dlg so its button listeners can dismiss it, and
 * onDestroy releases the platform for this activity.
 */
package com.bridetra.pm.tank;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;

import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mChangeAccountView;
    private ImageView mAccountPic;
    private TextView mGoldAmountView;
    private ImageView mRecharge;

    /**
     * Replaced on each showRechargeAlert call; the confirm and cancel listeners dismiss whichever
     * dialog was built last.
     */
    private AlertDialog dlg;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mChangeAccountView = findViewById(R.id.dk_changeaccount);
        mGoldAmountView = findViewById(R.id.dk_goldnum_text);
        mRecharge = findViewById(R.id.dk_recharge);

        mChangeAccountView.setOnClickListener(this);
        mGoldAmountView.setOnClickListener(this);
        mRecharge.setOnClickListener(this);

        mAccountPic = findViewById(R.id.dk_account_pic);
        mAccountPic.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the other registered views fall through and do nothing.
        if (mRecharge == v) {
            showRechargeAlert();
        }

    }

    /**
     * Wraps function_code 5001 in a bundle aimed at the container activity, the same shape the
     * login intents use with 1001.
     */
    public Intent getAccountIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 5001);

        Intent intent = new Intent(this, DKContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Packs the order into string extras under cp_ keys, plus the int function_code 2001; for
     * example, amount 120 and ratio 100 become "120" and "100".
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

    /**
     * The confirm listener only passes digit strings of at most five characters, so
     * Integer.valueOf cannot overflow; the largest accepted amount is 99999.
     */
    private void recharge(String strAmount) {
        // A random UUID has 36 characters; removing its four hyphens leaves a 32-character hex
        // order id.
        UUID guid = UUID.randomUUID();
        String strOrderId = guid.toString();
        strOrderId = strOrderId.replace("-", "");

        int amount = Integer.valueOf(strAmount);
        int exchangeRatio = 100;
        DkPlatform.invokeActivity(this, getRechargeIntent(amount,
                exchangeRatio, "\ufffd\ufffd\ufffd", strOrderId, "acv"), new IDKSDKCallBack() {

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
                    // state_code 0 shows a toast built around the returned order id, -1 shows the
                    // reply's own message, and any other code shows nothing; a missing or null
                    // cp_order_id leaves the id empty.
                    if (mStateCode == 0) {
                        Toast.makeText(MainActivity.this,
                                "\ufffd\u02f3\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\u02b1\u04e6\u0225\ufffd\ufffd\u046f\ufffd\ufffd\ufffd\ufffd:"
                                + mOrderId + "\ufffd\ufffd\u05f4\u032c\ufffd\ufffd",
                                Toast.LENGTH_LONG).show();
                    } else if (mStateCode == -1) {
                        Toast.makeText(MainActivity.this, mMessage,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks state_code or message, ends here
                    // with only a stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showRechargeAlert() {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.chargedialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        dlg = builder.create();
        dlg.show();

        final EditText ed = dialogView
                .findViewById(R.id.dk_chargetype);
        Button btConfirm = dialogView.findViewById(R.id.dk_confirm);
        Button btCancel = dialogView.findViewById(R.id.dk_cancel);
        btConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String chargeNum = ed.getText().toString();
                // Empty input becomes "0": isNumeric would accept "", but Integer.valueOf in
                // recharge would throw on it.
                if (chargeNum.equals("")) {
                    chargeNum = "0";
                }
                if (isNumeric(chargeNum)) {
                    // More than five digits is rejected, so "123456" shows the error toast while
                    // "12345" proceeds to payment.
                    if (chargeNum.length() > 5) {
                        Toast.makeText(MainActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The dialog is dismissed before the payment activity is started.
                        dlg.dismiss();
                        recharge(chargeNum);
                    }

                } else {
                    Toast.makeText(MainActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DkPlatform.destroy(this);
    }

    /**
     * Returns true when every char is a digit, so the empty string also returns true; "-5" and
     * "1.5" return false because of the sign and the point.
     */
    public boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
