package com.huawei.hms.jos.games.buoy;

/** Stand-in for HMS's float window (buoy): keeps whether it is shown. */
public class BuoyClient {
    public static boolean floatWindowShown = false;

    /**
     * Only sets the flag; HMS draws its floating buoy over the game.
     */
    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
