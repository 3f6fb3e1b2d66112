// Stand-in for Google Play services (not served here): names an API that a GoogleApiClient can add, with options of type O.
package com.google.android.gms.common.api;

public class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
