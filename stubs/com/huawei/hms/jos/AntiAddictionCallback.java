package com.huawei.hms.jos;

/** Stand-in for HMS's anti-addiction callback: onExit asks the game to sign the player out. */
public interface AntiAddictionCallback {
    void onExit();
}
