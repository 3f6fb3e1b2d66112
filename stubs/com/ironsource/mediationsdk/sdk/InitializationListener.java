// Stand-in for IronSource (not served here): hears when init is done.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
