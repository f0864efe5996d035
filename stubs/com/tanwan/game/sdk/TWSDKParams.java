package com.tanwan.game.sdk;

import java.util.HashMap;

/** Stand-in for the game SDK's channel settings, key to value. */
public class TWSDKParams extends HashMap<String, String> {
    public String getString(String key) {
        return get(key);
    }
}
