package com.syrivel.atouch.plugin.pushnotification;

import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * The device's push alias stored as user data of the logged-in user, so the server can reach the
 * user's devices. The token is in PARAM_STRING_1, the date it was last saved in PARAM_DATE_1.
 */
public class DatabaseToken extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "push_token";
    public static final String DATABASE_GROUP_TYPE = "push";

    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String content;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    /**
     * Blank token a stored row is read into.
     */
    public DatabaseToken() {
    }

    public DatabaseToken(String content, Date lastEdit) {
        this.content = content;
        this.lastEdit = lastEdit;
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
