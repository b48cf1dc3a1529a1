package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * One scan of a leaderboard QR code: when it was scanned (pl_date1) and the code it points at
 * (target_type "qr_code", target_id the qr_code row of the show database). Every accepted scan is
 * a new row.
 */
public class QrScanHistory extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "scan";
    public static final String DATABASE_GROUP_TYPE = "qr_scan";

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date date;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetId;

    public QrScanHistory() {
        super();
    }

    /**
     * @param targetType the stored target type text, e.g. "qr_code"
     */
    public QrScanHistory(Date date, String targetType, Integer targetId) {
        this.date = date;
        this.targetType = TargetType.fromString(targetType);
        this.targetId = targetId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}
