/*
 * Mirrors every column of a user_data row, so template pages can read or build any row without a
 * dedicated entity class. Gson reads and writes it by the SerializedName keys, which are the
 * column names. The DataField annotations map the fields to the columns as in the typed entities,
 * and the id comes from IdentifiableUserData.
 */
package com.syrivel.domain.entity.userdata;

import com.google.gson.annotations.SerializedName;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * A user_data row as template pages see it: every field is named after its column, and any of
 * them may be null. As a filter, the fields that are set must all match; the class and group are
 * those of the filter, they are not read back from the rows.
 */
public class RawUserData extends IdentifiableUserData {

    /**
     * Class and group carry only a JSON key and no DataField, so they are not mapped as row
     * columns here. With no setter, only JSON deserialization fills them.
     */
    @SerializedName("class")
    private String classType;
    @SerializedName("group_name")
    private String groupType;

    /**
     * Kept as raw text, not the TargetType enum of the typed entities, so any stored target type
     * passes through unchanged.
     */
    @SerializedName("target_type")
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private String targetType;
    @SerializedName("target_id")
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetId;
    /**
     * The JSON key is pl_int, not pl_int1, matching the PARAM_INT column.
     */
    @SerializedName("pl_int")
    @DataField(column = DataField.ColumnType.PARAM_INT)
    private Integer int1;
    @SerializedName("pl_int2")
    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private Integer int2;
    @SerializedName("plstr1")
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String string1;
    @SerializedName("plstr2")
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String string2;
    @SerializedName("plstr3")
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String string3;
    @SerializedName("pl_date1")
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date date1;
    @SerializedName("pl_date2")
    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private Date date2;

    /**
     * Null when the JSON has no class key, because nothing else sets the field.
     */
    @Override
    public String getClassType() {
        return classType;
    }

    @Override
    public String getGroupType() {
        return groupType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public Integer getInt1() {
        return int1;
    }

    public void setInt1(Integer int1) {
        this.int1 = int1;
    }

    public Integer getInt2() {
        return int2;
    }

    public void setInt2(Integer int2) {
        this.int2 = int2;
    }

    public String getString1() {
        return string1;
    }

    public void setString1(String string1) {
        this.string1 = string1;
    }

    public String getString2() {
        return string2;
    }

    public void setString2(String string2) {
        this.string2 = string2;
    }

    public String getString3() {
        return string3;
    }

    public void setString3(String string3) {
        this.string3 = string3;
    }

    public Date getDate1() {
        return date1;
    }

    public void setDate1(Date date1) {
        this.date1 = date1;
    }

    public Date getDate2() {
        return date2;
    }

    public void setDate2(Date date2) {
        this.date2 = date2;
    }
}
