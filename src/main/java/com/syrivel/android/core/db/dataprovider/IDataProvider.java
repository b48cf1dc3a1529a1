package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;

/**
 * Access to one SQLite database: raw queries, statements and single-value queries.
 */
public interface IDataProvider {

    Cursor rawQuery(String query);

    Cursor rawQuery(String query, String[] selectionArgs);

    void execSQL(Context pContext, String sql, Object... bindArgs);

    void quietExecSQL(Context pContext, String sql, Object... bindArgs);

    long simpleQueryForLong(Context pContext, String sql);

    String simpleQueryForString(Context pContext, String sql);
}
