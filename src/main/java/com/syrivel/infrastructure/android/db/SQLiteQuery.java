/*
 * Holds one SQL string plus a map of named parameters, and substitutes those parameters into the
 * SQL as text each time the query runs. Callers chain typed add methods, which escape and quote
 * values before storing them, then call one exec, forEach, applyTemplate or list method. Each of
 * those runs filterParameters first and passes the result to the IDataProvider. The cursor-based
 * methods close the cursor in finally, and log and swallow any exception, returning a default or a
 * partial result. Adding the same key again replaces its earlier value.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class SQLiteQuery {

    public static final String NULL_KEYWORD = "NULL";
    public static final String TRUE_KEYWORD = "1";
    public static final String FALSE_KEYWORD = "0";

    private final Context context;
    private final IDataProvider dataProvider;
    /**
     * Maps placeholder text, matched as a regex, to the literal SQL that replaces it; values are
     * stored already quoted and escaped.
     */
    private final HashMap<String, String> parameters;
    private String request;

    SQLiteQuery(Context context, IDataProvider dataProvider, String request) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.request = request;
        this.parameters = new HashMap<>();
    }

    public boolean execForBoolean() {
        // True only when the scalar result is exactly 1; a result of 2, or any other value, gives
        // false.
        return execForLong() == 1;
    }

    public long execForLong() {
        String request = filterParameters();
        return dataProvider.simpleQueryForLong(context, request);
    }

    public long execForLong(long defaultValue) {
        String request = filterParameters();
        long returnedValue = dataProvider.simpleQueryForLong(context, request);
        // A result of 0 is treated as missing, so a real 0 also becomes defaultValue.
        return returnedValue != 0 ? returnedValue : defaultValue;
    }

    public int execForInt() {
        // Narrowing cast: a long outside the int range keeps only its low 32 bits.
        return (int) execForLong();
    }

    public String execForString(String defaultValue) {
        String returnValue = execForString();
        return returnValue != null ? returnValue : defaultValue;
    }

    public String execForString() {
        String request = filterParameters();
        return dataProvider.simpleQueryForString(context, request);
    }

    public Cursor execForCursor() {
        String request = filterParameters();
        return dataProvider.rawQuery(request);
    }

    public String filterParameters() {
        if (parameters.isEmpty()) {
            return this.request;
        }
        // Keys are used as regex patterns and every occurrence is replaced in a single pass, longest
        // keys first, so inserted values are never scanned again; quoteReplacement keeps '$' and '\'
        // in values literal.
        List<String> keys = new ArrayList<>(parameters.keySet());
        // Longest keys come first, so in the alternation ":10" is tried before ":1" and is not
        // matched as ":1" followed by a literal "0".
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder alternation = new StringBuilder();
        for (String key : keys) {
            if (alternation.length() > 0) {
                alternation.append('|');
            }
            alternation.append("(?:").append(key).append(')');
        }
        Matcher matcher = Pattern.compile(alternation.toString()).matcher(this.request);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = matcher.group();
            // Finds which key matched by testing each key against the matched text in the same
            // longest-first order, so the longest matching key wins here too.
            for (String key : keys) {
                if (matcher.group().matches(key)) {
                    value = parameters.get(key);
                    break;
                }
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public void exec() {
        String request = filterParameters();
        dataProvider.execSQL(context, request);
    }

    /**
     * The template's return value is ignored; an exception from it ends the loop and is logged,
     * and rows already handled stay handled.
     */
    public <T> void forEach(SqliteTemplate<T> sqlite) {
        Cursor c = null;
        try {
            String request = filterParameters();
            c = dataProvider.rawQuery(request, null);
            if (c.moveToFirst()) {
                do {
                    sqlite.execute(c);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Runs the template once, with the cursor on the first row. The template may move the cursor
     * itself but must be done with it, because the cursor is closed when this method returns.
     * defaultValue is returned when there are no rows or when any exception occurs.
     */
    public <T> T applyTemplate(SqliteTemplate<T> sqlite, T defaultValue) {
        Cursor c = null;
        try {
            String request = filterParameters();
            c = dataProvider.rawQuery(request, null);
            if (c.moveToFirst()) {
                return sqlite.execute(c);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return defaultValue;
    }

    /**
     * Rows mapped before an exception are kept in the returned list; paramsToExclude is passed to
     * rawQuery unchanged.
     */
    public <T> List<T> list(SqliteTemplate<T> sqlite, String... paramsToExclude) {
        List<T> result = new ArrayList<>();
        Cursor c = null;
        try {

            String request = filterParameters();
            c = dataProvider.rawQuery(request, paramsToExclude);
            if (c.moveToFirst()) {
                do {
                    T t = sqlite.execute(c);
                    result.add(t);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Stores the value with no quoting or escaping, so it is inserted into the SQL exactly as
     * given.
     */
    public SQLiteQuery addRawParam(String key, String value) {
        addParam(key, value);
        return this;
    }

    public SQLiteQuery addParam(String key, int value) {
        addParam(key, Integer.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String key, float value) {
        addParam(key, Float.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String key, long value) {
        addParam(key, Long.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String key, double value) {
        addParam(key, Double.toString(value));
        return this;
    }

    public SQLiteQuery addStringParam(String key, String value) {
        // The escaped value is wrapped in single quotes, so the placeholder in the SQL must itself
        // stand without quotes.
        addParam(key, "'" + StringUtils.escapeSQL(value) + "'");
        return this;
    }

    public SQLiteQuery addDateParam(String key, Date value) {
        // Formatted with the shared SQL date format and wrapped in double quotes rather than
        // single quotes; format fails on a null date, so null goes through
        // addNullableParam(String, Date).
        addParam(key, "\"" + StringUtils.escapeSQL(SimpleDateFormatCache.getSQLDateFormat().format(value)) + "\"");
        return this;
    }

    public SQLiteQuery addStringPrefixParam(String key, String value) {
        // Appends % for a LIKE prefix match; for example, "abc" becomes 'abc%'.
        addParam(key, "'" + StringUtils.escapeSQL(value) + "%'");
        return this;
    }

    public SQLiteQuery addStringLikeParam(String key, String value) {
        // String.valueOf turns a null value into the text "null" before escaping, which gives
        // '%null%'.
        parameters.put(key, "'%" + StringUtils.escapeSQL(String.valueOf(value)) + "%'");
        return this;
    }

    public SQLiteQuery addStringArrayParam(String key, String[] values) {
        // For example, {"a", "b"} becomes 'a','b', ready for an IN list; an empty array gives an
        // empty string.
        StringBuilder buffer = new StringBuilder();
        for (String value : values) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append("'" + StringUtils.escapeSQL(value) + "'");
        }
        addParam(key, buffer.toString());
        return this;
    }

    private SQLiteQuery addParam(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public SQLiteQuery addBooleanParam(String key, Boolean value) {
        // A null value throws on unboxing; addNullableParam(String, Boolean) maps null to NULL
        // instead.
        addParam(key, value ? TRUE_KEYWORD : FALSE_KEYWORD);
        return this;
    }

    public SQLiteQuery addNullableParam(String key, Boolean value) {
        if (value == null) {
            // NULL is added raw so that it reaches the SQL as the keyword, not as a quoted string.
            addRawParam(key, NULL_KEYWORD);
        } else {
            addBooleanParam(key, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String key, String value) {
        if (value == null) {
            addRawParam(key, NULL_KEYWORD);
        } else {
            addStringParam(key, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String key, Integer value) {
        if (value == null) {
            addRawParam(key, NULL_KEYWORD);
        } else {
            addParam(key, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String key, Long value) {
        if (value == null) {
            addRawParam(key, NULL_KEYWORD);
        } else {
            addParam(key, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String key, Date value) {
        if (value == null) {
            addRawParam(key, NULL_KEYWORD);
        } else {
            addDateParam(key, value);
        }
        return this;
    }

    /**
     * execute may throw; forEach, applyTemplate and list catch the exception and log it.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

}
