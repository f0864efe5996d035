package com.tanwan.game.sdk.connect;

import android.app.Activity;

import com.tanwan.game.sdk.TWSDK;

/** Stand-in for the game SDK's connect layer: gives the game's activity. */
public class TwConnectSDK {
    private static final TwConnectSDK instance = new TwConnectSDK();

    public static TwConnectSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return TWSDK.getInstance().getContext();
    }
}
