package com.pritatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.briroren.android.rztz.MainActivity;
import com.pritatix.sdk.callback.IPritaTixCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Starts the stub server and the game's launcher activity, which inits the SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** What the SDK told the game: each message's code and data. */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<Bundle> bundles = new ArrayList<>();
    protected final IPritaTixCallback game = new IPritaTixCallback() {
        @Override
        public void callback(int code, Bundle bundle) {
            codes.add(code);
            bundles.add(bundle);
        }
    };

    @Before
    public void startApp() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer.start();
        BillingClient.resetTest();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds; answers from the server come in on it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A private field's value, for what the SDK keeps to itself. */
    protected static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected void clearMessages() {
        codes.clear();
        bundles.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of that code the game got last, waiting for it first. */
    protected Bundle message(int code) throws InterruptedException {
        waitFor(() -> codes.contains(code));
        return bundles.get(codes.lastIndexOf(code));
    }
}
