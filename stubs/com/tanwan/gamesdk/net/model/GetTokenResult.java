package com.tanwan.gamesdk.net.model;

/** Stand-in for the game SDK's login answer: the player's openid. */
public class GetTokenResult {
    public final String openid;

    public GetTokenResult(String openid) {
        this.openid = openid;
    }
}
