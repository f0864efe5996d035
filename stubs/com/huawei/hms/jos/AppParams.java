package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/** Stand-in for HMS's init parameters; keeps the anti-addiction callback. */
public class AppParams {
    public final AntiAddictionCallback antiAddictionCallback;

    /**
     * authParams is not kept in this stub, unlike HMS's AppParams, which holds it.
     */
    public AppParams(AccountAuthParams authParams, AntiAddictionCallback antiAddictionCallback) {
        this.antiAddictionCallback = antiAddictionCallback;
    }
}
