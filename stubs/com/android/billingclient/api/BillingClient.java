// Stand-in for Google Play Billing (not served here): a billing client over a process-wide test store of products and owned purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    // The store, like the device's Play account, is shared by every client.
    private static final List<SkuDetails> sProducts = new ArrayList<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sPaid;
    private static boolean sSilent;
    private static int sOrderCount;

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once and always OK in this stub, while Play Billing binds to the Play service
        // and can fail; onBillingServiceDisconnected is never called here.
        mReady = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                // The sku type is ignored here; Play Billing answers only products of the asked
                // type.
                for (SkuDetails details : sProducts) {
                    if (params.getSkusList().contains(details.getSku()))
                        found.add(details);
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        // When silent, this stub never calls the listener, and it always returns OK; Play Billing
        // shows its purchase screen and reports the outcome to the listener.
        if (!sSilent) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!sPaid) {
                        mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                    } else if (findOwned(params.getSkuDetails().getSku(), null) != null) {
                        mListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                    } else {
                        Purchase purchase = newPurchase(params);
                        sOwned.add(purchase);
                        List<Purchase> purchases = new ArrayList<>();
                        purchases.add(purchase);
                        mListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
                    }
                }
            });
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = findOwned(null, params.getPurchaseToken());
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                if (purchase != null) {
                    sOwned.remove(purchase);
                    code = BillingResponseCode.OK;
                }
                listener.onConsumeResponse(result(code), params.getPurchaseToken());
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Returns every owned purchase whatever the sku type, unlike Play Billing, which
                // lists only that type.
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(sOwned));
            }
        });
    }

    public static void addTestProduct(String productId, String title, String price) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("type", SkuType.INAPP);
            json.put("title", title);
            json.put("price", price);
            sProducts.add(new SkuDetails(json.toString()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setTestPaid(boolean paid) {
        sPaid = paid;
    }

    public static void setTestSilent(boolean silent) {
        sSilent = silent;
    }

    public static List<Purchase> getTestOwned() {
        return new ArrayList<>(sOwned);
    }

    public static void resetTest() {
        sProducts.clear();
        sOwned.clear();
        sPaid = false;
        sSilent = false;
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + (++sOrderCount));
            json.put("packageName", mContext.getPackageName());
            json.put("productId", params.getSkuDetails().getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            String data = json.toString();
            // The signature is a Base64 SHA-256 hash of the JSON, not Play's signature made with
            // the app's licensing key, so it won't verify against that public key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return new Purchase(data, Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Finds an owned purchase by product id or, when that is null, by token.
    private static Purchase findOwned(String productId, String token) {
        for (Purchase purchase : sOwned) {
            if (productId != null ? purchase.getSkus().contains(productId) : purchase.getPurchaseToken().equals(token))
                return purchase;
        }
        return null;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
