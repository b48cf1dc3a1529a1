package com.syrivel.beacon.common.beacon;

import java.util.Date;

/**
 * Notification shown when the user comes near a beacon. It runs its smart action when opened and
 * is shown only between its start and end dates.
 */
public class BeaconNotification {

    private final int id;
    private final int groupId;
    private final String message;
    private final String action;
    private final String title;
    private final Date startDate;
    private final Date endDate;

    public BeaconNotification(int id, int groupId, String message, String action, String title, Date startDate, Date endDate) {
        this.id = id;
        this.groupId = groupId;
        this.message = message;
        this.action = action;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The smart action run when the notification is opened.
     */
    public String getAction() {
        return action;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return "BeaconNotification{id=" + id + ", groupId=" + groupId + ", title='" + title
                + "', action='" + action + "', start=" + startDate + ", end=" + endDate + "}";
    }
}
