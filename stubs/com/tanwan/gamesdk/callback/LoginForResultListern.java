package com.tanwan.gamesdk.callback;

import com.tanwan.gamesdk.net.model.GetTokenResult;

/** Stand-in for the game SDK's login result listener. */
public interface LoginForResultListern {
    void onError(int code, String msg);

    void onSucceed(GetTokenResult getTokenResult);
}
