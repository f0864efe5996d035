package com.tanwan.gamesdk.net.http;

/** Stand-in for the game SDK's HTTP callback. */
public interface CommomCallBack {
    void onSucceed(String body, String url, TwHttpRequest request);

    void onFailure(int code, String message);
}
