package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

/**
 * A user-data entity that knows its row: id is the sherpa key, null until the entity has been
 * stored or read.
 */
public abstract class IdentifiableUserData implements IUserDataEntity {

    @DataField(column = DataField.ColumnType.ID)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
