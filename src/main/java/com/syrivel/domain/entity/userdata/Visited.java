package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * Marks an entity (an exhibitor's booth, usually) as visited by the user. addedBy tells how, e.g.
 * "regular".
 */
public class Visited extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "flag_ex";
    public static final String DATABASE_GROUP_TYPE = "visited";

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String addedBy;

    public Visited(Integer targetID, TargetType targetType, String addedBy) {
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

    @Override
    public String getClassType() {
        return DATABASE_CLASS_TYPE;
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }
}
