/*
 * Adds sort terms from a SortGroup into an SQL string. It looks for the first case-insensitive
 * "ORDER BY". If there is none, it appends a new clause at the end, after dropping a trailing
 * semicolon. If there is one, it inserts the new terms plus a comma right after the keyword, so
 * they sort ahead of the existing keys. convertGroupToSQL builds the term list that both paths
 * use.
 */
package com.syrivel.infrastructure.android.view.data.group;

import java.util.Iterator;

import com.syrivel.android.core.utils.StringUtils;

public class GroupInjector {

  public static final String ORDER_BY_SQL_TEXT = "ORDER BY";
  public static final String SQL_SORT_SEPARATOR = ", ";

  public static String injectIntoSQLQuery(String inputQuery, SortGroup groupSort) {

    if (StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(inputQuery, GroupInjector.ORDER_BY_SQL_TEXT)
        == -1) {
      return GroupInjector.injectIntoSQLQueryWithoutOrderBy(inputQuery, groupSort);
    } else {
      return GroupInjector.injectIntoSQLQueryWithOrderBy(inputQuery, groupSort);
    }
  }

  public static String injectIntoSQLQueryWithoutOrderBy(String query, SortGroup groupSort) {
    String inputQuery = query;
    // For a query "SELECT * FROM t;" and one field a whose direction prints as ASC, the result is
    // "SELECT * FROM t ORDER BY a ASC ".
    String orderText = " " + GroupInjector.ORDER_BY_SQL_TEXT
        + GroupInjector.convertGroupToSQL(groupSort);
    String beforeClause = null;

    // Drop a trailing semicolon so the ORDER BY clause ends up inside the statement
    if (inputQuery.trim().endsWith(";")) {
      // Only this branch trims. Without a semicolon, any trailing whitespace stays in front of the
      // appended clause.
      beforeClause = inputQuery.trim();
      beforeClause = beforeClause.substring(0, beforeClause.length() - 1);
    } else {
      beforeClause = inputQuery;
    }

    return injectIntoSQLQuery(beforeClause, orderText, beforeClause.length());
  }


  public static String injectIntoSQLQueryWithOrderBy(String query, SortGroup groupSort) {
    String inputQuery = query;
    // The insertion point is just past the keyword's eight characters. With "... order by b", the
    // new text lands between "by" and " b".
    int insertingIndex =
        StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(inputQuery,
            GroupInjector.ORDER_BY_SQL_TEXT)
            + GroupInjector.ORDER_BY_SQL_TEXT.length();

    // Continuing the example, " a ASC " plus "," turns "order by b" into "order by a ASC , b", so
    // the injected field becomes the primary sort key.
    String orderText =
        GroupInjector.convertGroupToSQL(groupSort) + ",";

    return injectIntoSQLQuery(inputQuery, orderText, insertingIndex);
  }

  public static String injectIntoSQLQuery(String inputQuery, String insertedClause,
      int insertingIndex) {
    StringBuilder resultQueryBuilder = new StringBuilder(inputQuery);
    resultQueryBuilder.insert(insertingIndex, insertedClause);
    return resultQueryBuilder.toString();
  }

  public static String convertGroupToSQL(SortGroup group) {

    StringBuilder builder = new StringBuilder(" ");

    Iterator<FieldSort> it = group.getFieldsSort().iterator();
    FieldSort field = null;

    while (it.hasNext()) {

      field = it.next();

      builder.append(field.getFieldName());
      builder.append(" ");
      builder.append(field.getDirection().toString());
      builder.append(GroupInjector.SQL_SORT_SEPARATOR);

    }

    // One field gives " a ASC, ", which trims to " a ASC" and then " a ASC ". An empty group
    // leaves " ", so the end index is -1 and substring throws StringIndexOutOfBoundsException.
    return builder.toString().substring(0, builder.length() -
        GroupInjector.SQL_SORT_SEPARATOR.length()).concat(" ");


  }

}
