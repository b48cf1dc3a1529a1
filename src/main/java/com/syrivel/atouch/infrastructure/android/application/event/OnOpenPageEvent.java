package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page is opened, with the id of the page and its parameter (may be null).
 */
public class OnOpenPageEvent {

    private final String currentPageId;
    private final String parameterId;

    public OnOpenPageEvent(String currentPageId, String parameterId) {
        this.currentPageId = currentPageId;
        this.parameterId = parameterId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
