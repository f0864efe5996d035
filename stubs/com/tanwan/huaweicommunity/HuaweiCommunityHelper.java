package com.tanwan.huaweicommunity;

import android.app.Activity;
import android.content.Intent;

import com.a.b.c.a.IHuaweiCommunityInterface;

/** Stand-in for the Huawei community add-on that the channel loads by name: opens the game's community. */
public class HuaweiCommunityHelper implements IHuaweiCommunityInterface {
    public static final String ACTION_COMMUNITY = "com.huawei.hms.jos.action.COMMUNITY";

    private Activity activity;
    private String appId;

    @Override
    public void init(Activity activity, String appId, String clientId, String clientSecret) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    public void open() {
        activity.startActivity(new Intent(ACTION_COMMUNITY).putExtra("appId", appId));
    }
}
