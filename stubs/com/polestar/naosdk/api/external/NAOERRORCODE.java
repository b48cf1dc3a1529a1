// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

/**
 * The app names no error code; a sync failure of the replay is reported with none.
 */
public enum NAOERRORCODE {
}
