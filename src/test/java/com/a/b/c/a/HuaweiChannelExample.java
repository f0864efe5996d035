/*
 * Builds a fake device for the channel, then drives Tsdk through each step. The fake device has a
 * known ANDROID_ID, site and agent ids in the SDK's preferences, a market provider holding a
 * trackId and a compulsory update, and a local GameServer behind the HTTP client. After every
 * step, report prints only what is new since the last one: codes in host.results, changed login
 * parameters, the next screen started, a new dialog, a new toast and the float window flag. The
 * fields below serve as its cursors.
 */
package com.a.b.c.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.appmarket.MarketProvider;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.gamesdk.net.http.TwHttpRequest;
import com.tanwan.gamesdk.utils.CommonFunctionUtils;
import com.tanwan.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.TreeSet;

/**
 * Does the game SDK's part on Robolectric and runs every task of the channel in the
 * order the game SDK calls it, printing what came back after each step.
 * Run: mvn -B -q test -Dtest=HuaweiChannelExample
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelExample {
    private final TWSDK host = TWSDK.getInstance();
    private Activity activity;
    private ShadowActivity screen;
    /**
     * Index of the first code in host.results not yet printed.
     */
    private int reported;
    private int toasts;
    /**
     * The login parameters last printed; they print again only when they change.
     */
    private String loginParams;
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = shadowOf(activity);
        // c takes its activity from the host when a channel is built, so the context must be set
        // before Tsdk.getInstance() runs.
        host.setContext(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        // commit() writes synchronously, so the ids are stored before any later step reads the
        // preferences.
        activity.getSharedPreferences(CommonFunctionUtils.SETTINGS, Activity.MODE_PRIVATE).edit()
                .putString("site_id", "site-7").putString("agent_id", "agent-3").commit();
        MarketProvider.trackIds.put(activity.getPackageName(), "{\"channel\":\"spring-ads\",\"callback\":\"https://ads.example/cb\",\"taskid\":\"task-42\"}");
        // Registration routes the market authority to MarketProvider, which answers with the
        // trackId put for this package above.
        Robolectric.setupContentProvider(MarketProvider.class, MarketProvider.AUTHORITY);
        ApkUpgradeInfo update = new ApkUpgradeInfo();
        // The value 1 marks the update compulsory, so the init step is expected to print a dialog
        // that cannot be cancelled.
        update.setIsCompulsoryUpdate_(1);
        MarketProvider.updates.put(activity.getPackageName(), update);
        GameServer server = new GameServer();
        // Points the HTTP client at the local server, whose deliveredTokens lists the purchases it
        // was sent.
        System.setProperty(TwHttpRequest.BASE_PROPERTY, server.baseUrl());

        Tsdk tsdk = Tsdk.getInstance();
        TWSDKParams settings = new TWSDKParams();
        // A fresh key pair is made on each run and only its public half is given, so no purchase
        // here could carry a valid signature.
        KeyPairGenerator iapKeys = KeyPairGenerator.getInstance("RSA");
        iapKeys.initialize(2048);
        settings.put("IPA_PublicKey", Base64.getEncoder().encodeToString(iapKeys.generateKeyPair().getPublic().getEncoded()));
        settings.put("AgcClientId", "agc-client");
        settings.put("AgcClientSecret", "agc-secret");
        settings.put("huawei_community_app_id", "community-app");
        settings.put("huawei_community_client_id", "community-client");
        settings.put("huawei_community_client_secret", "community-secret");
        tsdk.getParams(settings);
        report("getParams");
        tsdk.init();
        report("init");
        tsdk.openHuaweiCommunity();
        report("openHuaweiCommunity before login");
        tsdk.login();
        // The sign-in screen comes back from report so that its request code and Intent can be
        // answered below.
        ShadowActivity.IntentForResult signIn = report("login");
        tsdk.login();
        report("login again while the sign-in screen is open");
        // The sign-in screen's own Intent is handed back as its data, as the tests do.
        host.onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
        report("sign-in screen answers RESULT_OK");
        tsdk.openHuaweiCommunity();
        report("openHuaweiCommunity");
        host.onPause();
        report("activity onPause");
        host.onResume();
        report("activity onResume");
        tsdk.pay(new TWPayParams("gem_pack_60", 1, "order-20261216-1"));
        ShadowActivity.IntentForResult pay = report("pay");
        // The pay Intent has no returnCode extra, so the stub's parse gives ORDER_STATE_CANCEL
        // (60000) and the step reports PAY_CANCEL.
        host.onActivityResult(pay.requestCode, Activity.RESULT_OK, pay.intent);
        report("pay screen answers (unpaid)");
        tsdk.submitExtraData(new TWUserExtraData(3));
        report("submitExtraData type 3, deliveries: " + server.deliveredTokens);
        tsdk.logout();
        report("logout");
        tsdk.exit();
        report("exit");
        server.stop();
    }

    /** Prints what the step gave back; returns the screen it started for a result, if any. */
    private ShadowActivity.IntentForResult report(String step) throws IllegalAccessException {
        System.out.println("== " + step);
        // Advancing reported keeps each code printed exactly once across steps.
        while (reported < host.results.size()) {
            System.out.println("   reported to the game: " + outcome(host.results.get(reported++)));
        }
        if (host.loginParams != null && !host.loginParams.equals(loginParams)) {
            loginParams = host.loginParams;
            System.out.println("   login parameters: " + loginParams);
        }
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        screen.getNextStartedActivity();
        if (started != null) {
            System.out.println("   started" + (started.requestCode < 0 ? "" : " for result " + started.requestCode)
                    + ": " + describe(started.intent));
        }
        // The dialogs are compared by identity, so a dialog prints only in the first report after
        // it appears.
        if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("   update dialog shown: " + dialog.isShowing() + ", can be cancelled: " + shadowOf(dialog).isCancelable());
        }
        // Only the latest toast's text prints, so two toasts in one step show as one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        System.out.println("   float window shown: " + BuoyClient.floatWindowShown);
        return started;
    }

    /**
     * Maps a code back to its constant name in c. For example, 6 matches CODE_PAY_CANCEL, and
     * substring(5) leaves PAY_CANCEL. A code with no constant prints as its number.
     */
    private static String outcome(int code) throws IllegalAccessException {
        for (Field field : c.class.getFields()) {
            if (field.getName().startsWith("CODE_") && field.getInt(null) == code) {
                return field.getName().substring(5);
            }
        }
        return String.valueOf(code);
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction());
        Bundle extras = intent.getExtras();
        // Extras are walked in sorted key order so that the printed line is the same on each run;
        // an Intent without extras prints only its action.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=')
                    .append(value instanceof AuthAccount ? "account of open ID " + ((AuthAccount) value).openId : value);
        }
        return text.toString();
    }
}
