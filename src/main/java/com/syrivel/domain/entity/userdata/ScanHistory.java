package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * One scanned code that the scan web service recognised: its type (pl_int), two info texts and
 * the raw scanned text (plstr1-3), the time of the last scan (pl_date1) and the entity it points
 * at. A repeat scan of the same code refreshes the date of the stored row.
 */
public class ScanHistory extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "scan";
    public static final String DATABASE_GROUP_TYPE = "scan_history";

    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer type;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String info;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String otherInfo;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String rawScan;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date date;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetId;

    public ScanHistory() {
        super();
    }

    /**
     * @param targetType the stored target type text, e.g. "exhibitor"
     */
    public ScanHistory(String info, String otherInfo, String rawScan, Date date, Integer type, String targetType, Integer targetId) {
        this.info = info;
        this.otherInfo = otherInfo;
        this.rawScan = rawScan;
        this.date = date;
        this.type = type;
        this.targetType = TargetType.fromString(targetType);
        this.targetId = targetId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getRawScan() {
        return rawScan;
    }

    public void setRawScan(String rawScan) {
        this.rawScan = rawScan;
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
