/*
 * Holds an agenda appointment as user data, with each field mapped to a generic storage column
 * through DataField. getClassType picks the stored class from the request status and appointment
 * type. The nested enum links appointment kinds to list data types.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;
import java.util.Locale;

public class Appointment extends IdentifiableUserData {

    /**
     * Alert interval meaning no alert; the no-argument constructor starts with it.
     */
    public static final int NO_ALERT = -1;
    public static final String DATABASE_CLASS_TYPE = "scheduled";
    public static final String DATABASE_EXCLUSIVE_CLASS_TYPE = "scheduled_ex";
    public static final String DATABASE_GROUP_TYPE = "agenda";

    /**
     * Holds one of the RequestStatus codes; any value but REGULAR sends the record to the
     * exclusive class type.
     */
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private int requestStatus = RequestStatus.REGULAR;
    @DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
    private Integer userDataId = null;

    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private int alertInterval;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String subject;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String description;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String location;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date begin;
    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private Date end;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private AgendaAppointmentType type;

    public Appointment() {
        super();

        alertInterval = NO_ALERT;
    }

    /**
     * Leaves requestStatus at REGULAR and userDataId null; alertInterval comes from the caller
     * rather than NO_ALERT.
     */
    public Appointment(Integer targetID, String subject, String description, String location, Date begin, Date end, AgendaAppointmentType type, int alertInterval) {
        this.targetID = targetID;
        this.subject = subject;
        this.description = description;
        this.location = location;
        this.begin = begin;
        this.end = end;
        this.type = type;
        this.alertInterval = alertInterval;
    }

    /**
     * Unboxes userDataId, so it must first be set to a non-null value or the call throws
     * NullPointerException.
     */
    public int getUserDataId() {
        return userDataId;
    }

    public void setUserDataId(Integer userDataId) {
        this.userDataId = userDataId;
    }

    /**
     * A null description reads as an empty string, while subject and location are returned as
     * stored.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAlertInterval(int alertInterval) {
        this.alertInterval = alertInterval;
    }

    public int getAlertInterval() {
        return alertInterval;
    }

    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public AgendaAppointmentType getType() {
        return type;
    }

    public void setType(AgendaAppointmentType type) {
        this.type = type;
    }

    /**
     * A null end gives 0; otherwise it is the absolute gap floored to whole minutes, so begin must
     * be set too. E.g. 10:00 to 11:30 is 5,400,000 ms, giving 90, and a 90.5-minute gap also gives
     * 90.
     */
    public int getMinutesDuration() {
        if (getEnd() == null) {
            return 0;
        }
        long millis = Math.abs(getEnd().getTime() - getBegin().getTime());
        return (int) (millis / (60 * 1000));
    }

    @Override
    public String getClassType() {
        // Only a REGULAR request that is not a session uses the shared class; e.g. a REGULAR
        // SESSION and a MEETING_PENDING meeting both give scheduled_ex.
        return requestStatus == RequestStatus.REGULAR && getType() != AgendaAppointmentType.SESSION ? DATABASE_CLASS_TYPE : DATABASE_EXCLUSIVE_CLASS_TYPE;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    /**
     * Each kind except OTHER reuses one DataTypeEnum value as both value and caption; OTHER has no
     * value, so its toString returns null.
     */
    public enum AgendaAppointmentType {
        EXHIBITOR(DataTypeEnum.EXHIBITOR.getValue(), DataTypeEnum.EXHIBITOR.getValue()),
        SESSION(DataTypeEnum.SESSION.getValue(), DataTypeEnum.SESSION.getValue()),
        MEETING(DataTypeEnum.APPOINTMENT.getValue(), DataTypeEnum.APPOINTMENT.getValue()),
        MEETING_CONNECT(DataTypeEnum.MEETING_CONNECT.getValue(), DataTypeEnum.MEETING_CONNECT.getValue()),
        OTHER(null, "other");

        private String value;
        private String caption;

        AgendaAppointmentType(String value, String caption) {
            this.value = value;
            this.caption = caption;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }

        /**
         * Null maps to OTHER; any other string is upper-cased and matched against the constant
         * names, not the values, so "session" gives SESSION and an unknown name makes valueOf
         * throw IllegalArgumentException.
         */
        public static AgendaAppointmentType fromString(String value) {
            if (value == null || value.equals(OTHER.getValue())) {
                return OTHER;
            }

            return AgendaAppointmentType.valueOf(value.toUpperCase(Locale.ROOT));
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * Plain int codes stored in requestStatus; only REGULAR has a special meaning in this class.
     */
    public static class RequestStatus {
        public static final int REGULAR = 0;
        public static final int CALLBACK = 1;
        public static final int EXHIBITOR_MEETING_REQUEST = 2;
        public static final int MEETING_PENDING = 3;
        public static final int MEETING_CONFIRM = 4;
    }
}
