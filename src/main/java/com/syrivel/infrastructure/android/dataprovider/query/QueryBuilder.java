/*
 * Assembles a query from base SQL by replacing its ":where" placeholder with equality conditions
 * joined by AND, then binds each condition's value as a numbered parameter. Conditions are added
 * through the setters and the addWhere overloads. Each one takes the next token (":0", ":1", and
 * so on) from a counter kept per builder. build then writes the clause and passes the values to
 * SQLiteQuery through the matching typed add method. With no conditions the placeholder becomes
 * "1=1", so the statement stays valid.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QueryBuilder {
    private List<ParameterValue<?>> queryParameters = new ArrayList<>();
    private String baseQuery;
    /**
     * Shared by every ParameterValue of this builder, so tokens are unique within one builder and
     * go on counting across build calls.
     */
    private Integer columnToken = 0;
    private Context context;
    private static final String AND_KEYWORD_SQL = " AND ";
    private static final String WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE = "1=1";

    //This builder should be used only if the request has the form "Something where.. :where"
    QueryBuilder(Context context) {
        this.context = context;
        this.baseQuery = context.getString(R.string.sql_req_select_user_data_where);
    }

    /**
     * The given SQL must contain ":where" for any added condition to take effect.
     */
    QueryBuilder(Context context, String sql_req) {
        this.context = context;
        this.baseQuery = sql_req;
    }

    public void setClass(String classs) {
        queryParameters.add(new ParameterValue<>("class", classs));
    }

    public void setGroupName(String groupName) {
        queryParameters.add(new ParameterValue<>("group_name", groupName));
    }

    public void addWhere(String columnName, String value) {
        queryParameters.add(new ParameterValue<>(columnName, value));
    }

    public void addWhere(String columnName, Date value) {
        queryParameters.add(new ParameterValue<>(columnName, value));
    }

    public void addWhere(String columnName, Integer value) {
        queryParameters.add(new ParameterValue<>(columnName, value));
    }

    public SQLiteQuery build() {
        String builtWhereClause = buildWhereClause();
        String whereInput = StringUtils.isNullOrEmpty(builtWhereClause) ? WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE : builtWhereClause;
        // For example, after setClass("A") and addWhere("name", "B"), ":where" becomes "class = :0
        // AND name = :1".
        String query = baseQuery.replace(":where", whereInput);
        SQLiteQuery queryBuilt = SQLiteQueryFactory.buildShowDataQuery(context, query);
        addParameters(queryBuilt);
        return queryBuilt;
    }

    private void addParameters(SQLiteQuery request) {
        // Any value that is not an Integer or a Date is cast to String and quoted by
        // addStringParam.
        for (ParameterValue entry : queryParameters) {
            if (entry.value instanceof Integer) {
                request.addParam(entry.token, (Integer) entry.value);
            } else if (entry.value instanceof Date) {
                request.addDateParam(entry.token, (Date) entry.value);
            } else {
                request.addStringParam(entry.token, (String) entry.value);
            }
        }
    }

    private String buildWhereClause() {
        String toReturn = "";
        for (ParameterValue entry : queryParameters) {
            toReturn += entry.columnName + " = " + entry.token + AND_KEYWORD_SQL;
        }
        return removeLastANDKeyword(toReturn);
    }

    private String removeLastANDKeyword(String toWorkOn) {
        // Cuts off the trailing " AND " left by the loop; an empty string is returned unchanged.
        return toWorkOn.length() == 0 ? toWorkOn : toWorkOn.substring(0, toWorkOn.length() - AND_KEYWORD_SQL.length());
    }

    private class ParameterValue<T> {
        String columnName;
        String token;
        T value;

        ParameterValue(String columnName, T value) {
            this.columnName = columnName;
            this.token = ":" + columnToken++;
            this.value = value;
        }
    }
}
