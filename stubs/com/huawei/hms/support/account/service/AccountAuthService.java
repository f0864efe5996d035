package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for HMS's sign-in service. The sign-in screen's Intent carries the account that signing
 * in on this device gives: the Huawei ID comes from the device's ANDROID_ID, the open ID from that
 * and the app's package, the tokens are new for each sign-in.
 */
public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.action.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    private final Activity activity;
    private final AccountAuthParams params;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String unionId = uuid("union:" + device);
        AuthAccount account = new AuthAccount(unionId, uuid("open:" + device + ":" + activity.getPackageName()),
                "Huawei user " + unionId.substring(0, 8), UUID.randomUUID().toString(),
                params.authorizationCode ? UUID.randomUUID().toString() : null);
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, account);
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
