/*
 * Static values shared across the app: a debug flag, demo app ID and key, and a current Activity
 * reference.
 */
package com.bridetra.pm.tank.utils;

import android.app.Activity;

public class Constant {

    public static final boolean DEBUG = true;

    /** Demo用的ID */
    public static final String appId_DkDemo = "YOUR_APP_ID";

    /** Demo用的KEY */
    public static final String appKey_DkDemo = "YOUR_APP_KEY";

    /**
     * Mutable and not final, so it stays null until assigned.
     */
    public static Activity currActivity;
}
