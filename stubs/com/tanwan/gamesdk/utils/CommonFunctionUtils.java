package com.tanwan.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the game SDK's helpers: network state, and the site and agent ids of the host's settings. */
public class CommonFunctionUtils {
    public static final String SETTINGS = "tanwan_sdk";

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getSiteId(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("site_id", "");
    }

    public static String getAgentId(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("agent_id", "");
    }
}
