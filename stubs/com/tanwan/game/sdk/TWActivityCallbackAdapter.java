package com.tanwan.game.sdk;

import android.content.Intent;

/** Stand-in for the game SDK's activity callback: the game activity's lifecycle, empty by default. */
public class TWActivityCallbackAdapter {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
