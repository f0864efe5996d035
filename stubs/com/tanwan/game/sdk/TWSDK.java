package com.tanwan.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.callback.LoginForResultListern;
import com.tanwan.gamesdk.net.model.GetTokenResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game SDK that hosts the channel: it holds the game's activity, hands the
 * activity's onResume, onPause and onActivityResult to the channel's callback, and keeps what the
 * channel reports.
 */
public class TWSDK {
    private static TWSDK instance;

    private Activity context;
    private TWActivityCallbackAdapter activityCallback;

    /** The outcome codes that the channel reported, in order. */
    public final List<Integer> results = new ArrayList<>();
    /** The login parameters of the last login. */
    public String loginParams;

    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    public void setContext(Activity activity) {
        context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public void setActivityCallback(TWActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Keeps the login parameters and tells the login listener whether they name a player. */
    public void onLoginResult(String json, String extra) {
        loginParams = json;
        LoginForResultListern listener = TwAPI.getInstance().getLoginForResultListern();
        String openid = "";
        try {
            openid = new JSONObject(json).optString("openid");
        } catch (JSONException e) {
            Log.e("TWSDK", "login parameters are not JSON: " + e.getMessage());
        }
        if (listener == null) {
            return;
        }
        if (openid.isEmpty()) {
            listener.onError(-1, "no openid");
        } else {
            listener.onSucceed(new GetTokenResult(openid));
        }
    }

    public void onResult(int code, String msg) {
        results.add(code);
        Log.i("TWSDK", "channel result " + code + ": " + msg);
    }
}
