/*
 * Connects game requests to IronSource rewarded-video ads and reports ad events back as JSON
 * callbacks. `init` reads the plug config (an on/off switch and an app key), registers the
 * rewarded-video listener, starts IronSource's asynchronous initialization and creates a
 * four-thread pool. `start` validates a JSON-string or map request, stores the callback and
 * request fields, then hands the work to the pool, where the request is rejected until IronSource
 * has reported init complete. The request either answers an availability query at once or asks
 * IronSource to show an ad, whose progress then arrives through the listener. Listener events go
 * to the two reporting helpers and to the most recently stored callback and param; availability
 * changes also reach the global callback.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.flying.FlyingADLogHelper;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.shushu.ShushuLogHelper;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * ironsource广告插件
 */
public class OfficialSeaAd extends ToolPlug implements PlugManager.IActivityActionListener {
    /**
     * Values for the "status" field of every callback JSON built by notifyGame.
     */
    private final String STATUS_SYSTEM_ERROR = "0";//系统内异常
    private final String STATUS_SUCCESS = "1";//操作成功
    private final String STATUS_FAIL = "-1";//操作异常
    private final String STATUS_CLOSE = "30";//当前功能不可用
    private final String STATUS_UNKNOWN = "-2";//未知错误
    private final String STATUS_PARAMS_ERROR = "2";//传入参数错误

    private final String MESSAGE_SUCCESS = "success";

    /**
     * Value of the request's adPlatform that selects IronSource; other values pass isOpen but
     * execMethod rejects them.
     */
    private final String PLATFORM_IRONSOURCE = "1";

    private final String TYPE_IRONSOURCE_R_VID = "1";
    /**
     * Created in init and shut down in close; if start runs before init, execute throws on null,
     * and start's catch replies with STATUS_FAIL.
     */
    private ExecutorService mExecutor = null;


    /**
     * Cast to Activity for IronSource init, onResume/onPause and the shushu report, so those calls
     * expect an Activity; a cast failure is caught locally in each.
     */
    private Context mContext;

    private String mGame = "";
    private String mChannelId = "";

    /**
     * Starts true in init and becomes false only when the plug config's ironSourceStatus is "0";
     * consulted by isOpen for platform "1".
     */
    private boolean mIronSourceIsOpen;
    private String mIronSourceAppKey;
    //ironsource插件是否初始化完成
    private boolean mIsIronSourceInitComplete;


    /**
     * These four hold the last accepted request; the report helpers and every listener event read
     * them, so a newer start call relabels events of an ad already showing.
     */
    private String mGameParam = "";
    private String mAdType = "";
    private String mAdPlace = "";
    private String mSid = "";

    /**
     * Set by setGlobalNotificationListener; only onRewardedVideoAvailabilityChanged writes to it.
     */
    private Callable<Object> mGlobalCallback;

    /**
     * Callback of the last request that passed the param checks; listener events answer here, and
     * notifyGame skips the call while it is null.
     */
    private Callable<Object> mCallable = null;


    @Override
    public void setGlobalNotificationListener(Callable<Object> callback){
        mGlobalCallback = callback;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        PlugManager.getInstance().registerActivityActionListener(this);
        // Default is enabled, so a missing or empty plug config leaves IronSource usable.
        mIronSourceIsOpen = true;

        try {
            mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
            mChannelId = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

            // Config section named "officialSeaAd"; when absent or empty, mIronSourceAppKey stays
            // null and is passed to IronSource.init as is.
            Map<String, Object> paramsMap = SdkConfigManager.getInstanse().getPlugConfig("officialSeaAd");
            if (paramsMap != null && paramsMap.size() > 0) {
                String ironSourceStatus = String.valueOf(paramsMap.get("ironSourceStatus"));//0 关闭 其他打开
                if ("0".equals(ironSourceStatus)) {
                    mIronSourceIsOpen = false;
                }
                mIronSourceAppKey = String.valueOf(paramsMap.get("ironSourceKey"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "OfficialSeaAd初始化失败:" + e.getMessage());
        }


        try {
            FlyingADLogHelper.getInstance().init(mContext);

            // The listener is attached before IronSource.init; it holds the only path by which
            // show requests and availability changes reach the game.
            IronSource.setRewardedVideoListener(mRewardedVideoListener);
            // Init-time report with status 1; no request has arrived yet, so adType, place and sid
            // are still empty strings and mCallable is null.
            flyingReport(1, "1", null);
            shushuReport(1, "1", null);
            // Initialization completes asynchronously; ironSourceExec answers every request with
            // STATUS_FAIL until the callback below has run.
            IronSource.init((Activity) mContext, mIronSourceAppKey, new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    mIsIronSourceInitComplete = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "OfficialSeaAd 第三方广告插件初始化失败:" + e.getMessage());
        }

        //创建线程池
        mExecutor = Executors.newFixedThreadPool(4);

    }

    @Override
    public void start(Context context, final Callable<Object> callable, final String param) {
        super.start(context, callable, param);

        try {
            // With no callable there is nowhere to reply, so the request is dropped after logging.
            if (callable == null) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "传入回调为空！");
                return;
            }

            if (PreCheck.isAnyBlankOrNull(param)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "param 参数不能为空！");
                notifyGame(STATUS_PARAMS_ERROR, "param 参数不能为空！", "", callable);
                return;
            }

            // Stored before the remaining checks, so even a request rejected below becomes the
            // target of later listener events.
            mCallable = callable;
            mGameParam = param;

            Map<String, Object> paramsMap = getParams(param);
            if (paramsMap == null || paramsMap.size() < 1) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "参数解析异常，请检查！");
                notifyGame(STATUS_PARAMS_ERROR, "参数解析异常，请检查！", param, callable);
                return;
            }

            final String adPlatform = String.valueOf(paramsMap.get("adPlatform"));//1:ironSource
            final String adType = String.valueOf(paramsMap.get("adType"));//1:激励视频
            final String business = String.valueOf(paramsMap.get("business"));//1:查询广告是否可播放 2:播放广告
            final String place = String.valueOf(paramsMap.get("place"));//广告放置名称
            final String sid = String.valueOf(paramsMap.get("sid"));//广告sid，用于上报

            // The on/off switch is checked before the blank checks, so a disabled platform answers
            // status "30" first.
            if (!isOpen(adPlatform)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "功能不可用:" + adPlatform);
                notifyGame(STATUS_CLOSE, "功能不可用:" + adPlatform, param, callable);
                return;
            }

            if (PreCheck.isAnyBlankOrNull(adPlatform)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "adPlatform为空！");
                notifyGame(STATUS_PARAMS_ERROR, "adPlatform为空！", param, callable);
                return;
            }

            if (PreCheck.isAnyBlankOrNull(adType)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "adType为空！");
                notifyGame(STATUS_PARAMS_ERROR, "adType为空！", param, callable);
                return;
            }


            if (PreCheck.isAnyBlankOrNull(business)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "business为空！");
                notifyGame(STATUS_PARAMS_ERROR, "business为空！", param, callable);
                return;
            }

            // Business "1" only queries availability and needs no placement; any other value must
            // carry both place and sid.
            if (!"1".equals(business)) {
                if (PreCheck.isAnyBlankOrNull(place)) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "place为空！");
                    notifyGame(STATUS_PARAMS_ERROR, "place为空！", param, callable);
                    return;
                }

                if (PreCheck.isAnyBlankOrNull(sid)) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "sid为空！");
                    notifyGame(STATUS_PARAMS_ERROR, "sid为空！", param, callable);
                    return;
                }
            }
            // Copied to fields only after every check passes; the report helpers read them, not
            // the arguments.
            mAdType = adType;
            mAdPlace = place;
            mSid = sid;

            //在子线程中运行
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so the IronSource calls and the reply to the game
                    // happen off the calling thread.
                    execMethod(adPlatform, adType, business, place, sid, param, callable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "start 发生异常！");
            notifyGame(STATUS_FAIL, "start 发生异常！", param, callable);
        }
    }

    @Override
    public void eventReport(Context context, String eventKey, String eventValue, Callable<Object> callable) {
        super.eventReport(context, eventKey, eventValue, callable);
    }

    @Override
    public void close() {
        // Shutdown lets queued tasks finish but accepts no new ones; a start after close fails in
        // execute and is answered with STATUS_FAIL.
        super.close();
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        PlugManager.getInstance().unregisterActivityActionListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Forwards the host activity's resume to IronSource; exceptions are printed and swallowed so
     * the lifecycle chain continues.
     */
    @Override
    public void onResume() {
        try {
            //ironSource
            if (mContext != null) {
                IronSource.onResume((Activity) mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the pause, with the same swallowing of exceptions as onResume.
     */
    @Override
    public void onPause() {
        try {
            if (mContext != null) {
                IronSource.onPause((Activity) mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Returning false leaves the intent for other listeners.
        return false;
    }

    /**
     * Only platform "1" can be switched off; every other value counts as open and is rejected
     * later by execMethod as unsupported.
     */
    private boolean isOpen(String pName) {
        boolean isOpen = false;
        switch (pName) {
            case PLATFORM_IRONSOURCE://ironsource
                isOpen = mIronSourceIsOpen;
                break;
            default:
                isOpen = true;
                break;
        }
        return isOpen;
    }

    /**
     * Runs on the executor; any exception from the platform branch is turned into a STATUS_FAIL
     * reply instead of being lost on the pool thread.
     */
    private void execMethod(String adPlatform, String adType, String business, String place, String sid, String param, Callable<Object> callable) {
        try {
            switch (adPlatform) {
                case PLATFORM_IRONSOURCE: //ironsource
                    ironSourceExec( adType, business, place, sid, param, callable);
                    break;
                default:
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "当前不支持该广告平台");
                    notifyGame(STATUS_FAIL, "当前不支该该广告平台", param, callable);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "执行出现异常！");
            notifyGame(STATUS_FAIL, "执行出现异常！", param, callable);
        }

    }


    //ironSource
    private void ironSourceExec(String adType, String business, String place, String sid, String param, Callable<Object> callable) {

        // Guard against requests arriving before IronSource's init callback; the game must retry
        // later.
        if (!mIsIronSourceInitComplete) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "ironsource初始化尚未完成");
            notifyGame(STATUS_FAIL, "ironsource初始化尚未完成", param, callable);
            return;
        }

        BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | for ironSource");

        switch (adType) {
            case TYPE_IRONSOURCE_R_VID://激励视频
                // Business "1" answers immediately, and "2" answers through the listener. Any
                // other business value is answered as a parameter error.
                if ("1".equals(business)) {
                    // The answer goes into data as code "1" or "0" under overall status "1", so
                    // the game reads data.code, not status, to learn availability.
                    boolean isAvailableRVideo = IronSource.isRewardedVideoAvailable();

                    Map<String, String> retMap = new HashMap<>();
                    if (isAvailableRVideo) {
                        retMap.put("code", "1"); //1:可以播放
                        retMap.put("msg", "广告可以播放");
                    } else {
                        retMap.put("code", "0");//0:不可以
                        retMap.put("msg", "广告不能播放");
                    }
                    notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, param, retMap, callable);
                } else if ("2".equals(business)) {
                    // Show-request report with status 3 is sent before the call, whether or not
                    // the show succeeds.
                    flyingReport(3, "1", null);
                    shushuReport(3, "1", null);
                    try {
                        // Returns without a result; opened, rewarded, closed or failed outcomes
                        // arrive later through mRewardedVideoListener.
                        IronSource.showRewardedVideo(place);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyGame(STATUS_FAIL, "IronSource.showRewardedVideo发生异常", param, callable);
                    }
                } else {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "不存在对应的business:" + business);
                    notifyGame(STATUS_PARAMS_ERROR, "不存在对应的business:" + business, param, callable);
                }
                break;

            default:
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "不存在对应的adType:" + adType);
                notifyGame(STATUS_PARAMS_ERROR, "不存在对应的adType:" + adType, param, callable);
                break;
        }
    }

    /**
     * Shorthand for replies with no extra data; the data object then holds only "param".
     */
    private void notifyGame(String status, String message, String param, Callable<Object> callback) {
        notifyGame(status, message, param, null, callback);
    }

    /**
     * Builds {"status":s,"message":m,"data":{...entries of data...,"param":param}}, with a blank
     * message written as "". For example, a query reply becomes
     * {"status":"1","message":"success","data":{"code":"1","msg":"...","param":"<request>"}}.
     */
    private void notifyGame(String status, String message, String param, Object data, Callable<Object> callback) {
        try {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("status", status);
            if (PreCheck.isAnyBlankOrNull(message)) {
                retMap.put("message", "");
            } else {
                retMap.put("message", message);
            }
            Map<String, Object> dataMap = null;
            if (data != null) {
                // A Map argument comes back from getParams as the same object, so the "param"
                // entry below is added to the caller's map.
                dataMap = getParams(data);
            }
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            dataMap.put("param", param);

            retMap.put("data", dataMap);

            if (callback != null) {
                callback.call(JsonUtil.getInstanceNoCode().toJson(retMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("status", STATUS_FAIL);
            retMap.put("message", "回调异常，请检查传入的context是否是Activity或者重试");
            Map<String, Object> paramsMap = getParams(data);
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }

            paramsMap.put("param", param);

            retMap.put("data", paramsMap);
            if (callback != null) {
                callback.call(JsonUtil.getInstanceNoCode().toJson(retMap));
            }
        }
    }




    /*
     * 上报
     */
    private void flyingReport(int status, String adPlatform, String extend) {
        // Status codes sent: 1 init, 2 available, 3 show requested, 4 opened, 5 closed, 7 show
        // failed, 8 clicked, 10 rewarded; ad fields come from the last accepted request.
        try {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("status", status);
            retMap.put("adPlatform", adPlatform);
            retMap.put("adType", mAdType);
            retMap.put("place", mAdPlace);
            retMap.put("sid", mSid);
            retMap.put("extend", extend);
            // Passes mCallable, which is null until a request has passed start's param checks.
            FlyingADLogHelper.getInstance().sdkReport(mContext, JsonUtil.getInstanceNoCode().toJson(retMap), mCallable);
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "OfficialSeaAd | 飞天上报发生异常");
        }
    }

    /**
     * Same payload as flyingReport plus logType "OfficialSeaAd"; the helper's callback does
     * nothing, so report results are ignored.
     */
    private void shushuReport(int status, String adPlatform, String extend) {
        try {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("status", status);
            retMap.put("adPlatform", adPlatform);
            retMap.put("adType", mAdType);
            retMap.put("place", mAdPlace);
            retMap.put("sid", mSid);
            retMap.put("extend", extend);
            retMap.put("logType", "OfficialSeaAd");
            // Casts mContext to Activity; a failed cast lands in the catch below and only logs.
            ShushuLogHelper.getInstance().doSdkIronSourceLogReport((Activity) mContext, JsonUtil.getInstanceNoCode().toJson(retMap), new Callable<Object>() {
                @Override
                public void call(Object o) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "OfficialSeaAd | shushu上报发生异常");
        }
    }

    /**
     * Normalizes a request to a map: a String is parsed as a JSON object, a Map is returned as the
     * same object, and null, other types or a JSON parse failure give null. For example,
     * {"adPlatform":1,"business":"2"} becomes {"adPlatform":"1","business":"2"}.
     */
    private Map<String, Object> getParams(Object data) {
        try {
            if (data == null) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "data 不能为空！");
                return null;
            }
            Map<String, Object> hashMap = null;
            if (data instanceof String) {
                JSONObject json = new JSONObject((String) data);
                hashMap = jsonToHashMap(json);
            } else if (data instanceof Map) {
                hashMap = (Map<String, Object>) data;
            } else {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "data 必须为map对象或者json字符串！");
                return null;
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Flattens only the top level: optString turns each value, including numbers and nested
     * objects, into its text, so every value in the result is a String.
     */
    private Map<String, Object> jsonToHashMap(JSONObject json) throws Exception {
        Map<String, Object> hashMap = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hashMap.put(key, json.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Each event logs, optionally reports, then answers mCallable with status "1" and the event in
     * data.code: 3 opened, 5 closed, 1/0 availability, 8 started, 7 ended, 2 rewarded, 6 show
     * failed, 4 clicked.
     */
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        /*
         * 激励视频广告已打开
         */
        @Override
        public void onRewardedVideoAdOpened() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdOpened");
            flyingReport(4, "1", null);
            shushuReport(4, "1", null);
            HashMap<String, Object> retMap = new HashMap<>();
            retMap.put("code", "3");//显示广告
            retMap.put("msg", "显示广告");
            // mGameParam is the last accepted request's param, echoed so the game can match the
            // event to its request.
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }

        /*
         * 激励视频广告已关闭
         */
        @Override
        public void onRewardedVideoAdClosed() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdClosed");
            flyingReport(5, "1", null);
            shushuReport(5, "1", null);
            HashMap<String, Object> retMap = new HashMap<>();
            retMap.put("code", "5");//关闭广告
            retMap.put("msg", "关闭广告");
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }


        /*
         * 广告可用状态变化，同时通知全局回调
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAvailabilityChanged,available: " + available);
            HashMap<String, String> retMap = new HashMap<>();
            if (available) {
                retMap.put("code", "1");//广告可以播放
                retMap.put("msg", "广告可以播放");
                // Only a change to available is reported; a change to unavailable just notifies
                // the game.
                flyingReport(2, "1", null);
                shushuReport(2, "1", null);
            } else {
                retMap.put("code", "0");//广告不能播放
                retMap.put("msg", "广告不能播放");
            }
            // Sent even when no show is pending; with no earlier request, mCallable is null and
            // notifyGame skips the call.
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);

            if(mGlobalCallback != null){
                HashMap<String, Object> globalMap = new HashMap<>();
                globalMap.put("cType", "AdIronsourceVideoNotify");
                // The boolean is written as a JSON boolean, unlike the string codes used in the
                // per-request replies.
                globalMap.put("available", available);
                mGlobalCallback.call(JsonUtil.getInstanceNoCode().toJson(globalMap));
            }
        }

        /*
        * 视频开始播放
        */
        @Override
        public void onRewardedVideoAdStarted() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdStarted");
            HashMap<String, String> retMap = new HashMap<>();
            retMap.put("code", "8");//广告开始播放
            retMap.put("msg", "广告开始播放");
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }

        /*
        * 视频播放结束
        */
        @Override
        public void onRewardedVideoAdEnded() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdEnded");
            HashMap<String, String> retMap = new HashMap<>();
            retMap.put("code", "7");//广告播放完成
            retMap.put("msg", "广告播放完成");
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }

        /*
         * 用户看完视频，应发放奖励
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdRewarded,placement:" + placement);
            flyingReport(10, "1", null);
            shushuReport(10, "1", null);

            HashMap<String, Object> retMap = new HashMap<>();
            retMap.put("code", "2");//发放视频奖励状态
            retMap.put("msg", "发放视频奖励状态");
            // Placement details let the game grant the right reward; this event, not
            // onRewardedVideoAdEnded, signals that the reward is due.
            retMap.put("placementName", placement.getPlacementName());
            retMap.put("rewardName", placement.getRewardName());
            retMap.put("rewardAmount", placement.getRewardAmount());
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }

        /*
         * 激励视频展示失败
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdShowFailed,ironSourceError:" + error.toString());
            flyingReport(7, "1", error.toString());
            shushuReport(7, "1", error.toString());

            Map<String, String> retMap = new HashMap<>();
            retMap.put("code", "6");//广告播放失败
            retMap.put("msg", "广告播放失败：" + error.toString());
            // A show failure still uses status "1"; the failure is carried only by data.code "6"
            // and the error text in msg.
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }

        /*
        * 视频广告被点击
        */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "OfficialSeaAd | ironsource onRewardedVideoAdClicked,placement:" + placement);
            flyingReport(8, "1", null);
            shushuReport(8, "1", null);

            HashMap<String, Object> retMap = new HashMap<>();
            retMap.put("code", "4");//点击广告
            retMap.put("msg", "点击广告");
            retMap.put("placementName", placement.getPlacementName());
            retMap.put("rewardName", placement.getRewardName());
            retMap.put("rewardAmount", placement.getRewardAmount());
            // Carries the same placement details as the reward event, so the game can tell which
            // placement was clicked.
            notifyGame(STATUS_SUCCESS, MESSAGE_SUCCESS, mGameParam, retMap, mCallable);
        }
    };
}
