/*
 * Tests how AdConfigUtil builds and sends ad reports, how its config fetch falls back on a copy
 * saved in SharedPreferences, and how ChargeLogReportUtils retries a charge report, all against
 * the SdkServer test server.
 */
package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

public class UtilJobsTest extends SdkTestBase {
    private final AdConfigUtil adConfig = AdConfigUtil.getInstance();

    /** status: the game's number of an AdStatusEnum (CLICK 5, GAMEREWARD 10). */
    private Map<String, Object> adLog(int status) {
        Map<String, Object> map = new HashMap<>();
        // The place is required: with an empty map makeAdReportLog returns null.
        map.put("place", "p1");
        return adConfig.makeAdReportLog(activity, status, map);
    }

    @Test
    public void adReportLogCarriesTheReportStatus() throws Exception {
        // Game status 5 must become report status 7 and 10 must become 4, while an unlisted status
        // such as 99 gives null.
        Map<String, Object> record = adLog(5);
        assertEquals("rztz", record.get("game"));
        assertTrue(((String) record.get("data")).contains("\"status\":\"7\""));
        assertTrue(((String) adLog(10).get("data")).contains("\"status\":\"4\""));
        assertNull(adLog(99));
        assertNull(adConfig.makeAdReportLog(activity, 1, new HashMap<String, Object>()));
        // An empty map must send nothing, so exactly one ad log arrives and its sign is the
        // record's.
        adConfig.doAdReportLog(new HashMap<String, Object>());
        adConfig.doAdReportLog(record);
        waitFor(() -> !SdkServer.received(SdkServer.AD_LOG).isEmpty());
        assertEquals(1, SdkServer.received(SdkServer.AD_LOG).size());
        assertEquals(record.get("sign"), SdkServer.received(SdkServer.AD_LOG).get(0).get("sign"));
    }

    /** Its url is hidden, so the request fails and the saved config answers. */
    @Test
    public void configInfoFallsBackOnTheSavedConfig() throws Exception {
        // The one-slot array carries the callback's result out; it is reset to null before each
        // call so each wait sees only the new answer.
        final Object[] answer = new Object[1];
        AdConfigUtil.AdconfigCallback callback = new AdConfigUtil.AdconfigCallback() {
            @Override
            public void success(Map<String, Object> map) {
                answer[0] = map;
            }

            @Override
            public void fail() {
                answer[0] = "fail";
            }
        };
        // With no saved config the failed request ends in fail; a saved config answers success
        // with its data only when its status is success.
        adConfig.getConfigInfo(activity, callback);
        waitFor(() -> answer[0] != null);
        assertEquals("fail", answer[0]);
        answer[0] = null;
        SharedPreferencesUtil.put(activity, "config_info", "{\"status\":\"success\",\"data\":{\"adOpen\":\"1\"}}");
        adConfig.getConfigInfo(activity, callback);
        waitFor(() -> answer[0] != null);
        assertEquals("1", ((Map) answer[0]).get("adOpen"));
        answer[0] = null;
        SharedPreferencesUtil.put(activity, "config_info", "{\"status\":\"error\",\"data\":{}}");
        adConfig.getConfigInfo(activity, callback);
        waitFor(() -> answer[0] != null);
        assertEquals("fail", answer[0]);
    }

    @Test
    public void chargeReportIsRetriedUntilSuccessOrThreeMoreTries() throws Exception {
        // With the server answering error, one send plus three retries must make four reports; the
        // sleeps and idle() leave room for a fifth, which must not come.
        SdkServer.setChargeAnswer("error");
        Map<String, Object> params = new HashMap<>();
        params.put("pritatixNo", "rztzgp");
        String url = SdkConfigManager.getInstanse().getPayUrl() + ChargeLogReportUtils.CHARGE_REPORT_URL;
        ChargeLogReportUtils.getInstance().report(activity, url, params, "rztz");
        waitFor(() -> SdkServer.received(SdkServer.CHARGE_LOG).size() == 4);
        Thread.sleep(300);
        idle();
        Thread.sleep(300);
        assertEquals(4, SdkServer.received(SdkServer.CHARGE_LOG).size());
    }
}
