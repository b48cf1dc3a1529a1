/*
 * Maps an XML "sql" tag onto a query description: the query text, whether one or several rows are
 * expected, optional wrapper, row, prefix and inject attributes, and an optional list of column
 * formatters. Simple XML fills the annotated fields, then commit() derives the multiple-row flag,
 * makes the prefix end with an underscore and ensures the parameter map exists. validate(), the
 * parent tag's hook, rejects any type other than "single" or "multiple". composeSqlQuery runs the
 * stored query text through SQLiteQueryFactory and returns the resulting Cursor.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.android.infrastructure.content.formatter.SqlFormatter;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Commit;

/**
 * strict = false makes Simple XML ignore elements and attributes in the tag that have no matching
 * field, instead of failing to read it.
 */
@Root(name = "sql", strict = false)
public class SqlData extends GenericContentTag {
    private static final String QUERY_TYPE_SINGLE = "single";
    private static final String QUERY_TYPE_MULTIPLE = "multiple";
    private static final String INVALID_SQL_TAG_ATTRIBUTE = "Invalid sql tag attribute: ";

    @Attribute(name = "name", required = false)
    private String queryWrapper;

    @Attribute(name = "row", required = false)
    private String rowWrapper;

    @Attribute(name = "prefix", required = false)
    private String prefix;

    @Attribute(name = "injectmatch", required = false)
    private String injectMatch;

    /**
     * data = true makes Simple XML write the query inside a CDATA block when serializing.
     */
    @Element(name = "query", required = true, data = true)
    private String request;

    /**
     * Compared case-insensitively with "single" and "multiple", both in validation and in
     * commit().
     */
    @Attribute(name = "type", required = true)
    private String expectedResult;

    /**
     * Not read from XML; commit() creates an empty map when none is set, so after commit it is
     * never null.
     */
    @Transient
    Map<String, String> sqlParameters;

    @ElementList(name = "formatters",
            entry = "formatter",
            required = false,
            inline = false,
            type = SqlFormatter.class)
    private List<SqlFormatter> formatters;

    /**
     * Derived from the type attribute in commit() rather than read from XML.
     */
    @Transient
    private boolean isMultiple;

    @Override
    public void validate() {
        filterQueryType();
    }

    private void filterQueryType() {
        // equalsIgnoreCase returns false for null, so a missing type also throws; "Multiple"
        // passes. For type "foo" the message reads "Invalid sql tag attribute: type = foo ->
        // [multiple,single]".
        if (!QUERY_TYPE_MULTIPLE.equalsIgnoreCase(expectedResult)
                && !QUERY_TYPE_SINGLE.equalsIgnoreCase(expectedResult)) {
            throw new DeserializationException(INVALID_SQL_TAG_ATTRIBUTE,
                    "type",
                    expectedResult,
                    QUERY_TYPE_MULTIPLE,
                    QUERY_TYPE_SINGLE);
        }
    }

    @Override
    @Commit
    public void commit() {
        if (QUERY_TYPE_MULTIPLE.equalsIgnoreCase(expectedResult)) {
            isMultiple = true;
        }
        if (prefix != null && !prefix.endsWith("_")) {
            prefix += "_";
        }
        if (sqlParameters == null) {
            sqlParameters = new HashMap<String, String>();
        }
    }

    public String getQueryWrapper() {
        return queryWrapper;
    }

    public void setQueryWrapper(String queryWrapper) {
        this.queryWrapper = queryWrapper;
    }

    public String getRowWrapper() {
        return rowWrapper;
    }

    public void setRowWrapper(String rowWrapper) {
        this.rowWrapper = rowWrapper;
    }

    public String getInjectMatch() {
        return injectMatch;
    }

    public void setInjectMatch(String injectMatch) {
        this.injectMatch = injectMatch;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getExpectedResult() {
        return expectedResult;
    }

    public void setExpectedResult(String expectedResult) {
        this.expectedResult = expectedResult;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    /**
     * Each call builds and runs the query again from the raw request text; nothing here closes the
     * returned Cursor.
     */
    public Cursor composeSqlQuery(Context context) {
        return (SQLiteQueryFactory.buildShowDataQuery(context, request)).execForCursor();
    }

    public void setFormatters(List<SqlFormatter> formatters) {
        this.formatters = formatters;
    }

    public List<SqlFormatter> getFormatters() {
        return formatters;
    }
}
