/*
 * Builds a signed ad-log report and posts it to the ad-log path under the pay URL; the server's
 * answer is only logged.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReportUtil {
    private static final String AD_LOG_URL = "/log/adLogReport.do";

    public static Map<String, Object> makeEventReportAdLog(Context context, String json) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // Seconds since the epoch, truncated: 1700000000987 ms gives "1700000000".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("game", game);
        map.put("channelType", channelType);
        map.put("time", time);
        map.put("data", json);
        // The sign is the lowercase hex MD5 of game, channelType, time, json and the key, joined
        // in that order with no separator, so a null game or channel type enters it as the text
        // "null".
        map.put("sign", MD5Util.getMD5(game + channelType + time + json + BaseConstantUtil.REPORT_SIGN_KEY).toLowerCase());
        return map;
    }

    public static void doReportAdLog(Map<String, Object> map) {
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getPayUrl() + AD_LOG_URL, map, new Callable<String>() {
            @Override
            public void call(String result) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "ad log report result: " + result);
            }
        });
    }
}
