// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

public enum TNAOFIXSTATUS {
    NAO_FIX_AVAILABLE
}
