/*
 * Base for a channel: subclasses supply init and login, and each success helper forwards one fixed
 * code and message to the game through the TWSDK singleton's onResult. Only initSucc changes
 * state, setting the flag that isInited reads; nothing here resets it.
 */
package com.a.b.c.a;

import android.app.Activity;

import com.tanwan.game.sdk.TWSDK;

/**
 * The channel's base: Tsdk implements init() and login(), and reports each outcome to the game
 * through TWSDK with the codes below.
 */
public abstract class c {
    /**
     * The outcome helper in HuaweiChannelExample finds these by reflection over public fields
     * whose names start with CODE_, so renaming one or making it non-public changes what it
     * prints.
     */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_SUCCESS = 2;
    public static final int CODE_LOGOUT_SUCCESS = 3;
    public static final int CODE_EXIT_SUCCESS = 4;
    public static final int CODE_PAY_SUCCESS = 5;
    public static final int CODE_PAY_CANCEL = 6;

    // The game's activity, as the game SDK holds it when the channel is created.
    protected Activity activity = TWSDK.getInstance().getContext();

    private boolean inited = false;

    public abstract void init();

    public abstract void login();

    public boolean isInited() {
        return inited;
    }

    public void initSucc() {
        inited = true;
        TWSDK.getInstance().onResult(CODE_INIT_SUCCESS, "init success");
    }

    public void loginSucc() {
        TWSDK.getInstance().onResult(CODE_LOGIN_SUCCESS, "login success");
    }

    public void logoutSucc() {
        TWSDK.getInstance().onResult(CODE_LOGOUT_SUCCESS, "logout success");
    }

    public void exitSucc() {
        TWSDK.getInstance().onResult(CODE_EXIT_SUCCESS, "exit success");
    }

    public void paySucc() {
        TWSDK.getInstance().onResult(CODE_PAY_SUCCESS, "pay success");
    }

    public void payCancel() {
        TWSDK.getInstance().onResult(CODE_PAY_CANCEL, "pay cancel");
    }
}
