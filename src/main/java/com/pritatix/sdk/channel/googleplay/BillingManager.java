package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.Collections;
import java.util.List;

/**
 * Wraps the BillingClient. Each purchase reaches the listener on its own, with the pritatixNo that
 * its purchase flow was given as developerPayload.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Set true by an OK setup and false on disconnect or onDestroy; it decides whether a request
     * runs at once or reconnects first.
     */
    private boolean mIsServiceConnected;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, String developerPayload);

        boolean onPurchasesOutApp(Purchase purchase);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // This object is the client's purchase listener, so every update from the store reaches
        // onPurchasesUpdated below; the connection starts right away.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // The listener hears that setup finished only after an OK setup; a failed one is
                // only logged.
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "billing setup finished: " + billingResult.getResponseCode());
                // A non-OK setup runs nothing and leaves mIsServiceConnected false, so the waiting
                // request is dropped; the next request tries to connect again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // While disconnected, the request waits for a fresh connection and runs only if that
            // setup is OK.
            startServiceConnection(runnable);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list, as with a cancel or an error, reaches the listener with no purchases and no
        // payload.
        if (purchases == null) {
            mBillingUpdatesListener.onPurchasesUpdated(billingResult, null, null);
            return;
        }
        // Each purchase is passed alone with its own profile id: two purchases give two calls,
        // each with a one-item list, and a purchase without account identifiers gives a null
        // payload.
        for (Purchase purchase : purchases) {
            AccountIdentifiers ids = purchase.getAccountIdentifiers();
            mBillingUpdatesListener.onPurchasesUpdated(billingResult, Collections.singletonList(purchase),
                    ids == null ? null : ids.getObfuscatedProfileId());
        }
    }

    /** Looks up the product's details, then starts the purchase flow. */
    public void initiatePurchaseFlow(final String productId, final String skuType, final String sid, final String pritatixNo) {
        querySkuDetailsAsync(skuType, Collections.singletonList(productId), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // An OK answer with no details becomes ITEM_UNAVAILABLE, so an unknown product
                // fails like any other error.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && (skuDetailsList == null || skuDetailsList.isEmpty())) {
                    billingResult = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("no details for " + productId).build();
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .setObfuscatedAccountId(sid)
                            .setObfuscatedProfileId(pritatixNo)
                            .build();
                    billingResult = mBillingClient.launchBillingFlow(mActivity, params);
                }
                // A failure at either step, the details query or the launch, reaches the listener
                // with this pritatixNo and no purchases; an OK launch reports later through
                // onPurchasesUpdated.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onPurchasesUpdated(billingResult, null, pritatixNo);
                }
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        // The listener gets the token and the raw response code, whether or not
                        // the consume worked.
                        mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    /** Consumes every owned purchase of that type, so that each can be bought again. */
    public void consumeAllPurchases(final String skuType) {
        queryPurchases(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // Each owned purchase is consumed on its own, so the results arrive one by one at
                // onConsumeFinished.
                for (Purchase purchase : purchases) {
                    consumeAsync(purchase.getPurchaseToken());
                }
            }
        });
    }

    /** Owned purchases, made outside the app or not consumed yet, go through onPurchasesUpdated. */
    public void checkOutAppPurchase() {
        queryPurchases(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // An empty list gives no call; owned purchases are replayed through the same
                // onPurchasesUpdated path as live updates, with the query's result.
                if (!purchases.isEmpty()) {
                    onPurchasesUpdated(billingResult, purchases);
                }
            }
        });
    }

    private void queryPurchases(final String skuType, final PurchasesResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Non-OK answers and null lists are dropped here, so the callers in this
                        // class get no call at all when a query fails.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            listener.onQueryPurchasesResponse(billingResult, purchases);
                        }
                    }
                });
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                // The caller's listener gets the raw result, OK or not, with the details list.
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void onDestroy() {
        // endConnection runs only on a ready client; the flag is cleared either way, so a later
        // request would reconnect first.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mIsServiceConnected = false;
    }
}
