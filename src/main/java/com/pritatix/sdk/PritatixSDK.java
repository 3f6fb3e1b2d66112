/*
 * Holds one process-wide SDK object that the game drives. init builds the Google Play channel from
 * the configured pritatixNo, then starts PlugManager with the same activity. Account and pay calls
 * go straight to the channel and plug calls go to PlugManager. The activity's lifecycle calls go
 * to both, the channel first where it has a hook. init must run before any other method, since
 * mChannel stays null until then; changeContext swaps the activity held here and in the channel.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The class the game calls: it starts the channel and the plugs and passes the game's calls and
 * the activity's lifecycle on to them.
 */
public class PritatixSDK {
    /**
     * Read by getContext, helper and startPlug, so changeContext must keep it current when the
     * game moves to another activity.
     */
    private Activity mActivity;
    /**
     * Null until init, so any forwarding call made before init throws NullPointerException.
     */
    private ChannelSdkBase mChannel;

    private PritatixSDK() {
    }

    /**
     * The holder class loads, and so builds INSTANCE, only on the first getInstance call; the JVM
     * runs that class init once, even across threads.
     */
    private static class PritatixSDKHolder {
        private static final PritatixSDK INSTANCE = new PritatixSDK();
    }

    public static PritatixSDK getInstance() {
        return PritatixSDKHolder.INSTANCE;
    }

    /** The context the game gave at init, for the static helpers. */
    public Context getContext() {
        return mActivity;
    }

    /**
     * Starts the Google Play channel and the plugs. The init callback hears true once the channel
     * is ready; the global listener hears the plugs' notices.
     */
    public void init(Activity activity, Callable<Boolean> initCallback, Callable<Object> globalListener) {
        mActivity = activity;
        // The channel is always Google Play here; its pritatixNo comes from the properties key
        // "pritatixNo".
        mChannel = new GoogleplaySdkUser(activity, PropertiesUtil.getPropertiesValue("pritatixNo"));
        // The channel gets the init callback first and then logs its own success; the plugs start
        // only after both.
        mChannel.init(initCallback);
        mChannel.initSuccessCallback();
        PlugManager.getInstance().init(activity, globalListener);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "PritatixSDK init done");
        // A null initCallback is allowed; init then finishes without telling anyone.
        if (initCallback != null) {
            initCallback.call(true);
        }
    }

    public void changeContext(Activity activity) {
        mActivity = activity;
        mChannel.changeContext(activity);
    }

    public void login(IPritaTixCallback callback) {
        mChannel.doSdkLogin(callback);
    }

    public void logout(IPritaTixCallback callback) {
        mChannel.doSdkLogout(callback);
    }

    public void switchAccount(IPritaTixCallback callback) {
        mChannel.doSdkSwitchAccount(callback);
    }

    public void bindAccount(IPritaTixCallback callback) {
        mChannel.doSdkBindAccount(callback);
    }

    public void quit(IPritaTixCallback callback) {
        mChannel.doSdkQuit(callback);
    }

    public void pay(String jsonParam, IPritaTixCallback callback) {
        mChannel.doSdkPay(jsonParam, callback);
    }

    public void pay(Map map) {
        mChannel.doSdkPay(map);
    }

    /** Product info: {"productInfo":[ids]} answers the details of those products. */
    public void getChannelExtInfo(String data, Callable<String> callback) {
        mChannel.getChannelExtInfo(data, callback);
    }

    /** Sends a reward item bought outside the app, that the game was told of, to the server. */
    public void outAppPayNotify2Server(String productId, String developerPayload) {
        mChannel.outAppPayNotify2Server(productId, developerPayload);
    }

    /**
     * Plugs always launch from the activity held here, not from one the caller picks.
     */
    public void startPlug(String name, Callable<Object> callable, String param) {
        PlugManager.getInstance().startPlug(name, mActivity, callable, param);
    }

    /** Opens the help page in the browser. */
    public void helper(String type, String roleId, String serverId, Callable<Boolean> callback) {
        // game comes from the properties and the other three values from the caller;
        // HttpUtils.toQuery turns them into the query appended after "?" to the helperUrl
        // property.
        Map<String, Object> params = new HashMap<>();
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("type", type);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        Uri uri = Uri.parse(PropertiesUtil.getPropertiesValue("helperUrl") + "?" + HttpUtils.toQuery(params));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the browser in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean opened = true;
        // With no app to view the url, startActivity throws; the error is logged and opened
        // becomes false instead of the exception reaching the game.
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "no browser for " + uri);
            opened = false;
        }
        // The callback hears true when the browser intent started and false when none was found.
        if (callback != null) {
            callback.call(opened);
        }
    }

    public void onStart() {
        mChannel.onStart();
        PlugManager.getInstance().onStart();
    }

    /**
     * Resume, pause and new intents go only to the plugs; the channel base has no hooks for them.
     */
    public void onResume() {
        PlugManager.getInstance().onResume();
    }

    public void onPause() {
        PlugManager.getInstance().onPause();
    }

    public void onStop() {
        mChannel.onStop();
        PlugManager.getInstance().onStop();
    }

    public void onDestroy() {
        mChannel.onDestroy();
        PlugManager.getInstance().onDestroy();
    }

    /**
     * The same request code, result code and data go first to the channel, then to PlugManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChannel.onActivityResult(requestCode, resultCode, data);
        PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        PlugManager.getInstance().onNewIntent(intent);
    }
}
