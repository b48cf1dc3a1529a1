// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

/**
 * A zone alert, fired by the geofencing handle for an {@code alert} line of the replay.
 */
public class NaoAlert {

    private final String content;

    NaoAlert(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
