// Stand-in for the Firebase Crashlytics SDK (not served here): only the members this app calls.
package com.google.firebase.crashlytics;

/**
 * Crash reporting is not rebuilt here: log lines and exceptions are accepted and dropped.
 */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        // Nothing is kept or sent.
    }

    public void recordException(Throwable throwable) {
        // Nothing is kept or sent.
    }
}
