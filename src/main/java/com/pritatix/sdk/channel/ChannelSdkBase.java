/*
 * Holds the server side shared by channels: login verify, order creation and pay notify go to the
 * SDK server through HttpUtils. Each outcome becomes a Message on this handler, which is bound to
 * the main looper, so the game's IPritaTixCallback runs on the main thread. A subclass supplies
 * the login and pay flows, sets the verify and notify paths and the game callback, and plugs into
 * the shared steps through IChannelLoginData and IChannelPayData. generateOrder hands a successful
 * order to the subclass's doChannelPay.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of a channel: the login verify, order and pay notify calls to the SDK's server, and the
 * messages to the game. A message sent through this handler reaches the game's callback with its
 * what and its data.
 */
public abstract class ChannelSdkBase extends Handler {
    protected Activity mActivity;
    protected String mPritatixNo;
    protected String mGame;
    /**
     * Set from the order answer in generateOrder and read when payNotify2Server reports success,
     * so only the latest order's product is remembered.
     */
    protected String mProductId;
    /**
     * Sent as channelType in the verify and pay queries; stays 0 unless a subclass sets it.
     */
    protected int mChannelType;
    protected int mResponseType;
    protected int mPayNotifyType;
    // 0 login, 1 bind
    protected int mAction;
    /**
     * Path appended to getLoginUrl() in loginVerify; it must be set before loginVerify runs.
     */
    protected String mLoginVerifyUrl;
    /**
     * Path appended to getPayUrl() in payNotify2Server; it must be set before a notify is posted.
     */
    protected String mPayNotifyUrl;
    /**
     * Source of the cid that getVerifyParams adds; while null, the cid key is left out.
     */
    protected UserBean mLoginUser;
    /**
     * Receives every message sent by notifyGame; while it is null, handleMessage drops them.
     */
    protected IPritaTixCallback mIPritaTixCallback;

    public ChannelSdkBase(Activity activity, String pritatixNo) {
        // Bound to the main looper, so handleMessage, and the game's callback with it, runs on the
        // main thread whichever thread sends the message.
        super(Looper.getMainLooper());
        mActivity = activity;
        mPritatixNo = pritatixNo;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives while no callback is set is lost, not kept for later.
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.callback(msg.what, msg.getData());
        }
    }

    /**
     * obtainMessage targets this handler, so sendToTarget queues the what and the bundle for
     * handleMessage; with a null bundle, Message.getData hands the game an empty Bundle.
     */
    private void notifyGame(int what, Bundle bundle) {
        Message msg = obtainMessage(what);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public abstract void init(Callable<Boolean> callback);

    /**
     * Only logs the class name; PritatixSDK.init calls it right after init.
     */
    public void initSuccessCallback() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, getClass().getSimpleName() + " init success");
    }

    public void changeContext(Activity activity) {
        mActivity = activity;
    }

    public abstract void doSdkLogin(IPritaTixCallback pritatixCallback);

    public abstract void onLoginSuccess(Bundle bundle);

    public abstract void doSdkLogout(IPritaTixCallback pritatixCallback);

    public abstract void doSdkSwitchAccount(IPritaTixCallback pritatixCallback);

    public abstract void doSdkBindAccount(IPritaTixCallback pritatixCallback);

    public abstract void doSdkQuit(IPritaTixCallback pritatixCallback);

    public abstract boolean isFastLogin();

    public abstract void doSdkPay(String jsonParam, IPritaTixCallback pritatixCallback);

    public abstract void doSdkPay(Map map);

    public abstract void doChannelPay(Bundle args);

    public abstract void outAppPayNotify2Server(String productId, String developerPayload);

    public abstract void getChannelExtInfo(String data, Callable<String> callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public interface IChannelLoginData {
        Bundle onLoginVerify(Map loginVerifyMap);
    }

    public interface IChannelPayData {
        /** A null Bundle stops the order here. */
        Bundle onGenerateOrder(Map<String, String> generateOrderMap);
    }

    /**
     * Base login query: game and mChannelType always, cid only while a user is held. For example,
     * game "g", type 1 and no user give just the keys game and channelType.
     */
    protected Map<String, Object> getVerifyParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("game", mGame);
        map.put("channelType", mChannelType);
        if (mLoginUser != null) {
            map.put("cid", mLoginUser.getCid());
        }
        return map;
    }

    protected String loginFormat(Map<String, Object> map) {
        return HttpUtils.toQuery(map);
    }

    /**
     * Copies the caller's map before adding game and channelType, so the caller's map is left
     * untouched and these two keys replace any of the same name.
     */
    protected String payFormat(Map map) {
        Map<String, Object> params = new HashMap<>(map);
        params.put("game", mGame);
        params.put("channelType", mChannelType);
        return HttpUtils.toQuery(params);
    }

    /** A json object (the game's pay params or a server answer) as a Map, or null. */
    protected Map getPayForeignParams(String json) {
        // The type token asks for string values, so both the game's pay json and server answers
        // are read as String-to-String maps; any parse exception becomes null.
        try {
            return JsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "pay params: " + e.getMessage());
            return null;
        }
    }

    protected void loginVerify(String query, final IChannelLoginData loginData) {
        // The full url is the login base url plus mLoginVerifyUrl, requested by GET with the
        // query.
        HttpUtils.asyncGet(SdkConfigManager.getInstanse().getLoginUrl() + mLoginVerifyUrl, query, new Callable<String>() {
            @Override
            public void call(String result) {
                // The same localized toast text goes with each failure below.
                String toast = ResUtil.getLocalString("lt_android_login_auth_fail_msg");
                // Three failures are told apart: no answer, an answer that does not parse as a
                // json object, and an object whose status is not STATUS_SUCCESS; only the last
                // passes the server's message on.
                if (PreCheck.isAnyBlank(result)) {
                    loginFailNotify(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL, "login verify: no answer", toast);
                    return;
                }
                Map<String, String> map = getPayForeignParams(result);
                if (map == null) {
                    loginFailNotify(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION, "login verify: " + result, toast);
                    return;
                }
                if (!BaseConstantUtil.STATUS_SUCCESS.equals(map.get(BaseConstantUtil.STATUS))) {
                    loginFailNotify(BaseConstantUtil.STATUS_LOGIN_ERROR, map.get("message"), toast);
                    return;
                }
                // The subclass turns the server's map into the Bundle; notifyGame only queues the
                // message, so the game's callback may run after onLoginSuccess, which gets the
                // same Bundle.
                Bundle bundle = loginData.onLoginVerify(map);
                notifyGame(BaseConstantUtil.MSG_LOGIN_SUCCESS, bundle);
                onLoginSuccess(bundle);
            }
        });
    }

    protected void loginFailNotify(int code, String msg, String toast) {
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "login fail " + code + ": " + msg);
        // A blank toast shows nothing; the game still gets MSG_LOGIN_FAIL with code and msg.
        if (!PreCheck.isAnyBlank(toast)) {
            Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        notifyGame(BaseConstantUtil.MSG_LOGIN_FAIL, bundle);
    }

    protected void generateOrder(String query, final IChannelPayData payData) {
        // Order creation also goes by GET, to the pay base url plus CREATE_ORDER_URL.
        HttpUtils.asyncGet(SdkConfigManager.getInstanse().getPayUrl() + BaseConstantUtil.CREATE_ORDER_URL, query, new Callable<String>() {
            @Override
            public void call(String result) {
                // An answer that does not parse fails the pay, with the raw answer appended to the
                // localized message.
                Map<String, String> map = getPayForeignParams(result);
                if (map == null) {
                    payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ": " + result);
                    return;
                }
                // The subclass sees the answer before its status is checked; a null return ends
                // the order here, with no fail message to the game.
                Bundle bundle = payData.onGenerateOrder(map);
                if (bundle == null) {
                    return;
                }
                // After that a non-success status fails the pay with the server's message.
                if (!BaseConstantUtil.STATUS_SUCCESS.equals(map.get(BaseConstantUtil.STATUS))) {
                    payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ": " + map.get("message"));
                    return;
                }
                // The pritatixNo from the answer goes into the bundle, and the product id is kept
                // in mProductId for the success message that payNotify2Server sends later.
                bundle.putString("pritatixNo", map.get("pritatixNo"));
                mProductId = bundle.getString("productId");
                doChannelPay(bundle);
            }
        });
    }

    /**
     * Posts a purchase (params in query form) to the pay notify url; a failed notify is sent
     * again until times runs out.
     */
    protected void payNotify2Server(final String params, final String jsonParams, final int times, final Callable<String> callback) {
        // params arrives in query form and is split back into a map for the POST: "a=1&b=x=y"
        // gives a to 1 and b to x=y, since only the first '=' splits; a pair with no '=' or with
        // an empty key is dropped.
        final Map<String, Object> map = new HashMap<>();
        for (String pair : params.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        HttpUtils.asyncPost(SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl, map, new Callable<String>() {
            @Override
            public void call(String result) {
                Map<String, String> answer = getPayForeignParams(result);
                // Success means a parsed answer with STATUS_SUCCESS; a given callback then gets
                // the raw answer, and the game gets MSG_PAY_SUCCESS only when there is no
                // callback.
                if (answer != null && BaseConstantUtil.STATUS_SUCCESS.equals(answer.get(BaseConstantUtil.STATUS))) {
                    if (callback != null) {
                        callback.call(result);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", mProductId);
                        // The order number told to the game is the developerPayload entry of the
                        // posted params, or null when there is none.
                        bundle.putString("pritatixNo", (String) map.get("developerPayload"));
                        notifyGame(BaseConstantUtil.MSG_PAY_SUCCESS, bundle);
                    }
                } else if (times > 1) {
                    payNotify2Server(params, jsonParams, times - 1, callback);
                } else {
                    payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ": " + result);
                }
            }
        });
    }

    /**
     * Pay failures carry only a msg string, with no code as login failures have.
     */
    protected void payFailNotify(String msg) {
        BaseUtil.logErrorMsg(ConstantUtil.TAG, "pay fail: " + msg);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        notifyGame(BaseConstantUtil.MSG_PAY_FAIL, bundle);
    }

    /** A purchase made outside the app: the game decides when to deliver it. */
    protected void outAppPayNotifyGame(String productId, String orderId) {
        // MSG_NOTIFY carries productId and orderId; nothing is sent to the server here.
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        notifyGame(BaseConstantUtil.MSG_NOTIFY, bundle);
    }
}
