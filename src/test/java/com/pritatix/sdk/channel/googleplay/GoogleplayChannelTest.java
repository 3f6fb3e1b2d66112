/*
 * Drives the channel through the SDK's public calls in a started app. Each test checks what
 * reaches the game's callback, the local server, the billing client and the screen. signIn answers
 * the sign-in activity the SDK starts, message waits for a code the game got, and field reads
 * private state of the channel and its billing manager. The billing client's test hooks add
 * products and decide whether a purchase is paid or gets no answer, so each payment case is set up
 * before pay is called.
 */
package com.pritatix.sdk.channel.googleplay;

import static com.pritatix.sdk.util.BaseConstantUtil.MSG_ACTION;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_LOGIN_FAIL;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_LOGIN_SUCCESS;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_NOTIFY;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_PAY_FAIL;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_PAY_SUCCESS;
import static com.pritatix.sdk.util.BaseConstantUtil.MSG_QUIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.overseaui.view.OverseaCommonDialog;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

public class GoogleplayChannelTest extends SdkTestBase {
    /**
     * The process-wide SDK, already initialized by the launcher activity that SdkTestBase starts.
     */
    private final PritatixSDK sdk = PritatixSDK.getInstance();

    /** Answers the sign-in activity the SDK started; a null id cancels it. */
    private void signIn(String id) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Fails if the SDK started anything other than the sign-in activity first.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        Intent data = new Intent();
        // An empty id still sets the extras; only null sends an intent without them, which acts as
        // a cancel.
        if (id != null) {
            data.putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "token-" + id)
                    .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Player");
        }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        // The result is handled on the main looper, so it runs only once the looper is idled.
        idle();
    }

    private Object channel() throws Exception {
        return field(sdk, PritatixSDK.class, "mChannel");
    }

    private static Map<String, String> chargeLog(String action) {
        for (Map<String, String> log : SdkServer.received(SdkServer.CHARGE_LOG)) {
            // Matches the action inside the params JSON and returns null until such a post has
            // arrived, so callers wait on it.
            if (log.get("params").contains("\"action\":\"" + action + "\"")) {
                return log;
            }
        }
        return null;
    }

    private static String pay(String productId, String sid) {
        return "{\"productId\":\"" + productId + "\",\"sid\":\"" + sid + "\",\"amount\":\"0.99\"}";
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        sdk.login(game);
        // A progress dialog stays up while sign-in and the server check run.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        signIn("g123");
        Bundle bundle = message(MSG_LOGIN_SUCCESS);
        // With id g123 the game gets username google_g123 and sid gpg123.
        assertEquals("google_g123", bundle.getString("username"));
        assertEquals("gpg123", bundle.getString("sid"));
        assertEquals("0", bundle.getString("bind"));
        assertEquals(1, bundle.getInt("channelType"));
        Map<String, String> sent = SdkServer.received(SdkServer.LOGIN).get(0);
        // The login post carries the id token and the locale's country.
        assertEquals("token-g123", sent.get("token"));
        assertEquals(PhoneUtil.mArea, sent.get("area"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFailures() throws Exception {
        sdk.login(game);
        signIn(null);
        assertEquals(-1, message(MSG_LOGIN_FAIL).getInt("code"));
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
        // Cleared between steps, because message only waits until the code appears and would
        // otherwise return the earlier failure at once.
        clearMessages();
        sdk.login(game);
        signIn("");
        assertEquals(-5, message(MSG_LOGIN_FAIL).getInt("code"));
        clearMessages();
        // With the server stopped, a good sign-in fails with -4.
        SdkServer.stop();
        sdk.login(game);
        signIn("g1");
        assertEquals(-4, message(MSG_LOGIN_FAIL).getInt("code"));
    }

    @Test
    public void bindChecksTheGoogleIdWithoutVerify() throws Exception {
        sdk.bindAccount(game);
        signIn("g7");
        Bundle bundle = message(MSG_ACTION);
        assertEquals("checkBind", bundle.getString("action"));
        assertEquals("g7", bundle.getString("cid"));
        assertEquals(1, bundle.getInt("channelType"));
        // Binding reports the raw id for the game to check and never posts to the login path.
        assertTrue(SdkServer.received(SdkServer.LOGIN).isEmpty());
    }

    @Test
    public void logoutSwitchAndQuit() throws Exception {
        sdk.login(game);
        signIn("g1");
        message(MSG_LOGIN_SUCCESS);
        sdk.logout(game);
        // Logout leaves the channel with no logged-in user.
        assertNull(field(channel(), ChannelSdkBase.class, "mLoginUser"));
        clearMessages();
        // Switching starts a new sign-in, and the second id replaces the first.
        sdk.switchAccount(game);
        signIn("g2");
        assertEquals("google_g2", message(MSG_LOGIN_SUCCESS).getString("username"));
        sdk.quit(game);
        message(MSG_QUIT);
    }

    @Test
    public void paidPurchaseIsNotifiedConsumedAndReported() throws Exception {
        BillingClient.addTestProduct("gold100", "Gold", "$0.99");
        // From here on the billing client completes purchases as paid.
        BillingClient.setTestPaid(true);
        sdk.pay(pay("gold100", "s1"), game);
        Bundle bundle = message(MSG_PAY_SUCCESS);
        assertEquals("gold100", bundle.getString("productId"));
        assertEquals("s1", SdkServer.received(SdkServer.ORDER).get(0).get("sid"));
        // The order number the game receives is the payload that the server notification carries.
        assertEquals(bundle.getString("pritatixNo"), SdkServer.received(SdkServer.NOTIFY).get(0).get("developerPayload"));
        // Consuming the purchase empties the owned list, so the item can be bought again.
        waitFor(() -> BillingClient.getTestOwned().isEmpty());
        for (String action : new String[]{"doChannelPay", "PurchasesUpdated", "ConsumeFinished"}) {
            // Each step of the purchase is logged to the server as its own charge-log post.
            waitFor(() -> chargeLog(action) != null);
        }
        Map<String, String> log = chargeLog("doChannelPay");
        assertEquals("rztzgp", log.get("pritatixNo"));
        // The charge-log sign is 32 lowercase hex digits.
        assertTrue(log.get("sign").matches("[0-9a-f]{32}"));
        // The Map form takes the same order path.
        clearMessages();
        Map<String, Object> map = new HashMap<>();
        map.put("productId", "gold100");
        map.put("sid", "s1");
        // The success code still reaches the game's callback here, and the server gets a second
        // notification.
        sdk.pay(map);
        message(MSG_PAY_SUCCESS);
        assertEquals(2, SdkServer.received(SdkServer.NOTIFY).size());
    }

    @Test
    public void unpaidOwnedAndBadPurchasesFail() throws Exception {
        BillingClient.addTestProduct("gem.rew", "Gem", "$0.99");
        // Without setTestPaid the purchase fails, and both the game and a toast get response code
        // 1.
        sdk.pay(pay("gem.rew", "s1"), game);
        assertEquals("Payment failed:1:", message(MSG_PAY_FAIL).getString("msg"));
        assertEquals("Payment failed:1:", ShadowToast.getTextOfLatestToast());
        // A reward item stays owned, so buying it again answers 7 and consumes what is owned.
        BillingClient.setTestPaid(true);
        sdk.pay(pay("gem.rew", "s1"), game);
        // A paid reward item is reported with MSG_NOTIFY instead of MSG_PAY_SUCCESS.
        message(MSG_NOTIFY);
        clearMessages();
        sdk.pay(pay("gem.rew", "s1"), game);
        assertTrue(message(MSG_PAY_FAIL).getString("msg").startsWith("Payment failed:7:"));
        // The failed third purchase still consumes the owned item.
        waitFor(() -> BillingClient.getTestOwned().isEmpty());
        clearMessages();
        // Text that is not JSON fails before any order is made, so the three orders are the three
        // gem.rew purchases.
        sdk.pay("not json", game);
        message(MSG_PAY_FAIL);
        assertEquals(3, SdkServer.received(SdkServer.ORDER).size());
    }

    @Test
    public void bannedSidGetsTheBanDialogWhoseHelpOpensTheBrowser() throws Exception {
        // After the server bans s9, a purchase for it gets a dialog instead of a failure message.
        SdkServer.ban("s9");
        sdk.pay(pay("gold100", "s9"), game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OverseaCommonDialog);
        OverseaCommonDialog dialog = (OverseaCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("Purchases are suspended for this account. Please contact customer service.", dialog.getContentView().getText().toString());
        dialog.getLeftButton().performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://127.0.0.1:38917/help?"));
        // The ban ends the flow with the dialog only; the game is not told that the payment
        // failed.
        assertFalse(codes.contains(MSG_PAY_FAIL));
    }

    @Test
    public void noAnswerFromPlayShowsTheNoResponseDialog() throws Exception {
        BillingClient.addTestProduct("gold100", "Gold", "$0.99");
        // Billing never answers the purchase, so only the SDK's wait timer ends it.
        BillingClient.setTestSilent(true);
        sdk.pay(pay("gold100", "s1"), game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Moving the looper clock 90 seconds on fires the timer and shows the first no-response
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        OverseaCommonDialog first = (OverseaCommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Its right button waits again behind a progress dialog, and 15 more seconds bring the
        // second dialog.
        first.getRightButton().performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        OverseaCommonDialog second = (OverseaCommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        // Tapping the text opens a link, and the left button ends the payment with a failure for
        // the game.
        second.getContentView().performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        second.getLeftButton().performClick();
        assertEquals("Payment finished without an answer from Google Play", message(MSG_PAY_FAIL).getString("msg"));
    }

    @Test
    public void rewardItemIsSavedThenSentToTheServer() throws Exception {
        BillingClient.addTestProduct("gem.rew", "Gem", "$0.99");
        BillingClient.setTestPaid(true);
        sdk.pay(pay("gem.rew", "s2"), game);
        // The reward item stays owned and is reported with its order id; nothing is sent to the
        // server yet.
        Bundle bundle = message(MSG_NOTIFY);
        assertEquals("gem.rew", bundle.getString("productId"));
        assertEquals(BillingClient.getTestOwned().get(0).getOrderId(), bundle.getString("orderId"));
        assertTrue(SdkServer.received(SdkServer.NOTIFY).isEmpty());
        // The check after login finds it still owned and tells the game again.
        clearMessages();
        // Login checks the owned purchases again and reports the item a second time.
        sdk.login(game);
        signIn("g1");
        message(MSG_NOTIFY);
        // The payload passed back is the profile id set on the owned purchase.
        String payload = BillingClient.getTestOwned().get(0).getAccountIdentifiers().getObfuscatedProfileId();
        sdk.outAppPayNotify2Server("gem.rew", payload);
        message(MSG_PAY_SUCCESS);
        waitFor(() -> BillingClient.getTestOwned().isEmpty());
        // After success, the saved order for the product is overwritten with an empty string
        // rather than removed.
        assertEquals("", SharedPreferencesUtil.get(activity, "google_outapp_order_gem.rew", null));
        clearMessages();
        // With the saved order emptied, a repeat send fails.
        sdk.outAppPayNotify2Server("gem.rew", payload);
        message(MSG_PAY_FAIL);
    }

    @Test
    public void rewardItemDoesNotStopTheRestOfAPurchaseList() throws Exception {
        Purchase gem = new Purchase("{\"productId\":\"gem.rew\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "sig");
        Purchase gold = new Purchase("{\"productId\":\"gold100\",\"purchaseState\":0,\"purchaseToken\":\"t2\"}", "sig");
        Object billing = field(channel(), GoogleplaySdkUser.class, "billingManager");
        BillingManager.BillingUpdatesListener listener = (BillingManager.BillingUpdatesListener) field(billing, BillingManager.class, "mBillingUpdatesListener");
        // The listener gets both purchases in one call, with "no2" as the third argument.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Arrays.asList(gem, gold), "no2");
        // The reward item's token t1 is saved under its product key.
        assertTrue(SharedPreferencesUtil.get(activity, "google_outapp_order_gem.rew", "").toString().contains("t1"));
        // The gold purchase after it is still notified and consumed.
        waitFor(() -> !SdkServer.received(SdkServer.NOTIFY).isEmpty());
        waitFor(() -> chargeLog("ConsumeFinished") != null);
    }

    @Test
    public void productInfo() throws Exception {
        BillingClient.addTestProduct("gold100", "Gold", "$0.99");
        final String[] answer = new String[1];
        Callable<String> callback = new Callable<String>() {
            @Override
            public void call(String s) {
                answer[0] = s;
            }
        };
        sdk.getChannelExtInfo("{\"productInfo\":[\"gold100\"]}", callback);
        waitFor(() -> answer[0] != null);
        JSONObject json = new JSONObject(answer[0]);
        assertEquals("0", json.getString("code"));
        assertEquals("$0.99", json.getJSONArray("productInfo").getJSONObject(0).getString("price"));
        // Reset so that the wait sees the next answer.
        answer[0] = null;
        sdk.getChannelExtInfo("{\"productInfo\":[\"none\"]}", callback);
        waitFor(() -> answer[0] != null);
        // An unknown product id answers -98.
        assertEquals("-98", new JSONObject(answer[0]).getString("code"));
        sdk.getChannelExtInfo("{}", callback);
        // A request without productInfo answers -99 before the call returns, since nothing waits
        // for it here.
        assertEquals("-99", new JSONObject(answer[0]).getString("code"));
    }

    @Test
    public void lifecycleDrivesSignInClientAndBilling() throws Exception {
        GoogleApiClient client = (GoogleApiClient) field(channel(), GoogleplaySdkUser.class, "mGoogleApiClient");
        // Setup left the sign-in client connected.
        assertTrue(client.isConnected());
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        sdk.changeContext(other);
        Object billing = field(channel(), GoogleplaySdkUser.class, "billingManager");
        // changeContext passes the new activity on to the billing manager.
        assertSame(other, field(billing, BillingManager.class, "mActivity"));
        controller.pause().stop();
        // Stopping the activity disconnects the sign-in client.
        assertFalse(client.isConnected());
        controller.destroy();
        BillingClient billingClient = (BillingClient) field(billing, BillingManager.class, "mBillingClient");
        // Destroy ends the billing connection and drops the purchase wait timer.
        assertFalse(billingClient.isReady());
        assertNull(field(channel(), GoogleplaySdkUser.class, "mWaitCountDownTimer"));
    }
}
