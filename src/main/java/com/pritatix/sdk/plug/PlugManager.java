/*
 * Holds the SDK's plugs by name and the listeners for the host activity's lifecycle, as one
 * process-wide instance. init closes any plugs from an earlier init and empties both collections.
 * It then creates the one plug under "officialSeaAd", hands it the global listener and inits it.
 * startPlug looks a plug up by that name, so it finds nothing before init has run. The on* methods
 * pass each activity callback they receive to every registered listener, in registration order.
 */
package com.pritatix.sdk.plug;

import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates and inits the plugs, starts one by name, and passes the activity's lifecycle to the
 * registered listeners.
 */
public class PlugManager {
    /**
     * Maps a name to its plug; only init writes it and startPlug reads it.
     */
    private final Map<String, ToolPlug> mPlugs = new HashMap<>();
    /**
     * Kept in registration order, so a listener added twice is called twice, and one remove drops
     * only its first entry.
     */
    private final List<IActivityActionListener> mListeners = new ArrayList<>();

    private PlugManager() {
    }

    /**
     * The holder class loads on the first getInstance, so the single instance is created then,
     * once, under the JVM's class-init locking.
     */
    private static class PlugManagerHolder {
        private static final PlugManager INSTANCE = new PlugManager();
    }

    public static PlugManager getInstance() {
        return PlugManagerHolder.INSTANCE;
    }

    public interface IActivityActionListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStart();

        void onStop();

        void onDestroy();

        void onResume();

        void onPause();

        boolean onNewIntent(Intent intent);
    }

    public void registerActivityActionListener(IActivityActionListener listener) {
        mListeners.add(listener);
    }

    public void unregisterActivityActionListener(IActivityActionListener listener) {
        mListeners.remove(listener);
    }

    /** A new init closes the plugs of an earlier one and replaces them and its listeners. */
    public void init(Context context, Callable<Object> globalListener) {
        // On the first init the map is empty and nothing is closed; later calls close every
        // earlier plug before the map is cleared.
        for (ToolPlug plug : mPlugs.values()) {
            plug.close();
        }
        mPlugs.clear();
        // This drops every listener, including any registered before this init.
        mListeners.clear();
        mPlugs.put("officialSeaAd", new OfficialSeaAd());
        for (ToolPlug plug : mPlugs.values()) {
            plug.setGlobalNotificationListener(globalListener);
            plug.init(context);
        }
    }

    public void startPlug(String name, Context context, Callable<Object> callable, String param) {
        ToolPlug plug = mPlugs.get(name);
        // For an unknown name the error is logged, and the callable, if there is one, gets
        // START_PLUG_NULL instead of a start.
        if (plug == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "no plug named " + name);
            if (callable != null) {
                callable.call(BaseConstantUtil.START_PLUG_NULL);
            }
            return;
        }
        plug.start(context, callable, param);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityActionListener listener : mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        for (IActivityActionListener listener : mListeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (IActivityActionListener listener : mListeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityActionListener listener : mListeners) {
            listener.onDestroy();
        }
    }

    public void onResume() {
        for (IActivityActionListener listener : mListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (IActivityActionListener listener : mListeners) {
            listener.onPause();
        }
    }

    public boolean onNewIntent(Intent intent) {
        // The |= does not short-circuit, so every listener sees the intent even after one returns
        // true; false, true, false gives true.
        boolean handled = false;
        for (IActivityActionListener listener : mListeners) {
            handled |= listener.onNewIntent(intent);
        }
        return handled;
    }
}
