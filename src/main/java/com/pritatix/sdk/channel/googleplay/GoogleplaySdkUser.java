/*
 * Adapts Google Sign-In and Google Play Billing to the ChannelSdkBase channel contract. For login,
 * a sign-in intent is started, its result returns through onActivityResult, and it is either
 * verified by the server or routed to a bind check. For payment, doSdkPay generates a server
 * order, doChannelPay starts the purchase flow, and the BillingManager listener notifies the
 * server of each purchase and then consumes it. Products whose id ends in ".rew" are instead
 * stored in SharedPreferences and announced to the game. While a purchase result is pending, a
 * loading tip runs under a 90-second wait timer or a 15-second retry timer; on expiry a
 * no-response dialog offers help, finish or retry. init must run first, because it builds
 * mGoogleApiClient and both timers used by login, logout and the lifecycle hooks.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.overseaui.view.OverseaCommonDialog;
import com.pritatix.sdk.overseaui.view.OverseaShowTipDialogManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ChargeLogReportUtils;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleplaySdkUser extends ChannelSdkBase {
    /**
     * Request code for the sign-in activity; onActivityResult only handles results that carry this
     * code.
     */
    private static int RC_SIGN_IN = 2;
    /**
     * Static, so it is shared by every instance: setLoginType writes it and isFastLogin reads it.
     */
    private static boolean isFast = true;
    private BillingManager billingManager;
    private CountDownTimer mWaitCountDownTimer;
    private CountDownTimer mRetryCountDownTimer;
    /**
     * Set to true when a timer expires with no purchase result, and to false when
     * onPurchasesUpdated arrives. The value passed to closeLoading decides whether the no-response
     * dialog is shown or closed.
     */
    private volatile boolean isNoRes = false;
    private OverseaCommonDialog mPayNoResponseTipDialog;
    /**
     * Tags given to showLoading: mTagWait picks the 90-second wait timer and mTagRetry picks the
     * 15-second retry timer.
     */
    private final String mTagWait = "1";//等待
    private final String mTagRetry = "2";//重试
    /**
     * Marks that showLoading ran, so closeLoading cancels the timers only after a loading was
     * actually started.
     */
    private volatile boolean mIsShowedLoading = false;

    private static final String LOGIN_VERIFY_API = "googleplayLoginVerify";
    private Callable<Boolean> mInitCallback;
    /**
     * Holds the constructor's activity for SharedPreferences access; changeContext does not
     * replace it.
     */
    private Context mCtx;

    public GoogleplaySdkUser(Activity activity, String pritatixNo) {
        super(activity, pritatixNo);
        mCtx = activity;
    }

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void init(Callable<Boolean> callback) {
        mInitCallback = callback;
        mResponseType = 1;
        mPayNotifyType = 1;
        mChannelType = 1;
        // A URL configured under LOGIN_VERIFY_API takes precedence; the hard-coded path is used
        // only when neither the config nor an earlier value supplied one.
        if (SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null)
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        if (TextUtils.isEmpty(mLoginVerifyUrl))
            mLoginVerifyUrl = "/login/phoneLoginVerify/googleplayVerifySession.do";
        // Only defaulted when empty, so a notify URL already set on the base class is kept.
        if (TextUtils.isEmpty(mPayNotifyUrl))
            mPayNotifyUrl = "/pay/googleplayNotifyBack.do";
        // Requesting an ID token with this client id makes the signed-in account carry the token
        // that handleSignInResult sends for server verification.
        String clientId = ResUtil.getString(mActivity, "google_sign_client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // The null checks mean a repeated init keeps the existing timers instead of creating new
        // ones.
        if (mWaitCountDownTimer == null)
            mWaitCountDownTimer = new CountDownTimer(1000 * 90, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Once the activity is gone the timer cancels and discards itself, and
                    // showLoading then skips it because of its null check.
                    if (mActivity == null && mWaitCountDownTimer != null) {
                        mWaitCountDownTimer.cancel();
                        mWaitCountDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "WaitCountDownTimer onFinish ");
                    // No purchase result arrived in time, so closeLoading(true) dismisses the tip
                    // and opens the no-response dialog.
                    isNoRes = true;
                    closeLoading(isNoRes);
                }
            };
        if (mRetryCountDownTimer == null)
            mRetryCountDownTimer = new CountDownTimer(1000 * 15, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mActivity == null && mRetryCountDownTimer != null) {
                        mRetryCountDownTimer.cancel();
                        mRetryCountDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "RetryCountDownTimer onFinish");
                    isNoRes = true;
                    closeLoading(isNoRes);
                }
            };
    }

    @Override
    public void initSuccessCallback() {
        super.initSuccessCallback();
        // Billing is set up only after base init has succeeded, not inside init.
        initBillingService();
    }

    @Override
    public void changeContext(Activity activity) {
        super.changeContext(activity);
        // A new BillingManager is built so that purchase flows are bound to the new activity.
        initBillingService();
    }

    private void initBillingService() {
        billingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            // 自处理消耗型商品
            @Override
            public void onConsumeFinished(String token, int result) {
                // Consumption results are only reported to the charge log; no player-facing action
                // follows.
                chargeReport("ConsumeFinished", "resultCode:" + result, null);
            }

            // 所有应用内商品(消耗+非消耗)返回结果都从这里获得
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, String developerPayload) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, " result = " + billingResult.getResponseCode() + ":" + billingResult.getDebugMessage() + " -developerPayload:" + developerPayload);
                chargeReport("PurchasesUpdated", "responseCode:" + billingResult.getResponseCode(), billingResult);
                // Any purchase result, even one arriving after a timer expired, clears the
                // no-response state and closes the tip and dialog before the result is handled.
                isNoRes = false;
                closeLoading(isNoRes);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        // An OK result without a purchase list triggers a re-check of outstanding
                        // purchases instead of a server notify.
                        if (purchases == null) {
                            // 补单逻辑
                            billingManager.checkOutAppPurchase();
                        } else {
                            // Reward products are handed off by onPurchasesOutApp and skip both
                            // the server notify and the consume below.
                            for (Purchase purchase : purchases) {
                                // 发现有积分商品，直接通知游戏
                                if (onPurchasesOutApp(purchase))
                                    continue;

                                String signature = purchase.getSignature();
                                String data = purchase.getOriginalJson();
                                // Only PURCHASED purchases are sent to the server; any other state
                                // closes the order as failed. Both paths still reach the consume
                                // call.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // The token is the lowercase MD5 of developerPayload + raw
                                    // signature + G_1, and it must be computed before the
                                    // signature is URL-encoded on the next line.
                                    String token = MD5Util.getMD5(developerPayload + signature + BaseConstantUtil.G_1).toLowerCase();
                                    signature = URLEncoder.encode(signature, "UTF-8");
                                    // purchaseData embeds the original JSON as an object, while
                                    // dataSignature holds the URL-encoded signature as a string.
                                    String jsonParams = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", data, signature);
                                    String key = "data=" + data + "&sign=" + signature + "&developerPayload=" + developerPayload + "&token=" + token;
                                    payNotify2Server(key, jsonParams, 5,null);
                                } else {
                                    // 关单并提示玩家
                                    payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + purchase.getPurchaseState());
                                }
                                // If any earlier step throws, control jumps to the catch, so this
                                // purchase and any later ones in the list are not consumed.
                                billingManager.consumeAsync(purchase.getPurchaseToken());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, billingResult.getResponseCode() + "exception happened :" + e.getMessage());
                        // The failure is both reported to the charge log and surfaced to the game
                        // through payFailNotify.
                        chargeReport("PurchasesUpdatedException", billingResult.getResponseCode() + "," + e.getMessage(), null);
                        // 关单并提示玩家
                        payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
                    }
                } else {
                    try {
                        // The message carries the response code and Google's debug text; for
                        // example, a user cancel gives the localized failure text followed by
                        // ":1:" and the debug message.
                        String msg = ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + billingResult.getResponseCode() + ":" + billingResult.getDebugMessage();
                        // ITEM_ALREADY_OWNED: all owned inapp items are
                        // consumed so the same product can be bought again.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // 补单机制
                            billingManager.consumeAllPurchases("inapp");
                        }
                        // Every non-OK result, including a user cancel, shows a toast and closes
                        // the order as failed.
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        // 关单并提示玩家
                        payFailNotify(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, billingResult.getResponseCode() + " exception happened :" + e.getMessage());
                        chargeReport("PurchasesUpdatedException", billingResult.getResponseCode() + ":" + e.getMessage(), null);
                        // 关单并提示玩家
                        payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
                    }
                }
            }

            @Override
            public boolean onPurchasesOutApp(Purchase purchase) {
                if (purchase != null) {
                    //验证是否有积分商品
                    try {
                        Map map = new Gson().fromJson(purchase.getOriginalJson(),Map.class);
                        if (map != null && map.size() > 0) {
                            String productId = (String) map.get("productId");
                            if (!productId.contains("."))
                                return false;
                            // The substring keeps the leading dot, which is why the check compares
                            // against ".rew".
                            productId = productId.substring(productId.lastIndexOf("."));
                            if (productId != null && productId.length() > 1 && productId.equals(".rew")) {
                                BaseUtil.logErrorMsg(ConstantUtil.TAG,"=========================>>>检测到有积分商品： " + purchase.getOriginalJson());
                                // 积分商品处理
                                SharedPreferencesUtil.put(mCtx,"google_outapp_order_" + map.get("productId"),new Gson().toJson(purchase));
                                // The game receives the product id and order id; the server notify
                                // waits until the game calls outAppPayNotify2Server with a
                                // payload.
                                outAppPayNotifyGame((String) map.get("productId"),purchase.getOrderId());
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 将保存的积分商品购买结果通知服务端
     */
    @Override
    public void outAppPayNotify2Server(String productId, String developerPayload) {
        try {
            // A missing key yields "", and Gson returns null for empty input, which leads to the
            // null branch below.
            Purchase purchase = new Gson().fromJson((String) SharedPreferencesUtil.get(mCtx,"google_outapp_order_" + productId,""),Purchase.class);
            if (purchase == null) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG,"purchase == null-0330");
                payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + "purchase data null");
                return;
            }
            String signature = purchase.getSignature();
            String data = purchase.getOriginalJson();
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Uses the same token, encoding and parameter layout as onPurchasesUpdated, but
                // with the developerPayload supplied by the game.
                String token = MD5Util.getMD5(developerPayload + signature + BaseConstantUtil.G_1).toLowerCase();
                signature = URLEncoder.encode(signature, "UTF-8");
                String jsonParams = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", data, signature);
                String key = "data=" + data + "&sign=" + signature + "&developerPayload=" + developerPayload + "&token=" + token;
                payNotify2Server(key, jsonParams, 5,null);
            } else {
                // 关单并提示玩家
                payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + purchase.getPurchaseState());
            }
            billingManager.consumeAsync(purchase.getPurchaseToken());
            // Overwriting the entry with "" means a second call for the same product id takes the
            // null branch.
            SharedPreferencesUtil.put(mCtx,"google_outapp_order_" + productId,"");
        } catch (Exception e) {
            e.printStackTrace();
            // 关单并提示玩家
            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg") + ":" + e.getMessage());
        }
    }

    /**
     * 执行登录操作
     */
    @Override
    public void doSdkLogin(IPritaTixCallback pritatixCallback) {
        // A null callback keeps the previously registered one.
        if (pritatixCallback != null) mIPritaTixCallback = pritatixCallback;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult with RC_SIGN_IN, which also dismisses the
        // tip shown next.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        ProgressUtil.showTip(mActivity, ResUtil.getLocalString("lt_android_wait_login_msg"));
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        // After login, billing is checked for outstanding purchases; this needs billingManager to
        // have been built by initSuccessCallback.
        billingManager.checkOutAppPurchase();
    }

    @Override
    public void doSdkPay(String jsonParam, IPritaTixCallback pritatixCallback) {
        mIPritaTixCallback = pritatixCallback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用sdk的pay接口");
        // A map that cannot be parsed closes the payment as failed before any order is generated.
        Map map = getPayForeignParams(jsonParam);
        if (map == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "充值失败，参数错误解析失败");
            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg"));
            return;
        }
        // String.valueOf turns a missing entry into the text "null" rather than a null reference.
        final String productId = String.valueOf(map.get("productId"));
        final String userId = String.valueOf(map.get("sid"));
        generateOrder(payFormat(map), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map<String, String> generateOrderMap) {
                String status = generateOrderMap.get("status");
                // 充值被禁止时弹出提示
                if (!PreCheck.isAnyBlank(status) && status.equals("10003")) {
                    // On this status a dialog is shown and null is returned instead of the
                    // purchase bundle.
                    OverseaShowTipDialogManager.getInstanse().showBanRecharge(mActivity, new OverseaShowTipDialogManager.DClickListener() {
                        @Override
                        public boolean left() {
                            PritatixSDK.getInstance().helper("1","","",null);
                            return false;
                        }

                        @Override
                        public boolean right() {
                            return false;
                        }
                    });
                    return null;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", productId);
                    bundle.putString("userId", userId);
                    // The cast requires isOutAppPay to be a String or absent; any other type
                    // throws ClassCastException.
                    bundle.putString("isOutAppPay", (String) map.get("isOutAppPay"));
                    return bundle;
                }
            }
        });
    }

    @Override
    public void doSdkPay(Map map) {
        // Unlike the callback overload, this one has no ban check and does not pass isOutAppPay.
        final String productId = String.valueOf(map.get("productId"));
        final String userId = String.valueOf(map.get("sid"));
        generateOrder(payFormat(map), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map map) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("userId", userId);
                return bundle;
            }
        });
    }

    /**
     * 登出操作
     */
    @Override
    public void doSdkLogout(IPritaTixCallback pritatixCallback) {
        if (pritatixCallback != null) mIPritaTixCallback = pritatixCallback;
        // A one-shot connection listener performs the sign-out once the client connects. It
        // unregisters itself on both connect and suspend, so repeated logouts do not pile up
        // listeners.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            // The local user is cleared only when the sign-out result arrives, not
                            // when logout is called.
                            mLoginUser = null;
                        }
                    });
                    // Disconnect is requested right after sign-out has been queued.
                    mGoogleApiClient.disconnect();
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
            }
        });
        mGoogleApiClient.connect();
    }

    /**
     * 退出游戏
     */
    @Override
    public void doSdkQuit(IPritaTixCallback pritatixCallback) {
        mIPritaTixCallback = pritatixCallback;
        // Quitting is delegated to the base handler through MSG_QUIT.
        Message msg = obtainMessage();
        msg.what = BaseConstantUtil.MSG_QUIT;
        msg.sendToTarget();
    }

    /**
     * 切换账号操作
     */
    @Override
    public void doSdkSwitchAccount(final IPritaTixCallback pritatixCallback) {
        // Logout only starts an asynchronous sign-out, so login begins without waiting for it.
        // mAction 0 sends the sign-in result to server verification.
        doSdkLogout(pritatixCallback);
        mAction = 0;
        doSdkLogin(pritatixCallback);
    }

    /**
     * 绑定账号操作
     */
    @Override
    public void doSdkBindAccount(final IPritaTixCallback pritatixCallback) {
        doSdkLogout(pritatixCallback);
        // mAction 1 makes handleSignInResult send a bind check instead of a login verify.
        mAction = 1;
        doSdkLogin(pritatixCallback);
    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    @Override
    public void doChannelPay(Bundle args) {
        chargeReport("doChannelPay", "googlePlay", null);
        try {
            // productId and userId are the keys placed in the bundle built by doSdkPay.
            String pritatixNo = args.getString("pritatixNo");
            String productId = args.getString("productId");
            String sid = args.getString("userId");
            // 直接发起购买(消耗型商品) productId/sid/pritatixNo
            billingManager.initiatePurchaseFlow(productId, "inapp", sid, pritatixNo);
            // 显示弹窗
            showLoading(mTagWait);
        } catch (Exception err) {
            chargeReport("doChannelPayException", err.getMessage(), null);
            Toast.makeText(mActivity, ResUtil.getLocalString("lt_android_pay_error_msg") + "-" + err.getMessage(), Toast.LENGTH_SHORT).show();
            payFailNotify(ResUtil.getLocalString("lt_android_pay_fail_msg"));
            err.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The login tip from doSdkLogin is dismissed whether sign-in succeeded or not.
            ProgressUtil.dismiss();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null or unsuccessful result is reported as an auth failure, with the same localized
        // text used for both messages.
        if (result == null || !result.isSuccess()) {
            loginFailNotify(BaseConstantUtil.STATUS_LOGIN_AUTH_FAIL, ResUtil.getLocalString("lt_android_login_auth_fail_msg"), ResUtil.getLocalString("lt_android_login_auth_fail_msg"));
            return;
        }
        // 登录成功
        GoogleSignInAccount acct = result.getSignInAccount();
        if (acct != null) {
            final String userId = acct.getId();
            String token = acct.getIdToken();
            // mLoginUser is filled in before branching, so it holds the Google account in both
            // bind and login modes.
            mLoginUser = new UserBean();
            mLoginUser.setCid(userId);
            mLoginUser.setToken(token);
            mLoginUser.setChannelType(mChannelType);
            mLoginUser.setNickName(acct.getDisplayName());
            // In bind mode, MSG_ACTION carries the Google id for the bind check, and the server
            // login verify is skipped.
            if (mAction == 1) {
                Message msg = obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("action", "checkBind");
                bundle.putString("cid", userId);
                bundle.putInt("channelType", mChannelType);
                msg.what = BaseConstantUtil.MSG_ACTION;
                msg.setData(bundle);
                msg.sendToTarget();
            } else {
                // 调用服务端验证
                Map<String, Object> map = getVerifyParams();
                map.put("token", token);
                map.put("area", PhoneUtil.mArea);
                loginVerify(loginFormat(map), new IChannelLoginData() {
                    @Override
                    public Bundle onLoginVerify(Map loginVerifyMap) {
                        Bundle b = new Bundle();
                        b.putString("username", (String) loginVerifyMap.get("username"));
                        if (!TextUtils.isEmpty((String) loginVerifyMap.get("cookie")))
                            loginVerifyMap.put("token", loginVerifyMap.get("cookie"));
                        b.putString("sid", (String) loginVerifyMap.get("sid"));
                        b.putString("bind", (String) loginVerifyMap.get("bind"));
                        b.putInt("channelType", mChannelType);
                        return b;
                    }
                });
            }
        }
    }

    public static void setLoginType(boolean isFastLogin) {
        isFast = isFastLogin;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects on every start and disconnects on stop only when it is connected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are cancelled and set to null, so showLoading and closeLoading skip them
        // afterwards.
        if (billingManager != null) {
            billingManager.onDestroy();
        }
        if (mWaitCountDownTimer != null) {
            mWaitCountDownTimer.cancel();
            mWaitCountDownTimer = null;
        }
        if (mRetryCountDownTimer != null) {
            mRetryCountDownTimer.cancel();
            mRetryCountDownTimer = null;
        }
    }

    @Override
    public void getChannelExtInfo(String data, final Callable<String> callback) {
        try {
            // Expects input such as {"productInfo":["a","b"]}. A missing productInfo array throws
            // and produces the code "-99" reply below.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jPArray = jsonObject.getJSONArray("productInfo");
            List<String> skus = new ArrayList<>();
            for (int i = 0; i < jPArray.length(); i++) {
                skus.add(jPArray.optString(i));
            }
            billingManager.querySkuDetailsAsync("inapp", skus, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // For a non-OK result, the callback gets the response code as a string, the
                    // debug text plus getGoogleErrMsg text, and an empty productInfo.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        if (callback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", billingResult.getResponseCode() + "");
                            map.put("msg", billingResult.getDebugMessage() + ". " + getGoogleErrMsg(billingResult.getResponseCode()));
                            map.put("productInfo", new ArrayList<String>());
                            callback.call(JsonUtil.getInstance().toJson(map));
                        }
                    } else {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            StringBuilder sb = new StringBuilder("[");
                            for (SkuDetails sd : skuDetailsList) {
                                sb.append(sd.getOriginalJson()).append(",");
                            }
                            // Because the list is non-empty, exactly one trailing comma is left to
                            // remove here.
                            if (sb.charAt(sb.length() - 1) == ',') sb.deleteCharAt(sb.length() - 1);
                            sb.append("]");
                            if (callback != null) {
                                // Built by hand so productInfo holds Google's raw SKU JSON
                                // objects. For example, two SKUs give
                                // {"code":"0","msg":"success","productInfo":[{...},{...}]}.
                                String result = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "code", "\"0\"", "msg", "\"success\"", "productInfo", sb.toString());
                                callback.call(result);
                            }
                        } else {
                            // 没有查询到商品信息
                            if (callback != null) {
                                Map<String, Object> map = new HashMap<>();
                                // An OK result with no SKU details replies with code "-98" and an
                                // empty productInfo.
                                map.put("code", "-98");
                                map.put("msg", "skuDetailsList is null or empty:" + skuDetailsList);
                                map.put("productInfo", new ArrayList<String>());
                                callback.call(JsonUtil.getInstance().toJson(map));
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", "-99");
                map.put("msg", "exception happened " + e.getMessage());
                map.put("productInfo", new ArrayList<String>());
                callback.call(JsonUtil.getInstance().toJson(map));
            }
        }
    }

    /**
     * 支付过程中关键点的上报
     */
    private void chargeReport(String action, String msg, BillingResult billingResult) {
        try {
            // mPritatixNo must decrypt to text containing "%". Otherwise the report is skipped
            // without any error reaching the caller.
            if (PreCheck.isAnyBlank(mPritatixNo)) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "pritatixNo为空 ！");
                return;
            }
            // The decrypted value is split at its first "%"; for example, "ab%cd" gives the code
            // "ab", which is then signed as MD5(code + G_1) in lowercase.
            String pritatixNo = DesUtil.decrypt(mPritatixNo);
            if (PreCheck.isAnyBlank(pritatixNo) || !pritatixNo.contains("%")) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "pritatixNo格式不正确 ！");
                return;
            }
            String url = SdkConfigManager.getInstanse().getPayUrl() + "/log/chargeLogReport.do";
            String code = pritatixNo.substring(0, pritatixNo.indexOf("%"));
            String sign = MD5Util.getMD5(code + BaseConstantUtil.G_1).toLowerCase();
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", action);
            paramsMap.put("msg", msg);
            paramsMap.put("productId", mProductId);
            paramsMap.put("game", mGame);
            // Google error fields are added only for a non-OK billing result; reports without a
            // BillingResult carry just action, msg, productId and game.
            if (billingResult != null && !PreCheck.isAnyBlank(billingResult.getResponseCode() + "") && billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                paramsMap.put("googleErrorMsg", billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                paramsMap.put("errorMsg", getGoogleErrMsg(billingResult.getResponseCode()));
            }
            Map<String, Object> params = new HashMap<>();
            params.put("pritatixNo", code);
            params.put("params", JsonUtil.getInstance().toJson(paramsMap));
            params.put("sign", sign);
            // Any exception while building or sending the report is swallowed, so reporting never
            // interrupts the payment flow.
            ChargeLogReportUtils.getInstance().report(mActivity, url, params, mGame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待游戏服务器点对点通知时的倒计时
     */
    private void showLoading(String tag) {
        mIsShowedLoading = true;
        ProgressUtil.showTip(mActivity, null);
        // Any tag other than mTagWait starts the retry timer. A timer nulled by onTick or
        // onDestroy leaves only the tip showing, with no timeout.
        if (tag.equals(mTagWait)) {
            if (mWaitCountDownTimer != null)
                mWaitCountDownTimer.start();
        } else {
            if (mRetryCountDownTimer != null)
                mRetryCountDownTimer.start();
        }
    }

    private void closeLoading(boolean isShowTipsDialog) {
        // The tip is always dismissed, but the timers are cancelled only when showLoading marked a
        // loading as shown.
        ProgressUtil.dismiss();
        if (mIsShowedLoading) {
            mIsShowedLoading = false;
            if (mWaitCountDownTimer != null)
                mWaitCountDownTimer.cancel();
            if (mRetryCountDownTimer != null)
                mRetryCountDownTimer.cancel();
        }
        // true comes from a timer expiry and opens the no-response dialog; false comes from a
        // received purchase result and closes any open dialog.
        if (isShowTipsDialog) {
            showTipsDialog();
        } else {
            closeTipsDialog();
        }
    }

    /**
     * 点对点通知没通
     */
    private void showTipsDialog() {
        // Each of the three choices is logged to the charge log with action "noResponse" before it
        // acts.
        mPayNoResponseTipDialog = OverseaShowTipDialogManager.getInstanse().showGpPayNoResponseTipDialog(mActivity, new OverseaShowTipDialogManager.DAddTextClickListener() {
            @Override
            public boolean onClickContent() {
                chargeReport("noResponse", "helper", null);
                PritatixSDK.getInstance().helper(null, null, null, null);
                return false;
            }

            @Override
            public boolean left() {
                chargeReport("noResponse", "finish", null);
                // Finish closes the order as failed with the localized finished text.
                payFailNotify(ResUtil.getLocalString("lt_pay_common_finished"));
                return false;
            }

            @Override
            public boolean right() {
                chargeReport("noResponse", "retry", null);
                // Retry shows the tip again under the 15-second timer; if that expires too, the
                // dialog reappears.
                showLoading(mTagRetry);
                return false;
            }
        });
    }

    private void closeTipsDialog() {
        if (mPayNoResponseTipDialog != null) {
            mPayNoResponseTipDialog.back();
        }
    }

    /**
     * Maps the integer BillingResponseCode values to English text, for example 7 for an item
     * already owned. 0 (OK) and any unlisted code give "unknown error".
     */
    private String getGoogleErrMsg(int responseCode) {
        String result = "";
        switch (responseCode) {
            case -3:
                result = "The request has reached the maximum timeout before Google Play responds.";
                break;
            case -2:
                result = "Requested feature is not supported by Play Store on the current device.";
                break;
            case -1:
                result = "Play Store service is not connected now - potentially transient state.";
                break;
            case 1:
                result = "User pressed back or canceled a dialog.";
                break;
            case 2:
                result = "Network connection is down.";
                break;
            case 3:
                result = "Billing API version is not supported for the type requested.";
                break;
            case 4:
                result = "Requested product is not available for purchase.";
                break;
            case 5:
                result = "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest.";
                break;
            case 6:
                result = "Fatal error during the API action.";
                break;
            case 7:
                result = "Failure to purchase since item is already owned.";
                break;
            case 8:
                result = "Failure to consume since item is not owned.";
                break;
            default:
                result = "unknown error";
        }
        return result;
    }
}
