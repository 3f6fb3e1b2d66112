/*
 * Reports ad events to the SDK server: sdkReport posts the json, with the game and channel type
 * from the properties, to the pay base url plus the report path, and only logs the answer.
 */
package com.pritatix.sdk.flying;

import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class FlyingADLogHelper {
    /**
     * Appended to getPayUrl(), so reports go to the pay server.
     */
    private static final String FLYING_REPORT_URL = "/log/flyingAdReport.do";

    private Context mContext;

    private FlyingADLogHelper() {
    }

    private static class FlyingADLogHelperHolder {
        private static final FlyingADLogHelper instance = new FlyingADLogHelper();
    }

    public static FlyingADLogHelper getInstance() {
        return FlyingADLogHelperHolder.instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the activity, so the shared instance holds no
        // activity.
        mContext = context.getApplicationContext();
    }

    // callable is the game's ad callback; the report's answer is only logged, never passed to it.
    public void sdkReport(Context context, String json, Callable<Object> callable) {
        // game and channelType come from the properties, not from the Context given to the call.
        Map<String, Object> params = new HashMap<>();
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelType", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        params.put("data", json);
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getPayUrl() + FLYING_REPORT_URL, params, new Callable<String>() {
            @Override
            public void call(String result) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "flying report result: " + result);
            }
        });
    }
}
