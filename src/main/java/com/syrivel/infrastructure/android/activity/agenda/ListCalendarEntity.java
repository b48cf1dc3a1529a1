package com.syrivel.infrastructure.android.activity.agenda;

/**
 * One device calendar offered in the export picker: its provider id, display name, owner caption
 * (blank for local calendars) and color.
 */
public class ListCalendarEntity {

    private final long id;
    private final String caption;
    private final String secondCaption;
    private final int color;

    public ListCalendarEntity(long id, String caption, String secondCaption, int color) {
        this.id = id;
        this.caption = caption;
        this.secondCaption = secondCaption;
        this.color = color;
    }

    /**
     * The calendar's _ID in the calendar provider.
     */
    public long getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getSecondCaption() {
        return secondCaption;
    }

    public int getColor() {
        return color;
    }
}
