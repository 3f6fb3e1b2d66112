package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * A plug of the SDK: PlugManager creates it, hands it the game's global listener, inits it and
 * starts it by name for the game.
 */
public abstract class ToolPlug {

    public abstract void setGlobalNotificationListener(Callable<Object> callback);

    public abstract void init(Context context);

    public void start(Context context, Callable<Object> callable, String param) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " start: " + param);
    }

    public void eventReport(Context context, String eventKey, String eventValue, Callable<Object> callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " event: " + eventKey + "=" + eventValue);
    }

    public void close() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " close");
    }
}
