/*
 * Drives the officialSeaAd plug through PritatixSDK.startPlug with JSON requests. It checks the
 * JSON answers the plug returns through a callback and the reports that reach SdkServer. Answers
 * are parsed into a thread-safe list. start clears that list, sends one request and waits for the
 * first answer, while later answers to the same request keep piling up. Private state of
 * PlugManager, PropertiesUtil and the plug is read through SdkTestBase's field helper.
 */
package com.pritatix.sdk.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkTestBase;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import sdkserver.SdkServer;

public class OfficialSeaAdTest extends SdkTestBase {
    /**
     * Business 1 request, which the tests use to ask whether a video is available; the plug is
     * expected to echo this exact string back in data.param.
     */
    private static final String AVAILABLE = "{\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"1\"}";
    /** What the plug answered the game's ad requests. */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private final Callable<Object> adCallback = new Callable<Object>() {
        @Override
        public void call(Object answer) {
            try {
                answers.add(new JSONObject((String) answer));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    };

    /**
     * Returns only the first answer to this request; clearing first keeps an earlier request's
     * answers from being taken for this one.
     */
    private JSONObject start(String param) throws Exception {
        answers.clear();
        PritatixSDK.getInstance().startPlug("officialSeaAd", adCallback, param);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * Matches reports for sid ad1 only; the comma after the status keeps a search for status 1
     * from matching 10.
     */
    private static boolean reported(String path, String status) {
        for (Map<String, String> report : SdkServer.received(path)) {
            if (report.get("data").contains(status) && report.get("data").contains("\"sid\":\"ad1\"")) {
                return true;
            }
        }
        return false;
    }

    private static String show(String place, String sid) {
        return "{\"adPlatform\":\"1\",\"adType\":\"1\",\"business\":\"2\",\"place\":\"" + place + "\",\"sid\":\"" + sid + "\"}";
    }

    @Test
    public void availabilityAfterInit() throws Exception {
        JSONObject answer = start(AVAILABLE);
        assertEquals("1", answer.getString("status"));
        assertEquals("success", answer.getString("message"));
        assertEquals("1", answer.getJSONObject("data").getString("code"));
        assertEquals(AVAILABLE, answer.getJSONObject("data").getString("param"));
        // IronSource can't init without an activity.
        PlugManager.getInstance().init(activity.getApplicationContext(), null);
        assertEquals("-1", start(AVAILABLE).getString("status"));
    }

    @Test
    public void showPlaysTheVideoAndReportsIt() throws Exception {
        start(show("DefaultRewardedVideo", "ad1"));
        // Each code is one digit, so the joined string checks both the order and the count of the
        // five answers; the fourth answer, index 3 with code 2, carries the reward.
        waitFor(() -> answers.size() == 5);
        StringBuilder codes = new StringBuilder();
        for (JSONObject answer : answers) {
            codes.append(answer.getJSONObject("data").getString("code"));
        }
        assertEquals("38725", codes.toString());
        JSONObject reward = answers.get(3).getJSONObject("data");
        assertEquals("DefaultRewardedVideo", reward.getString("placementName"));
        assertEquals("Reward", reward.getString("rewardName"));
        assertEquals(1, reward.getInt("rewardAmount"));
        // Reports of the show, the reward and the close, for this ad's sid.
        for (String path : new String[]{SdkServer.FLYING, SdkServer.SHUSHU}) {
            for (int status : new int[]{3, 10, 5}) {
                waitFor(() -> reported(path, "\"status\":" + status + ","));
            }
        }
    }

    @Test
    public void badRequestsAreRefused() throws Exception {
        // A missing request, an empty place or sid, an unknown adType and an unknown business all
        // give status 2, while an unsupported adPlatform gives -1.
        assertEquals("2", start(null).getString("status"));
        assertEquals("2", start(show("", "ad1")).getString("status"));
        assertEquals("2", start(show("p", "")).getString("status"));
        assertEquals("-1", start(AVAILABLE.replace("\"adPlatform\":\"1\"", "\"adPlatform\":\"2\"")).getString("status"));
        assertEquals("2", start(AVAILABLE.replace("\"adType\":\"1\"", "\"adType\":\"9\"")).getString("status"));
        assertEquals("2", start(show("p", "ad1").replace("\"business\":\"2\"", "\"business\":\"3\"")).getString("status"));
        // Swaps the plug's entry in PropertiesUtil's static settings and re-inits, so the next
        // request sees an ironSourceStatus of 0 and answers 30; the finally restores the entry for
        // later tests, and a null original would make setProperty throw.
        Properties settings = (Properties) field(null, PropertiesUtil.class, "sProperties");
        String config = settings.getProperty("officialSeaAd");
        try {
            settings.setProperty("officialSeaAd", "{\"ironSourceStatus\":\"0\"}");
            PlugManager.getInstance().init(activity, null);
            assertEquals("30", start(AVAILABLE).getString("status"));
        } finally {
            settings.setProperty("officialSeaAd", config);
        }
    }

    @Test
    public void closeAndReInitReleaseThePlug() throws Exception {
        PlugManager manager = PlugManager.getInstance();
        OfficialSeaAd plug = (OfficialSeaAd) ((Map<?, ?>) field(manager, PlugManager.class, "mPlugs")).get("officialSeaAd");
        plug.close();
        assertTrue(((ExecutorService) field(plug, OfficialSeaAd.class, "mExecutor")).isShutdown());
        assertFalse(((List<?>) field(manager, PlugManager.class, "mListeners")).contains(plug));
        // After a re-init the map holds a new plug; a second init must shut that plug's executor,
        // so each init releases the plug it replaces.
        manager.init(activity, null);
        plug = (OfficialSeaAd) ((Map<?, ?>) field(manager, PlugManager.class, "mPlugs")).get("officialSeaAd");
        manager.init(activity, null);
        assertTrue(((ExecutorService) field(plug, OfficialSeaAd.class, "mExecutor")).isShutdown());
    }

    @Test
    public void lifecycleReachesIronSource() {
        assertTrue(IronSource.isTestResumed());
        // Pausing and resuming the activity controller must reach IronSource's resumed flag.
        controller.pause();
        assertFalse(IronSource.isTestResumed());
        controller.resume();
        assertTrue(IronSource.isTestResumed());
    }
}
