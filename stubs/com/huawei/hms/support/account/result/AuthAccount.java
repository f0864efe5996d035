package com.huawei.hms.support.account.result;

import java.io.Serializable;

/** Stand-in for HMS's signed-in account. */
public class AuthAccount implements Serializable {
    public final String unionId;
    public final String openId;
    public final String displayName;
    public final String accessToken;
    private final String authorizationCode;

    public AuthAccount(String unionId, String openId, String displayName, String accessToken, String authorizationCode) {
        this.unionId = unionId;
        this.openId = openId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
