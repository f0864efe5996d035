package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for HMS's sign-in entry point; keeps the account of the last successful sign-in. */
public class AccountAuthManager {
    public static final int SIGN_IN_CANCELLED = 2012;

    public static AuthAccount signedInAccount;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    /** Succeeds when the sign-in screen's answer carries an account, else fails as cancelled. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        Object account = data == null ? null : data.getSerializableExtra(AccountAuthService.EXTRA_ACCOUNT);
        if (!(account instanceof AuthAccount)) {
            return new Task<>(null, new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        signedInAccount = (AuthAccount) account;
        return new Task<>(signedInAccount, null);
    }
}
