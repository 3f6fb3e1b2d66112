// Stand-in for Google Play Billing (not served here): a product's details held as its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mOriginalJson = json;
        mJson = new JSONObject(json);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }
}
