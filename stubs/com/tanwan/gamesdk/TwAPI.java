package com.tanwan.gamesdk;

import com.tanwan.gamesdk.callback.LoginForResultListern;

/** Stand-in for the game SDK's API: holds the login result listener. */
public class TwAPI {
    private static final TwAPI instance = new TwAPI();

    private LoginForResultListern loginForResultListern;

    public static TwAPI getInstance() {
        return instance;
    }

    public void setLoginForResultListern(LoginForResultListern listener) {
        loginForResultListern = listener;
    }

    public LoginForResultListern getLoginForResultListern() {
        return loginForResultListern;
    }
}
