package com.huawei.hms.jos;

import android.app.Activity;

/**
 * Stand-in for HMS's game service entry point. It keeps whether init has succeeded, as HMS does,
 * and the parameters of the last init, through which the anti-addiction exit arrives.
 */
public class JosApps {
    /** The status code that init fails with; only tests set one. 0: init succeeds. */
    public static int initFailCode = 0;

    public static boolean initialized = false;
    public static AppParams appParams;

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
