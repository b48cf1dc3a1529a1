package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a slide of a page is shown, with the slide title as page id and the page parameter
 * (may be null).
 */
public class OnOpenSlideEvent {

    private final String pageId;
    private final String parameterId;

    public OnOpenSlideEvent(String pageId, String parameterId) {
        this.pageId = pageId;
        this.parameterId = parameterId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
