/*
 * Singleton adapter that connects the host game SDK's lifecycle calls (init, login, pay, logout,
 * exit, submitExtraData) to Huawei HMS services for game init, account sign-in, player data,
 * in-app purchase, app updates and market attribution. getParams must run before payments, because
 * the stored public key is what verifies purchase signatures. init() registers one activity
 * callback, and its onActivityResult finishes both flows: request 8888 returns from the sign-in
 * started by login(), and request 6666 returns from the purchase started by requestBuy(). A
 * verified purchase goes through deliverGoods to the game server and is then consumed.
 * replacementOrder re-delivers owned purchases after certain pay results and when extra data of
 * type 3 is submitted.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.tanwan.game.sdk.TWActivityCallbackAdapter;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.game.sdk.connect.TwConnectSDK;
import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.base.dialog.TwCommomDialog;
import com.tanwan.gamesdk.callback.LoginForResultListern;
import com.tanwan.gamesdk.net.http.CommomCallBack;
import com.tanwan.gamesdk.net.http.TwHttpRequest;
import com.tanwan.gamesdk.net.http.TwHttpUtils;
import com.tanwan.gamesdk.net.model.GetTokenResult;
import com.tanwan.gamesdk.statistics.util.ToastUtils;
import com.tanwan.gamesdk.statistics.util.Util;
import com.tanwan.gamesdk.status.TwBaseInfo;
import com.tanwan.gamesdk.utils.CommonFunctionUtils;

import java.io.Serializable;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 实现c，用于渠道的一些生命周期操作
 * 方案：huawei_sdk
 */

public class Tsdk extends c {
    /**
     * Created on the first getInstance call; every caller then shares the init, login and
     * attribution state held in the fields below.
     */
    private static Tsdk mInstance = null;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private Tsdk() {

    }

    /**
     * Passed to getPlayerExtraInfo in checkPlayerStatus; it starts as an empty string and this
     * class does not reassign it.
     */
    private String mTransactionId = "";

    /**
     * Client that checkPlayerStatus calls for real-name, adult and play-time information.
     */
    private PlayersClient mPlayersClient;

    /**
     * Builds the instance lazily and returns the same object on later calls; there is no locking
     * around the null check.
     */
    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();

        }
        return mInstance;
    }

    //支付结果回调验签时使用的公钥
    private String mIapPublicKey;

    //agc Connect.json参数
    private String mAgcClientSecret;

    //agc Connect.json参数
    private String mAgcClientId;

    //华为社区需要参数
    private String mCommunityAppId;
    private String mCommunityClientId;
    private String mCommunityClientSecret;

    /**
     * Copies channel keys from the host parameters into fields. mIapPublicKey is read by every
     * signature check in onActivityResult and replacementOrder, and the three community values are
     * passed to the community helper after login, so this must run before those flows. Whatever
     * getString returns for a missing key is stored unchanged.
     */
    public void getParams(TWSDKParams params) {
        mIapPublicKey = params.getString("IPA_PublicKey");
        mAgcClientSecret = params.getString("AgcClientSecret");
        mAgcClientId = params.getString("AgcClientId");
        Log.e("gamesdk", "key  = " + mIapPublicKey);

        mCommunityAppId = params.getString("huawei_community_app_id");
        mCommunityClientId = params.getString("huawei_community_client_id");
        mCommunityClientSecret = params.getString("huawei_community_client_secret");

    }

    private final int NO_INIT = 0;
    private final int INIT_SUCCESS = 1;
    private final int INITING = 2;
    /**
     * Gates init() and login(). init proceeds only from NO_INIT. login from NO_INIT starts init
     * instead of signing in. The init failure listener and the 7018 player-fetch failure set the
     * state back to NO_INIT, so the next attempt initialises again.
     */
    private int mInitState = NO_INIT;


    /**
     * Floating-window client, created in init. It is shown after init finishes (success or
     * failure) and on resume, and hidden on pause.
     */
    private BuoyClient mBuoyClient;
    /**
     * Becomes true once the login listener and activity callback are registered, so a re-run of
     * init after a reset does not register them a second time.
     */
    private boolean isAddActivityCall = false;

    /**
     * Scheduled task handle that logout cancels with interruption and then clears.
     */
    private ScheduledFuture mScheduledFutureTiming;

    //渠道初始化
    @Override
    public void init() {
        // Returns early unless the state is NO_INIT, so repeated init calls after success do
        // nothing until a failure path resets the state.
        if (mInitState != NO_INIT) {
            return;
        }
        // The state is set to success before the asynchronous init completes, so a login call made
        // in that window goes straight to sign-in rather than starting init again.
        mInitState = INIT_SUCCESS;
        Log.i("gamesdk", "s init sdk");


        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

        JosAppsClient appsClient = JosApps.getJosAppsClient(TWSDK.getInstance().getContext());
        // The anti-addiction exit callback is routed to logout(), which reports logout and cancels
        // the scheduled task.
        Task<Void> init = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                logout();
            }
        }));

        mBuoyClient = Games.getBuoyClient(TWSDK.getInstance().getContext());

        // On success, initSucc and the float window run only when isInited() reports false, so a
        // later successful re-init does not report to the host again.
        init.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mInitState = INIT_SUCCESS;
                if (!isInited()) {
                    initSucc();

                    if (mBuoyClient != null) {
                        mBuoyClient.showFloatWindow();
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Resets to NO_INIT so the next login() calls init again. Unless status 7401 ends
                // the process, the branch below still reports init success and shows the float
                // window, so the game can continue after a failed channel init.
                mInitState = NO_INIT;
                Log.e("gamesdk", "huawei init fail = " + e.getMessage());
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    // Status code 7401 terminates the process through System.exit instead of
                    // reporting anything.
                    if (statusCode == 7401) {
                        System.exit(0);
                    }

                }
                if (!isInited()) {
                    initSucc();
                    if (mBuoyClient != null) {
                        mBuoyClient.showFloatWindow();
                    }
                }
            }
        });

        //获取归因信息
        postReferrer();
        //登录状态回调
        if (!isAddActivityCall) {
            // Both outcomes of the host login flow re-enable mCanShowLogin, so the player can
            // start sign-in again after a result arrives.
            TwAPI.getInstance().setLoginForResultListern(new LoginForResultListern() {
                @Override
                public void onError(int code, String msg) {
                    mCanShowLogin = true;
                }

                @Override
                public void onSucceed(GetTokenResult getTokenResult) {
                    mCanShowLogin = true;
                }
            });
            //防止活动回调多次
            TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter() {
                // Shows the float window when the host activity resumes; onPause hides it again.
                @Override
                public void onResume() {
                    super.onResume();
                    if (mBuoyClient != null) {
                        mBuoyClient.showFloatWindow();
                    }
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (mBuoyClient != null) {
                        mBuoyClient.hideFloatWindow();
                    }
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                }

                // Single dispatcher for channel activity results. 8888 is the sign-in started in
                // login(), 6666 is the purchase started in requestBuy(), and any other request
                // code is only logged.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    Log.e("gamesdk", "onActivityResult 回调 = " + requestCode + "  " + resultCode);

                    if (requestCode == 8888) {
                        // A successful sign-in moves on to getGamePlayer, which completes the
                        // login. On failure mCanShowLogin is re-enabled so login() can start
                        // sign-in again.
                        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                        if (authAccountTask.isSuccessful()) {
                            AuthAccount authAccount = authAccountTask.getResult();
                            getGamePlayer();
                            Log.e("gamesdk", "serverAuthCode:" + authAccount.getAuthorizationCode());
                        } else {
                            mCanShowLogin = true;
                            Log.e("gamesdk", "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                        }
                    } else if (requestCode == 6666) {
                        // With no result intent the purchase result is dropped: no pay callback
                        // fires and no replacement order runs.
                        if (data == null) {
                            Log.e("onActivityResult", "data is null");
                            return;
                        }

                        // 从data中获取存储了支付结果信息的PurchaseResultInfo
                        IapClient iapClient = Iap.getIapClient(TWSDK.getInstance().getContext());
                        // Routes the purchase return code. 0 checks the signature and delivers,
                        // 60000 reports cancel, -1 and 60051 re-scan owned purchases, and any
                        // other code is ignored.
                        PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
                        Log.e("gamesdk", "huawei 支付结果码 = " + purchaseResultInfo.getReturnCode());
                        switch (purchaseResultInfo.getReturnCode()) {
                            case 0: {
                                // get InApp distribution raw data InAppPurchaseData and signature
                                // value InAppDataSignature that represents the signature string for
                                // InAppPurchaseData. InAppDataSignature is signed using an RSA private
                                // key about app information.
                                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                                String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                                // use your RSA public key to verify the signed data.
                                boolean success = SignUtils.doCheck(inAppPurchaseData, inAppPurchaseDataSignature, mIapPublicKey);
                                // If verification fails, nothing beyond the log happens: the host
                                // gets no pay callback and the purchase stays unconsumed.
                                if (success) {
                                    deliverGoods(inAppPurchaseData);
                                } else {
                                    Log.e("gamesdk", "huawei 支付结果验证错误");
                                }
                                break;
                            }
                            // Return code 60000 is reported to the host as a cancelled payment.
                            case 60000: {
                                payCancel();
                                break;
                            }
                            // replacementOrder re-checks every owned purchase of price type 0, not
                            // just the order that returned this code.
                            case -1:
                            case 60051: {
                                //支付失败或已拥有商品，进行补单
                                replacementOrder();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            });
            // Set only after both registrations succeed, which is what lets later init runs skip
            // this block.
            isAddActivityCall = true;
        }

        // Runs the update check on each init call that passes the state guard, including retries
        // after a failed init.
        checkUpdate();
    }

    //华为社区接口，登录成功后初始化
    private IHuaweiCommunityInterface mIHuaweiCommunityInterface;

    /**
     * Loads the community helper by class name at runtime, so the community module is optional.
     * Any exception, such as a missing class or a failed cast, is caught and logged. After a
     * successful getGamePlayer this runs again and replaces the helper with a new instance.
     */
    private void initHuaweiCommunity(Activity activity) {
        try {
            Class<?> helperClass = Class.forName("com.tanwan.huaweicommunity.HuaweiCommunityHelper");
            mIHuaweiCommunityInterface = (IHuaweiCommunityInterface) helperClass.newInstance();
            if (mIHuaweiCommunityInterface != null) {
                Log.e("gamesdk", "华为社区初始化");
                mIHuaweiCommunityInterface.init(activity, mCommunityAppId, mCommunityClientId, mCommunityClientSecret);
            }

        } catch (Exception e) {
            Log.e("gamesdk", "华为社区初始化异常 = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until initHuaweiCommunity has stored a helper.
     */
    public void openHuaweiCommunity() {
        if (mIHuaweiCommunityInterface != null) {
            mIHuaweiCommunityInterface.open();
        }
    }

    /**
     * Shows a non-cancelable dialog with one retry button. The retry first checks the network and
     * shows a toast if it is unavailable. It then calls init(), which only does work when
     * mInitState is NO_INIT, and dismisses the dialog.
     */
    private void showInitFailDialog(String msg) {
        msg = "初始化失败，" + msg;
        TwCommomDialog twCommomDialog = TwCommomDialog.getDefault()
                .setContent(msg)
                .setDiaCancelable(false)
                .setShowOneBtn(true)
                .setLeftBtnText("点击重试")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
                                ToastUtils.toastShow(activity, "网络不可用");
                                return;
                            }
                            // The dialog is dismissed only if init() returns normally; if it
                            // throws, the catch below leaves the dialog on screen.
                            init();
                            TwCommomDialog.getDefault().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        twCommomDialog.show(activity.getFragmentManager(), "channelInitFailDialog");

    }

    /**
     * 检查应用更新
     */
    private void checkUpdate() {
        // The "status" extra defaults to 0. Only status 7 together with an ApkUpgradeInfo payload
        // opens the update dialog. The market and store error callbacks are empty, so those
        // outcomes are ignored.
        Log.e("gamesdk", "huawei checkUpdate");
        AppUpdateClient client = JosApps.getAppUpdateClient(TWSDK.getInstance().getContext());
        client.checkAppUpdate(TWSDK.getInstance().getContext(), new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", 0);
                    if (status == 7) {
                        Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                        if (info instanceof ApkUpgradeInfo) {
                            checkUpdatePop((ApkUpgradeInfo) info);
                        }
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });
    }

    /**
     * 升级
     *
     * @param info
     */
    private void checkUpdatePop(ApkUpgradeInfo info) {
        AppUpdateClient client = JosApps.getAppUpdateClient(TWSDK.getInstance().getContext());
        // A compulsory-update value of 1 is passed as the force flag; any other value shows an
        // optional update.
        client.showUpdateDialog(TWSDK.getInstance().getContext(), info, info.getIsCompulsoryUpdate_() == 1);
        Log.e("gamesdk", "checkUpdatePop success");
    }

    /**
     * Channel value from the market attribution JSON. It is sent as channelInfo in the login JSON
     * and stays an empty string if no attribution is found.
     */
    private String referrer = "";

    /**
     * Attribution callback and task id, also copied into the login JSON; both stay empty when the
     * provider returns nothing usable.
     */
    private String referrerCallback = "";
    private String referrerTaskId = "";

    /**
     * Reads attribution from the app market content provider, using this package name as the only
     * selection argument. It uses the first row only, parses the chosen column as JSON and fills
     * referrer, referrerCallback and referrerTaskId. A non-JSON value is caught and leaves those
     * fields unchanged.
     */
    private void postReferrer() {
        int INDEX_TRACKID = 4;
        int INDEX_START_DOWNLOAD_TIME = 2;
        int INDEX_REFERRER = 0;
        Log.e("gamesdk", "获取归因信息");
        final Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        Cursor cursor = null;
        final ContentResolver contentResolver = TWSDK.getInstance().getContext().getContentResolver();
        String trackId = "";
        String[] pkg = {TWSDK.getInstance().getApplication().getPackageName()};
        try {
            Log.e("gamesdk", "packageName=" + pkg[0]);
            cursor = contentResolver.query(uri, null, null, pkg, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column is chosen by column count. With 5 or more columns it reads index 4.
                // With 3 or 4 columns it reads index 0. With fewer, trackId stays empty and
                // nothing is parsed.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    trackId = cursor.getString(INDEX_TRACKID);
                } else if (cursor.getColumnCount() > INDEX_START_DOWNLOAD_TIME) {
                    trackId = cursor.getString(INDEX_REFERRER);
                } else {
                    Log.e("gamesdk", "不支持归因信息");
                }
                Log.e("gamesdk", "归因信息 trackId = " + trackId);
                if (!TextUtils.isEmpty(trackId)) {
                    try {
                        JSONObject trackIdJson = new JSONObject(trackId);
                        referrer = trackIdJson.optString("channel");
                        referrerCallback = trackIdJson.optString("callback");
                        referrerTaskId = trackIdJson.optString("taskid");
                        // The three optString calls above already stored their values, so a
                        // missing key only makes these logging lookups throw. That JSONException
                        // is caught, and the fields keep the values that were set.
                        Log.e("gamesdk", "json channel id=" + trackIdJson.getString("channel"));
                        Log.e("gamesdk", "json callback=" + trackIdJson.get("callback"));
                        Log.e("gamesdk", "json taskid=" + trackIdJson.get("taskid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("gamesdk", "referrer is null");
            }
        } finally {
            // The cursor is closed even if parsing fails. Exceptions thrown by query itself are
            // not caught in this method and pass up to init's caller.
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Builds the login payload. Note the key mapping: "openid" carries the player id, and
     * "newopenid" carries the HMS open id. The attribution callback and task id come from
     * postReferrer. Any exception is caught, and whatever was already put into the JSON is
     * returned.
     */
    protected String getThirdLoginParam(String playerid, String openid, String unionId, String playerLevel,
                                        String playerSSign, String openIdSign, String ts, String accessToken,
                                        String channelinfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", playerid);
            json.put("unionId", unionId);
            json.put("playerLevel", playerLevel);
            json.put("playerSSign", playerSSign);
            json.put("newopenid", openid);
            json.put("openIdSign", openIdSign);
            json.put("ts", ts);
            json.put("access_token", accessToken);
            json.put("channelInfo", channelinfo);
            json.put("callback", referrerCallback);
            json.put("taskid", referrerTaskId);
            json.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            json.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            json.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //是否允许发起登录，防止重复拉起登录界面
    private boolean mCanShowLogin = true;

    //渠道的登录方法
    @Override
    public void login() {
        // Behaviour depends on mInitState. From NO_INIT it starts init and returns without signing
        // in, so the caller has to call login again. From INIT_SUCCESS it starts sign-in only
        // while mCanShowLogin is true.
        Log.i("gamesdk", "s login sdk");
        if(mInitState == NO_INIT){
            Log.i("gamesdk", "login  初始化未成功，重新初始化");
            init();
            return;
        }
        if (mInitState == INIT_SUCCESS) {
            // Clearing mCanShowLogin makes further login calls do nothing until a sign-in failure,
            // a player-fetch failure or the host login listener sets it back to true.
            if(mCanShowLogin){
                Log.i("gamesdk", "login  发起登录");
                mCanShowLogin = false;
                // Requests an authorization code with the game defaults. The sign-in screen is
                // started with request code 8888 and is handled in onActivityResult.
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
                AccountAuthService authService = AccountAuthManager.getService(TWSDK.getInstance().getContext(), authParams);
                TWSDK.getInstance().getContext().startActivityForResult(authService.getSignInIntent(), 8888);
            }
        }
    }

    /**
     * Finishes login after sign-in. On success it builds the payload from the player and the
     * stored attribution, passes it to the host, sets up the community helper and reports login
     * success. On failure it re-enables login. For status 7018 it also resets the init state and
     * calls init again, which skips re-registering the callbacks because isAddActivityCall is
     * already true.
     */
    private void getGamePlayer() {
        Task<Player> task = Games.getPlayersClient(TWSDK.getInstance().getContext()).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String playId = player.getPlayerId();
                String accessToken = player.getAccessToken();
                String displayName = player.getDisplayName();
                String unionId = player.getUnionId();
                String openId = player.getOpenId();
                Log.e("gamesdk", "playId = " + playId);
                Log.e("gamesdk", "accessToken received = " + !TextUtils.isEmpty(accessToken));
                Log.e("gamesdk", "displayName = " + displayName);
                Log.e("gamesdk", "unionId = " + unionId);
                Log.e("gamesdk", "openId = " + openId);

                //回传登录所需字段
                String json = getThirdLoginParam(playId, openId, player.getUnionId(), player.getLevel() + "", player.getPlayerSign(), player.getOpenIdSign(), player.getSignTs(), accessToken, referrer);
                // The payload goes to the host with an empty second argument. Community init and
                // loginSucc run only after this call returns.
                TWSDK.getInstance().onLoginResult(json, "");

                //登录成功初始化社区
                initHuaweiCommunity(TwConnectSDK.getInstance().getActivity());
                loginSucc();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                mCanShowLogin = true;
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    String status = "rtnCode:" + statusCode;
                    Log.e("gamesdk", "getGamePlayer fail = " + status);
                    Toast.makeText(TWSDK.getInstance().getContext(), "", Toast.LENGTH_SHORT).show();
                    // Status 7018 forces a full re-init: the state is set to NO_INIT first, so
                    // init() does not return early.
                    if (statusCode == 7018) {
                        mInitState = NO_INIT;
                        init();
                    }
                }
            }
        });
    }

    // 检查玩家的一些状态，是否实名化等
    private void checkPlayerStatus() {
        // Queries real-name, adult and play-duration data for mTransactionId. The results are
        // logged only, and no field of this class changes.
        Task<PlayerExtraInfo> task = mPlayersClient.getPlayerExtraInfo(mTransactionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                if (playerExtraInfo != null) {
                    boolean isRealName = playerExtraInfo.getIsRealName();
                    boolean isAdult = playerExtraInfo.getIsAdult();
                    String openid = playerExtraInfo.getOpenId();
                    String playid = playerExtraInfo.getPlayerId();
                    int duration = playerExtraInfo.getPlayerDuration();
                    Log.e("gamesdk", "是否实名 = " + isRealName);
                    Log.e("gamesdk", "是否成年 = " + isAdult);
                    Log.e("gamesdk", "openid = " + openid);
                    Log.e("gamesdk", "playid = " + playid);
                    Log.e("gamesdk", "游戏时长，分钟 = " + duration);
                } else {
                    Log.e("gamesdk", " checkPlayerStatus  = Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    String status = "rtnCode:" + statusCode;
                    Log.e("gamesdk", " checkPlayerStatus  = " + status);
                }
            }
        });
    }

    //判断账号是否被限制
    private int mLimitTourists = 0;
    /**
     * Last flags returned by the login-limit request. mIsTouristsTimeEnd starts at 0, so the
     * tourist rule only logs out once it has been set to 1.
     */
    private int mLimitAddiction = 0;
    private int mIsTouristsTimeEnd = 0;

    //SDK 有游客登陆的需要判断玩家是否被禁止，接口返回的
    private void requestIsLimit(int adult, int realname, int login_time) {
        // Posts the game and site ids with the adult, real-name and login-time values (login_time
        // is sent as "time", realname as "registration"). optInt returns 0 for missing keys, so an
        // absent flag means no limit. limitLogin of 1 shows the server message and logs out. If
        // the tourist condition also holds, logoutSucc runs a second time. A request failure is
        // ignored.
        TwHttpUtils.getInstance().post()
                .url("https://apisdk.gamesdk.example/huaweiLoginLimit.php")
                .addParams("game_id", TwBaseInfo.gAppId)
                .addParams("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()))
                .addParams("time", String.valueOf(login_time))
                .addParams("adult", String.valueOf(adult))
                .addParams("registration", String.valueOf(realname))
                .build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String s, String s1, TwHttpRequest twHttpRequest) {
                Log.e("gamesdk", "requestIsLimit json = " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    mLimitTourists = json.optInt("limitVisitor");
                    mLimitAddiction = json.optInt("limitLogin");
                    if (mLimitAddiction == 1) {
                        //登录限制，提示并登出
                        ToastUtils.toastShow(TWSDK.getInstance().getContext(), json.optString("msg"));
                        logoutSucc();
                    }
                    //游客被限制且游客时间已结束，登出
                    if (mLimitTourists == 1 && mIsTouristsTimeEnd == 1) {
                        logoutSucc();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    //检查IAP环境，可用时发起购买
    private void isEnvReady(final TWPayParams twparams) {
        // Checks that IAP is usable before buying. Return code 0 continues to requestBuy, and any
        // other code shows a toast. The failure listener only reads the status and shows nothing,
        // so the pay flow ends there.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                if (result.getReturnCode() == 0) {
                    requestBuy(twparams);
                } else {
                    Toast.makeText(TWSDK.getInstance().getContext(), "当前不支持IAP支付", Toast.LENGTH_SHORT).show();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    //60050：华为账号未登录
                    if (status.getStatusCode() == 60050) {
                        status.hasResolution();
                    } else {
                        status.getStatusCode();
                    }
                }
            }
        });
    }

    /**
     * Starts a purchase. A buy count of -1 selects price type 2, and any other count selects 0.
     * The host order id is attached as developer payload, so it comes back inside the purchase
     * data. Only a status with a resolution opens the payment screen, whose result returns as
     * request 6666.
     */
    private void requestBuy(TWPayParams twparams) {
        Log.e("gamesdk", "huawei 支付商品ID = " + twparams.getProductId());
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(twparams.getProductId());
        Log.e("gamesdk", "huawei getBuyNum = " + twparams.getBuyNum());
        //订阅类或是消耗类
        if(twparams.getBuyNum() == -1){
            req.setPriceType(2);
        }else{
            req.setPriceType(0);
        }

        //开发者透传信息
        req.setDeveloperPayload(twparams.getOrderID());

        IapClient iapClient = Iap.getIapClient(TWSDK.getInstance().getContext());
        Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);

        task.addOnSuccessListener((new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // obtain the pending intent for payment which is used to conduct deduction from the Activity,
                // and the deduction result will be returned to the current Activity by means of the onActivityResult method.
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        //6666 代表是请求支付的一个标识，需要在onActivityResult回调处处理
                        status.startResolutionForResult(TWSDK.getInstance().getContext(), 6666);
                    } catch (IntentSender.SendIntentException exp) {

                    }
                }
            }
        })).addOnFailureListener((new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        }));
    }

    /**
     * 补单：查询已拥有的商品，验签后发货
     */
    private void replacementOrder() {

        // Recovers purchases of price type 0 that the user still owns. The i-th data string is
        // checked against the i-th signature. Example: with two owned items where the second
        // signature fails, only the first is delivered and the second is just logged. Delivered
        // items are consumed after the server confirms, which removes them from later scans.
        IapClient iapClient = Iap.getIapClient(TWSDK.getInstance().getContext());
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);


        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener((new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result
                if (result != null && result.getInAppPurchaseDataList() != null) {

                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        // verify signature of purchase data.
                        boolean success = SignUtils.doCheck(inAppPurchaseData, inAppSignature, mIapPublicKey);
                        if (success) {
                            // check the purchase state of the product,
                            // if the purchase state is purchased, deliver the product.
                            deliverGoods(inAppPurchaseData);
                        } else {
                            //验签失败
                            Log.e("gamesdk", "发货验签失败");
                        }
                    }
                }
            }
        })).addOnFailureListener((new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.e("gamesdk", "obtainOwnedPurchases error  = " + returnCode);
                } else {
                    Log.e("gamesdk", "obtainOwnedPurchases " + "其他错误");
                }
            }
        }));
    }

    /**
     * 发货
     *
     * @param inAppPurchaseData
     */
    private void deliverGoods(final String inAppPurchaseData) {
        // Delivers only purchase state 0. It posts the purchase token and product id, and only a
        // response code of 1 reports pay success and consumes the item. A different code, a
        // non-JSON reply or a network failure leaves the purchase owned, so a later
        // replacementOrder can deliver it again.
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            final String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            final String productId = inAppPurchaseDataBean.getProductId();
            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            Log.e("gamesdk", "purchaseState = " + purchaseState);
            //0 为购买成功
            if (purchaseState == 0) {
                Log.e("gamesdk", "发货");
                Log.e("gamesdk", "purchaseToken = " + purchaseToken);
                Log.e("gamesdk", "productId = " + productId);

                TwHttpUtils.getInstance().post()
                        .url("https://pay.gamesdk.example/api/handleOrder.php")
                        .addParams("purchaseToken", purchaseToken)
                        .addParams("productId", productId)
                        .build().execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String s, String s1, TwHttpRequest twHttpRequest) {
                        //解析服务器下发的文本
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                paySucc();
                                consume(inAppPurchaseData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.e("gamesdk", "发货异常 = " + i + "  " + s);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("gamesdk", "发货异常 e = " + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * 消耗商品
     * @param inAppPurchaseData
     */
    private void consume(String inAppPurchaseData) {
        // If the purchase data cannot be parsed, the token stays an empty string and the consume
        // request is still sent. Both outcomes are only logged or read, and no callback reaches
        // the host.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (Exception e) {

        }
        req.setPurchaseToken(purchaseToken);
        IapClient iapClient = Iap.getIapClient(TWSDK.getInstance().getContext());
        Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
        task.addOnSuccessListener((new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.e("gamesdk", "huawei商品消耗成功 " + result.getReturnCode());

            }
        })).addOnFailureListener((new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        }));
    }


    //游戏渠道支付方法
    public void pay(TWPayParams twparams) {
        // Entry point for payment. The actual purchase starts only after isEnvReady confirms IAP
        // is available, and the result arrives later through onActivityResult.
        Log.i("gamesdk", "twparams" + twparams.getOrderID());
        isEnvReady(twparams);
    }

    //游戏渠道的登出
    public void logout() {
        // Reports logout first, then cancels any scheduled task with interruption and clears the
        // handle, so a second logout skips the cancel.
        Log.i("gamesdk", "s logout sdk");
        logoutSucc();

        if (mScheduledFutureTiming != null) {
            mScheduledFutureTiming.cancel(true);
            mScheduledFutureTiming = null;
        }

    }

    //游戏渠道的退出
    public void exit() {
        // Reports exit directly; no HMS call is made here.
        Log.i("gamesdk", "exit sdk");
        exitSucc();
    }

    //登录账号信息角色信息同步到渠道，数据类型为3时进行补单
    public void submitExtraData(TWUserExtraData twextraData) {
        // Data type 3 triggers a re-scan of owned purchases so that undelivered items are
        // delivered; other types are ignored.
        if (twextraData.getDataType() == 3) {
            replacementOrder();
        }
    }

}
