// Stand-in for the Firebase Remote Config SDK (not served here): only the members this app calls.
package com.google.firebase.remoteconfig;

/**
 * Settings are accepted but have no effect: the stand-in never fetches over the network.
 */
public final class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {

        private long minimumFetchIntervalInSeconds;

        // Getter and void setter so Kotlin can assign it as a property in remoteConfigSettings { }.
        public long getMinimumFetchIntervalInSeconds() {
            return minimumFetchIntervalInSeconds;
        }

        public void setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
