package com.tanwan.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the game SDK's device helper: the device id is its ANDROID_ID. */
public class Util {
    public static String getDeviceParams(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
