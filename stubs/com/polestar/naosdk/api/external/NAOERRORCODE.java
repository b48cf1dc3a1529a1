// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

/**
 * The app names no error code, and the stand-in handles never report an error.
 */
public enum NAOERRORCODE {
}
