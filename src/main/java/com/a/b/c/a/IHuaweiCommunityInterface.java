/*
 * Two-call contract for the community add-on: init receives the activity and credentials, then
 * open shows it.
 */
package com.a.b.c.a;

import android.app.Activity;

/**
 * The Huawei community add-on, loaded by name after login.
 */
public interface IHuaweiCommunityInterface {
    void init(Activity activity, String appId, String clientId, String clientSecret);

    void open();
}
