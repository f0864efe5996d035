/*
 * Unit tests of Tsdk on Robolectric, run against the HMS stubs and a local GameServer, with one
 * behaviour per test. setUp clears every static that the stubs and the host keep, and drops Tsdk's
 * singleton by reflection, so no test sees another test's sign-in, purchases or reports. Each test
 * then starts from a channel holding only the IAP public key and the community app id. Helpers
 * build purchase JSON, sign it with the shared key, and hand a started screen's answer back
 * through the host's onActivityResult.
 */
package com.a.b.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.huawei.appmarket.MarketProvider;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.gamesdk.net.http.TwHttpRequest;
import com.tanwan.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TsdkTest {
    /**
     * Made once and kept static, because 2048-bit generation is slow; its private half signs the
     * test purchases and its public half becomes IPA_PublicKey.
     */
    private static KeyPair keys;

    private Activity activity;
    private GameServer server;
    private Tsdk tsdk;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWSDK host = TWSDK.getInstance();
        host.setContext(activity);
        // Clears any activity callback that an earlier test's channel left on the host.
        host.setActivityCallback(null);
        host.results.clear();
        host.loginParams = null;
        // These stub fields are static, so without this reset one test's failure codes, owned
        // purchases or signed-in account would carry into the next test.
        JosApps.initFailCode = 0;
        JosApps.initialized = false;
        IapClient.envReadyCode = 0;
        IapClient.ownedPurchases.clear();
        AccountAuthManager.signedInAccount = null;
        BuoyClient.floatWindowShown = false;
        MarketProvider.trackIds.clear();
        MarketProvider.updates.clear();
        // Tsdk keeps its instance in a static mInstance; nulling it makes getInstance build a
        // fresh channel, which then takes this test's activity from the host.
        Field instance = Tsdk.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new GameServer();
        System.setProperty(TwHttpRequest.BASE_PROPERTY, server.baseUrl());

        tsdk = Tsdk.getInstance();
        TWSDKParams settings = new TWSDKParams();
        settings.put("IPA_PublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        settings.put("huawei_community_app_id", "community-app");
        tsdk.getParams(settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * How many times a code appears in the host's results; for example, 2 after a logout plus the
     * anti-addiction exit.
     */
    private int count(int code) {
        return Collections.frequency(TWSDK.getInstance().results, code);
    }

    /**
     * Pops the next screen started for a result, or null when none was started since the last
     * call.
     */
    private IntentForResult nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the screen's Intent back to the channel as the game activity's result. */
    private void answer(IntentForResult screen, Intent data) {
        TWSDK.getInstance().onActivityResult(screen.requestCode, Activity.RESULT_OK, data);
    }

    /**
     * The full path to a signed-in player, in which the sign-in Intent itself is passed back as
     * its own data.
     */
    private void signIn() {
        tsdk.init();
        tsdk.login();
        IntentForResult signIn = nextScreen();
        answer(signIn, signIn.intent);
    }

    /**
     * For example, purchase("t1", "gem") gives
     * {"productId":"gem","purchaseToken":"t1","purchaseState":0}; the token is what consume
     * matches on.
     */
    private static String purchase(String token, String productId) {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
    }

    /**
     * Signs the way SignUtils.doCheck verifies: SHA256WithRSA over the UTF-8 bytes, encoded as
     * Base64.
     */
    private static String sign(String content) throws Exception {
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The pay screen's answer, as a test's own call makes it paid. */
    private void payAndAnswer(String data, String signature) {
        // The owned entry has priceType 0, so the consume step has a purchase to remove and the
        // test can see whether it did.
        IapClient.ownedPurchases.add(new IapClient.OwnedPurchase(0, data, signature));
        tsdk.init();
        tsdk.pay(new TWPayParams("gem", 1, "order-1"));
        // A returnCode of 0 with the data and signature extras is what
        // parsePurchaseResultInfoFromIntent reads as a paid answer.
        answer(nextScreen(), new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature));
    }

    @Test
    public void initReportsOnceAndShowsTheFloatWindow() {
        tsdk.init();
        // The second init must add no second INIT_SUCCESS.
        tsdk.init();
        assertEquals(1, count(c.CODE_INIT_SUCCESS));
        assertTrue(JosApps.initialized);
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void initFailureStillReportsInitOnceAndTheNextLoginReRunsInit() {
        // The code 7002 makes JosApps init fail, yet INIT_SUCCESS is still reported once. The
        // following login then runs init again instead of opening sign-in, and reports init no
        // second time.
        JosApps.initFailCode = 7002;
        tsdk.init();
        assertEquals(1, count(c.CODE_INIT_SUCCESS));
        assertFalse(JosApps.initialized);

        JosApps.initFailCode = 0;
        tsdk.login();
        assertTrue(JosApps.initialized);
        assertNull(nextScreen());
        assertEquals(1, count(c.CODE_INIT_SUCCESS));
    }

    @Test
    public void compulsoryUpdateGivesADialogThatCannotBeCancelled() {
        ApkUpgradeInfo update = new ApkUpgradeInfo();
        update.setIsCompulsoryUpdate_(1);
        MarketProvider.updates.put(activity.getPackageName(), update);
        // No trackId is put, so the provider answers with an empty cursor, and init must still
        // show the dialog.
        Robolectric.setupContentProvider(MarketProvider.class, MarketProvider.AUTHORITY); // no trackId row
        tsdk.init();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void marketTrackIdEndsInTheLoginParameters() throws Exception {
        MarketProvider.trackIds.put(activity.getPackageName(), "{\"channel\":\"ads\",\"callback\":\"cb\",\"taskid\":\"42\"}");
        Robolectric.setupContentProvider(MarketProvider.class, MarketProvider.AUTHORITY);
        signIn();
        // The trackId keys map as follows: channel to channelInfo, callback to callback and taskid
        // to taskid.
        JSONObject params = new JSONObject(TWSDK.getInstance().loginParams);
        assertEquals("ads", params.getString("channelInfo"));
        assertEquals("cb", params.getString("callback"));
        assertEquals("42", params.getString("taskid"));
    }

    @Test
    public void loginOpensSignInOnceAndReportsThePlayer() throws Exception {
        tsdk.init();
        tsdk.login();
        IntentForResult signIn = nextScreen();
        // 8888 is the sign-in request code. A second login before the answer starts nothing, and
        // after the answer login opens sign-in again.
        assertEquals(8888, signIn.requestCode);
        tsdk.login();
        assertNull(nextScreen());

        answer(signIn, signIn.intent);
        JSONObject params = new JSONObject(TWSDK.getInstance().loginParams);
        assertFalse(params.getString("openid").isEmpty());
        assertEquals(AccountAuthManager.signedInAccount.openId, params.getString("newopenid"));
        assertEquals(1, count(c.CODE_LOGIN_SUCCESS));
        tsdk.login();
        assertNotNull(nextScreen());
    }

    @Test
    public void cancelledSignInUnlocksLogin() {
        tsdk.init();
        tsdk.login();
        // A cancelled sign-in with null data reports no login, but it still frees login to open
        // sign-in again.
        TWSDK.getInstance().onActivityResult(nextScreen().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(0, count(c.CODE_LOGIN_SUCCESS));
        tsdk.login();
        assertNotNull(nextScreen());
    }

    @Test
    public void playerFailing7018ReRunsInit() {
        tsdk.init();
        tsdk.login();
        IntentForResult signIn = nextScreen();
        // The test clears JosApps.initialized before answering sign-in, and expects no login
        // report and init run again.
        JosApps.initialized = false;
        answer(signIn, signIn.intent);
        assertEquals(0, count(c.CODE_LOGIN_SUCCESS));
        assertTrue(JosApps.initialized);
    }

    @Test
    public void payOpensThePayScreenWithTheOrderAndAnUnpaidAnswerCancels() {
        tsdk.init();
        tsdk.pay(new TWPayParams("gem", 1, "order-1"));
        IntentForResult pay = nextScreen();
        // 6666 is the pay request code; the price argument 1 becomes priceType 0, and -1 becomes
        // priceType 2. The pay Intent answered as it is has no returnCode, so it parses as
        // ORDER_STATE_CANCEL and reports PAY_CANCEL.
        assertEquals(6666, pay.requestCode);
        assertEquals("gem", pay.intent.getStringExtra("productId"));
        assertEquals(0, pay.intent.getIntExtra("priceType", -1));
        assertEquals("order-1", pay.intent.getStringExtra("developerPayload"));
        answer(pay, pay.intent);
        assertEquals(1, count(c.CODE_PAY_CANCEL));

        tsdk.pay(new TWPayParams("vip", -1, "order-2"));
        assertEquals(2, nextScreen().intent.getIntExtra("priceType", -1));
    }

    /** Also checks the settings: the check uses the IPA_PublicKey given to getParams. */
    @Test
    public void goodSignatureIsDeliveredPaidAndConsumed() throws Exception {
        String data = purchase("t1", "gem");
        payAndAnswer(data, sign(data));
        // Delivery to the server, PAY_SUCCESS and consumption must all happen; consume removes the
        // owned entry whose token is t1.
        assertEquals(Collections.singletonList("t1"), server.deliveredTokens);
        assertEquals(1, count(c.CODE_PAY_SUCCESS));
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }

    @Test
    public void badSignatureDeliversNothing() throws Exception {
        // The signature covers the same purchase with productId other, so doCheck fails and the
        // owned purchase stays unconsumed.
        payAndAnswer(purchase("t1", "gem"), sign(purchase("t1", "other")));
        assertTrue(server.deliveredTokens.isEmpty());
        assertEquals(0, count(c.CODE_PAY_SUCCESS));
        assertEquals(1, IapClient.ownedPurchases.size());
    }

    @Test
    public void serverRefusalReportsNoPayAndConsumesNothing() throws Exception {
        // An empty productId is the case this test treats as the server refusing delivery; the
        // purchase must then stay unconsumed.
        String data = purchase("t1", "");
        payAndAnswer(data, sign(data));
        assertEquals(0, count(c.CODE_PAY_SUCCESS));
        assertEquals(1, IapClient.ownedPurchases.size());
    }

    @Test
    public void alreadyOwned60051RunsOrderRecovery() throws Exception {
        String data = purchase("t1", "gem");
        IapClient.ownedPurchases.add(new IapClient.OwnedPurchase(0, data, sign(data)));
        tsdk.init();
        tsdk.pay(new TWPayParams("gem", 1, "order-1"));
        // 60051 answers that the product is already owned; the channel then recovers the owned
        // purchase, delivering and consuming it.
        answer(nextScreen(), new Intent().putExtra("returnCode", 60051));
        assertEquals(1, count(c.CODE_PAY_SUCCESS));
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }

    @Test
    public void envNotReadyShowsAToastAndNoPayScreen() {
        // 60050 from isEnvReady stops pay before any screen opens and shows a toast instead.
        IapClient.envReadyCode = 60050;
        tsdk.init();
        tsdk.pay(new TWPayParams("gem", 1, "order-1"));
        assertNull(nextScreen());
        assertEquals("当前不支持IAP支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyDataType3RecoversOwnedPurchases() throws Exception {
        String data = purchase("t1", "gem");
        IapClient.ownedPurchases.add(new IapClient.OwnedPurchase(0, data, sign(data)));
        tsdk.init();
        // Type 2 recovers nothing, while type 3 delivers the owned purchase once.
        tsdk.submitExtraData(new TWUserExtraData(2));
        assertEquals(0, count(c.CODE_PAY_SUCCESS));
        tsdk.submitExtraData(new TWUserExtraData(3));
        assertEquals(Collections.singletonList("t1"), server.deliveredTokens);
        assertEquals(1, count(c.CODE_PAY_SUCCESS));
    }

    @Test
    public void logoutAlsoComesFromTheAntiAddictionExit() {
        tsdk.init();
        tsdk.logout();
        // The anti-addiction exit callback, handed to JosApps at init, reports logout a second
        // time.
        JosApps.appParams.antiAddictionCallback.onExit();
        assertEquals(2, count(c.CODE_LOGOUT_SUCCESS));
    }

    @Test
    public void exitReportsExit() {
        tsdk.exit();
        assertEquals(1, count(c.CODE_EXIT_SUCCESS));
    }

    /** Also checks the settings: the community app id given to getParams reaches the community screen. */
    @Test
    public void communityOpensOnlyAfterLogin() {
        // Before login the community opens no screen; after signIn it starts one carrying the app
        // id from getParams.
        tsdk.openHuaweiCommunity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        signIn();
        tsdk.openHuaweiCommunity();
        assertEquals("community-app", shadowOf(activity).getNextStartedActivity().getStringExtra("appId"));
    }

    @Test
    public void floatWindowFollowsTheActivity() {
        tsdk.init();
        // Pause hides the float window that init showed, and resume shows it again.
        TWSDK.getInstance().onPause();
        assertFalse(BuoyClient.floatWindowShown);
        TWSDK.getInstance().onResume();
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void signatureCheckRefusesANullKeyAndOtherContent() throws Exception {
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String signature = sign("content");
        assertTrue(SignUtils.doCheck("content", signature, key));
        // A null key fails inside decoding and comes back as false, not as an exception.
        assertFalse(SignUtils.doCheck("content", signature, null));
        assertFalse(SignUtils.doCheck("other", signature, key));
    }
}
