/*
 * Holds one session row read from a database cursor for the entity list. The constructor pulls
 * each column by name into fields and parses the start date, start time and end time strings into
 * Date values. The getters feed the session adapter's cells. Of the setters, the adapter shown
 * here calls only setInAgenda, when a session is removed from the agenda.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class Session extends AbstractEntity {

    /**
     * Column names read by the constructor; booth, hall, timeTextColor, icon_index and sherpa_key
     * are read by literal names instead.
     */
    private static final String START_DATE = "startDate";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String SHORT_NAME = "shortName";
    private static final String LOCATION = "location";
    private static final String FREE = "free";
    private static final String AGENDA = "agenda";


    private String shortName;
    private Date startTime;
    private Date endTime;
    private Date startDate;
    private String location;
    private String booth;
    private String hall;
    private boolean free;
    private String timeTextColor;
    private int icon_index;
    /**
     * Loaded from the "agenda" column and cleared by setInAgenda(false) when the adapter deletes
     * the session from the agenda, so the toggle icon can redraw without reloading the cursor.
     */
    private boolean isInAgenda;
    /**
     * Key the adapter passes to UserDataProvider.delete to remove this session's agenda entry.
     */
    private String sherpaKey;

    /**
     * Reads the cursor's current row, so the cursor must already be positioned. Values are stored
     * as returned, without the empty-to-"" mapping that the shortName, booth and hall setters
     * apply.
     */
    public Session(Cursor cursor) {
        super(cursor);
        shortName = SQLiteQueryUtils.getStringFromFieldName(cursor, SHORT_NAME);
        startTime = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, START_TIME));
        endTime = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, END_TIME));
        // The start date goes through the same date-time parser as the two times.
        startDate = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, START_DATE));
        location = SQLiteQueryUtils.getStringFromFieldName(cursor, LOCATION);
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        hall = SQLiteQueryUtils.getStringFromFieldName(cursor, "hall");
        free = SQLiteQueryUtils.getBoolean(cursor, FREE);
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor");
        icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
        isInAgenda = SQLiteQueryUtils.getBoolean(cursor, AGENDA);
        sherpaKey = SQLiteQueryUtils.getStringFromFieldName(cursor, "sherpa_key");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SESSION;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        // Null or empty input is stored as "", so after this setter runs the getter returns ""
        // rather than null; booth and hall follow the same rule.
        this.shortName = TextUtils.isEmpty(shortName) ? "" : shortName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBooth(String booth) {
        this.booth = TextUtils.isEmpty(booth) ? "" : booth;
    }

    public String getBooth() {
        return this.booth;
    }

    public void setHall(String hall) {
        this.hall = TextUtils.isEmpty(hall) ? "" : hall;
    }

    public String getHall() {
        return this.hall;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    @Override
    public int getIconIndex() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

    /**
     * Read by the adapter to pick the on or off agenda icon, and to decide whether a click
     * confirms removal or starts registration.
     */
    public boolean existsInAgenda() {
        return isInAgenda;
    }

    public void setInAgenda(boolean inAgenda) {
        isInAgenda = inAgenda;
    }

    public String getSherpaKey() {
        return sherpaKey;
    }

    public void setSherpaKey(String sherpaKey) {
        this.sherpaKey = sherpaKey;
    }
}
