/*
 * Holds one search-history entry as a user-data entity. The date and the query text are bound by
 * @DataField to the pl_date1 and plstr1 columns, and the fixed class and group types mark the row
 * as a search.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

/**
 * One entry of the user's search history: the searched text and when it was searched.
 */
public class UserSearch extends IdentifiableUserData {

    public static final String DATABASE_CLASS_TYPE = "text";
    public static final String DATABASE_GROUP_TYPE = "search";

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date searchDate;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String query;

    /**
     * The no-argument form leaves both fields null for a row to be read into; the two-argument
     * form builds a complete entry ready to save.
     */
    public UserSearch() {
        super();
    }

    public UserSearch(Date searchDate, String query) {
        this.searchDate = searchDate;
        this.query = query;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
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
