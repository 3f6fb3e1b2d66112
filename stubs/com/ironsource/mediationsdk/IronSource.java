// Stand-in for IronSource (not served here): rewarded video that loads one video at init and plays it on request.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static RewardedVideoListener sListener;
    private static volatile boolean sAvailable;
    private static boolean sResumed;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    /**
     * Ignores the activity and app key and never fails: it posts completion, then one video
     * available with no loading, and calls the listener set earlier without a null check.
     */
    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        sAvailable = false;
        sResumed = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                sAvailable = true;
                sListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    // May be called off the main thread; the events reach the listener on the main looper.
    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener listener = sListener;
        if (!sAvailable) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                }
            });
            return;
        }
        // Fires every event, reward included, in one task.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName, "Reward", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static void onResume(Activity activity) {
        sResumed = true;
    }

    public static void onPause(Activity activity) {
        sResumed = false;
    }

    /**
     * Test hook, not an IronSource method.
     */
    public static boolean isTestResumed() {
        return sResumed;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
