/* Stand-in for the platform SDK's payment screen: a plain activity. */
package com.bridetra.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
