package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A mark the user puts on an entity (favourite, visited): the target and how it was added, e.g.
 * "regular" or "by qr scan".
 */
public abstract class TargetMark extends IdentifiableUserData {

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String addedBy;

    protected TargetMark(Integer targetID, TargetType targetType, String addedBy) {
        this.targetID = targetID;
        this.targetType = targetType;
        this.addedBy = addedBy;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }
}
