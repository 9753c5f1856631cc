// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config). The
// stand-in fetches on every request, so the interval is accepted and not used.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
