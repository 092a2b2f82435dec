/* Stand-in for the platform SDK's login and account screen: a plain activity. */
package com.bridetra.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
