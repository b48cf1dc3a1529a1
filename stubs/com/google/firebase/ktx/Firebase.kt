// Stand-in for the Firebase ktx entry point (not served here): only the members this app calls.
package com.google.firebase.ktx

/**
 * Receiver for the product extensions, e.g. `Firebase.remoteConfig`.
 */
object Firebase
