// Stand-in for the game that embeds the SDK: the launcher activity inits PritatixSDK with callbacks
// that log what the SDK tells the game, and passes its lifecycle on. No more.
package com.briroren.android.rztz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public class MainActivity extends Activity {
    private static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PritatixSDK.getInstance().init(this, new Callable<Boolean>() {
            @Override
            public void call(Boolean success) {
                Log.i(TAG, "SDK init: " + success);
            }
        }, new Callable<Object>() {
            @Override
            public void call(Object notice) {
                Log.i(TAG, "SDK notice: " + notice);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PritatixSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PritatixSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PritatixSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PritatixSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PritatixSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PritatixSDK.getInstance().onNewIntent(intent);
    }
}
