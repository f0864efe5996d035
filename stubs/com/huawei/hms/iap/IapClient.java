package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HMS IAP's client, the in-app billing service. It answers unpaid: the pay screen's
 * result carries a paid answer only where a test's own call puts one in.
 */
public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";
    public static final int ORDER_STATE_CANCEL = 60000;

    /** The answer of isEnvReady(); only tests set another code. */
    public static int envReadyCode = 0;

    /** Owned, unconsumed purchases; only tests add them. */
    public static final List<OwnedPurchase> ownedPurchases = new ArrayList<>();

    public static class OwnedPurchase {
        public final int priceType;
        public final String data;
        public final String signature;

        public OwnedPurchase(int priceType, String data, String signature) {
            this.priceType = priceType;
            this.data = data;
            this.signature = signature;
        }
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always succeeds, carrying envReadyCode as the return code, whereas HMS fails the task
        // with an IapApiException when the environment is not ready.
        return new Task<>(new IsEnvReadyResult(envReadyCode), null);
    }

    /** The pay screen's Intent carries the request; it opens as the result's resolution. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent pay = new Intent(ACTION_PAY)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, pay)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_CANCEL),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (OwnedPurchase purchase : ownedPurchases) {
            if (purchase.priceType == req.getPriceType()) {
                data.add(purchase.data);
                signatures.add(purchase.signature);
            }
        }
        return new Task<>(new OwnedPurchasesResult(data, signatures), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        // Always returns code 0, even when no owned purchase has the token, whereas HMS fails the
        // task for a purchase it cannot consume.
        ownedPurchases.removeIf(purchase -> req.getPurchaseToken().equals(tokenOf(purchase.data)));
        return new Task<>(new ConsumeOwnedPurchaseResult(0), null);
    }

    private static String tokenOf(String data) {
        try {
            return new InAppPurchaseData(data).getPurchaseToken();
        } catch (Exception e) {
            return null;
        }
    }
}
