package com.huawei.appmarket;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Huawei app market on the device: its attribution provider
 * (content://com.huawei.appmarket.commondata/item/5) answers, for the package named in
 * selectionArgs[0], a row whose column 4 is the trackId kept for it, or no row when none is kept;
 * it also keeps the updates that the update client finds. Register it with Robolectric under
 * AUTHORITY.
 */
public class MarketProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appmarket.commondata";
    private static final String[] COLUMNS = {"referrer", "enterTime", "startDownloadTime", "installTime", "trackId"};

    /** trackId JSON (channel, callback, taskid) by package name. */
    public static final Map<String, String> trackIds = new HashMap<>();
    /** Pending update by package name. */
    public static final Map<String, ApkUpgradeInfo> updates = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || !"/item/5".equals(uri.getPath())) {
            return null;
        }
        String trackId = trackIds.get(selectionArgs[0]);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (trackId != null) {
            cursor.addRow(new Object[]{null, null, null, null, trackId});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
