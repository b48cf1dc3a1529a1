/*
 * Holds one note of the user as a user-data entity: the entity it belongs to, its text and its
 * last save time. Each field is bound by @DataField to a user_data column, so code reading the
 * annotations can fill and read the note through the matching getters and setters. getClassType
 * and getGroupType return the two fixed type constants, which tell note rows apart from other user
 * data.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * The user's free text note on one entity (exhibitor, session, ...). One note per target;
 * lastEdit is the time of the last save.
 */
public class UserNote extends IdentifiableUserData {

    /**
     * The overrides at the end return this pair for every note, whatever the fields hold.
     */
    public static final String DATABASE_CLASS_TYPE = "text_ex";
    public static final String DATABASE_GROUP_TYPE = "note";

    /**
     * Creates the blank note that a row is read into; the public no-argument constructor is what
     * makes this method reference possible.
     */
    public static final UserDataFactory<UserNote> FACTORY = UserNote::new;

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private TargetType targetType;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public UserNote() {
        super();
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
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
