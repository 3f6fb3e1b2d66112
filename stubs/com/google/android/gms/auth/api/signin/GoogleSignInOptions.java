// Stand-in for Google Play services (not served here): the options of a sign-in request.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private String mServerClientId;
    private boolean mRequestEmail;

    public static class Builder {
        private final GoogleSignInOptions mOptions = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions options) {
            mOptions.mServerClientId = options.mServerClientId;
            mOptions.mRequestEmail = options.mRequestEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            mOptions.mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mOptions.mRequestEmail = true;
            return this;
        }

        /**
         * Returns the builder's own object, so later builder calls still change options already
         * built; Play services builds a separate object.
         */
        public GoogleSignInOptions build() {
            return mOptions;
        }
    }
}
