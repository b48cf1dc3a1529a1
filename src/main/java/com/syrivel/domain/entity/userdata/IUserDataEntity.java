package com.syrivel.domain.entity.userdata;

/**
 * An entity stored as a row of the user_data table. Its DataField-annotated fields give the row's
 * other columns.
 */
public interface IUserDataEntity {

    /**
     * @return the value of the row's class column, e.g. "flag_ex"
     */
    String getClassType();

    /**
     * @return the value of the row's group_name column, e.g. "shortlist"
     */
    String getGroupType();
}
