/*
 * Holds one statistics event as twelve text fields, each with a getter and a setter. Nothing is
 * checked or converted, so any field not yet set reads as null.
 */
package com.syrivel.android.statistics;

/**
 * One user action as stored in the statistics database and uploaded to the stats server. All
 * values are kept as text, the way they are stored and sent.
 */
public class StatisticEvent {

    private String action;
    /**
     * Two optional values that qualify the action; a caller with no such value leaves them null.
     */
    private String actionParameter1;
    private String actionParameter2;
    private String actionFrom;
    /**
     * Kept as text, so the caller does the formatting, for example String.valueOf on an
     * epoch-seconds long. No range or format is checked.
     */
    private String eventTime;
    private String deviceOsVersion;
    private String applicationVersion;
    /**
     * Kept apart from applicationVersion and also stored as text, so the two values can differ in
     * form.
     */
    private String applicationVersionNumber;
    private String internetAccessType;
    private String locale;
    /**
     * Like every field here, it is null until its setter is called, and null is returned as is.
     */
    private String sessionId;
    private String userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParameter1() {
        return actionParameter1;
    }

    public void setActionParameter1(String actionParameter1) {
        this.actionParameter1 = actionParameter1;
    }

    public String getActionParameter2() {
        return actionParameter2;
    }

    public void setActionParameter2(String actionParameter2) {
        this.actionParameter2 = actionParameter2;
    }

    public String getActionFrom() {
        return actionFrom;
    }

    public void setActionFrom(String actionFrom) {
        this.actionFrom = actionFrom;
    }

    /**
     * Seconds since the epoch, as text.
     */
    public String getEventTime() {
        // Returns exactly the text given to setEventTime, with no parsing, or null if it was never
        // set.
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public void setApplicationVersionNumber(String applicationVersionNumber) {
        this.applicationVersionNumber = applicationVersionNumber;
    }

    public String getInternetAccessType() {
        return internetAccessType;
    }

    public void setInternetAccessType(String internetAccessType) {
        this.internetAccessType = internetAccessType;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
