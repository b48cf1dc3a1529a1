// Stand-in for the Firebase Remote Config SDK (not served here): only the members this app calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigClientException extends Exception {

    public FirebaseRemoteConfigClientException(String message) {
        super(message);
    }
}
