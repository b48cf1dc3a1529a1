// Stand-in for the Polestar NAO SDK (not served here): only the members this app calls.
package com.polestar.naosdk.api.external;

/**
 * A zone alert. The stand-in never fires alerts, so none is ever created.
 */
public class NaoAlert {

    private final String content;

    private NaoAlert(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
