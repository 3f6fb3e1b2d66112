/*
 * Reads server urls and plug settings from the SDK's properties through PropertiesUtil; one shared
 * instance, built lazily by its holder class, serves all callers.
 */
package com.pritatix.sdk;

import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Map;

public class SdkConfigManager {

    private SdkConfigManager() {
    }

    private static class SdkConfigManagerHolder {
        private static final SdkConfigManager instance = new SdkConfigManager();
    }

    public static SdkConfigManager getInstanse() {
        return SdkConfigManagerHolder.instance;
    }

    public String getLoginUrl() {
        return PropertiesUtil.getPropertiesValue("loginUrl");
    }

    public String getPayUrl() {
        return PropertiesUtil.getPropertiesValue("payUrl");
    }

    public String getUrlApi(String name) {
        return PropertiesUtil.getPropertiesValue(name);
    }

    /**
     * A property that holds a json object becomes a Map; a blank value or json that fails to parse
     * gives null, so callers must check for null rather than for an empty map.
     */
    public Map<String, Object> getPlugConfig(String name) {
        String value = PropertiesUtil.getPropertiesValue(name);
        if (PreCheck.isAnyBlank(value)) {
            return null;
        }
        try {
            return JsonUtil.getInstance().fromJson(value, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
