// Stand-in for Google Play Billing (not served here): a purchase held as its JSON and signature; getters read the JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String json, String signature) throws JSONException {
        new JSONObject(json);
        mOriginalJson = json;
        mSignature = signature;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    /**
     * Reads only productId here; Play Billing also reads a productIds list, which this stub
     * ignores.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONObject json = json();
        if (json.has("productId"))
            skus.add(json.optString("productId"));
        return skus;
    }

    public int getPurchaseState() {
        // The JSON keeps Play's raw state: 0 purchased, 4 pending.
        switch (json().optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public AccountIdentifiers getAccountIdentifiers() {
        JSONObject json = json();
        String accountId = json.optString("obfuscatedAccountId", null);
        String profileId = json.optString("obfuscatedProfileId", null);
        if (accountId == null && profileId == null)
            return null;
        return new AccountIdentifiers(accountId, profileId);
    }

    private JSONObject json() {
        try {
            return new JSONObject(mOriginalJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
