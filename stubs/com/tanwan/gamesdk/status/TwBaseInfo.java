package com.tanwan.gamesdk.status;

/** Stand-in for the game SDK's base info: the game's id. */
public class TwBaseInfo {
    public static String gAppId;
}
