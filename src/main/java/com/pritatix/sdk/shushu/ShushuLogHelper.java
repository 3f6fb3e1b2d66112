/*
 * Posts a JSON string as a form to the report path under the configured pay URL, together with the
 * game and channel type from pritatix.properties, and hands the server's raw answer back.
 * HttpUtils sends it on a pool thread and calls back on the main thread, with null when the
 * request fails or the status is not 200.
 */
package com.pritatix.sdk.shushu;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class ShushuLogHelper {
    private static final String SHUSHU_REPORT_URL = "/log/shushuReport.do";

    private ShushuLogHelper() {
    }

    private static class ShushuLogHelperHolder {
        private static final ShushuLogHelper instance = new ShushuLogHelper();
    }

    public static ShushuLogHelper getInstance() {
        return ShushuLogHelperHolder.instance;
    }

    public void doSdkIronSourceLogReport(Activity activity, String json, final Callable<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelType", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        params.put("data", json);
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getPayUrl() + SHUSHU_REPORT_URL, params, new Callable<String>() {
            @Override
            public void call(String result) {
                // The callback is optional; the report is sent either way.
                if (callback != null) {
                    callback.call(result);
                }
            }
        });
    }
}
