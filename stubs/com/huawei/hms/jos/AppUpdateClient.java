package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.MarketProvider;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/** Stand-in for HMS's update client: asks the app market stand-in for an update of the app. */
public class AppUpdateClient {
    public static final int STATUS_HAS_UPDATE = 7;
    public static final int STATUS_NO_UPDATE = 3;

    /**
     * The callback comes at once, in the calling thread, from MarketProvider's map, never as a
     * store error, unlike HMS, which asks the store.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        ApkUpgradeInfo info = MarketProvider.updates.get(context.getPackageName());
        Intent result = new Intent().putExtra("status", info != null ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE);
        if (info != null) {
            result.putExtra("updatesdk_update_info", info);
        }
        callBack.onUpdateInfo(result);
    }

    /** A forced update can't be cancelled and offers no "later". */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("A new version of this game is available.")
                .setPositiveButton("Update", null)
                .setCancelable(!force);
        if (!force) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
