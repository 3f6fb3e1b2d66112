// Stand-in for Google Play services (not served here): hears a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
