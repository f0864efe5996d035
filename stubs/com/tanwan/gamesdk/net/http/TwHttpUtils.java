package com.tanwan.gamesdk.net.http;

/** Stand-in for the game SDK's HTTP client. */
public class TwHttpUtils {
    private static final TwHttpUtils instance = new TwHttpUtils();

    public static TwHttpUtils getInstance() {
        return instance;
    }

    public TwHttpRequest post() {
        return new TwHttpRequest();
    }
}
