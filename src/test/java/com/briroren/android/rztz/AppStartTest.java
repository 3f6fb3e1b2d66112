package com.briroren.android.rztz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritatix.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The start: the launcher activity inits the SDK, its channel, billing and the ad plug. */
public class AppStartTest extends SdkTestBase {

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchInitsTheSdk() throws Exception {
        waitFor(() -> SdkServer.received(SdkServer.SHUSHU).size() > 1);
        assertTrue(logged("Game", "SDK init: true"));
        assertTrue(logged("PritatixSDK", "GoogleplaySdkUser init success"));
        assertTrue(logged("PritatixSDK", "billing setup finished: 0"));
        // OfficialSeaAd: IronSource init completed and a video is available for the game.
        assertTrue(logged("Game", "SDK notice: {\"cType\":\"AdIronsourceVideoNotify\",\"available\":true}"));
        assertTrue(SdkServer.received(SdkServer.FLYING).get(0).get("data").contains("\"status\":1"));
        assertEquals(2, SdkServer.received(SdkServer.SHUSHU).size());
    }
}
