package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;

/**
 * Static factories for SQLiteQuery and Cursor objects on the show database.
 */
public class SQLiteQueryFactory {

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context   the context
     * @param requestId the id of the SQL query
     * @return a new {@link SQLiteQuery} instance
     * @deprecated use {@link #buildShowDataQuery(Context, int)} instead
     */
    @Deprecated
    public static SQLiteQuery buildUserDataQuery(Context context, int requestId) {
        return buildShowDataQuery(context, requestId);
    }


    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context the context
     * @param request the SQL query
     * @return a new {@link SQLiteQuery} instance
     * @deprecated use {@link #buildShowDataQuery(Context, String)} instead
     */
    @Deprecated
    public static SQLiteQuery buildUserDataQuery(Context context, String request) {
        return buildShowDataQuery(context, request);
    }

    /**
     * Binds no default placeholders, unlike buildShowDataQuery.
     */
    public static SQLiteQuery buildSQLQuery(Context context, DataProvider dataProvider, String request) {
        return new SQLiteQuery(context, dataProvider, request);

    }

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context   the context
     * @param requestId the id of the SQL query
     * @return a new {@link SQLiteQuery} instance
     */
    public static SQLiteQuery buildShowDataQuery(Context context, int requestId) {
        String request = context.getString(requestId);
        return buildShowDataQuery(context, request);
    }

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context the context
     * @param request the SQL query
     * @return a new {@link SQLiteQuery} instance
     */
    public static SQLiteQuery buildShowDataQuery(Context context, String request) {
        // Every query built here binds :user and :editionUTCOffset as quoted strings; a query
        // without these placeholders is unaffected because only occurrences present in the text
        // are replaced.
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        String userId = LoginService.getLoggedUserId();
        String utcOffset = ShowService.resolveShowUTCOffset(context);
        return new SQLiteQuery(context, dataProvider, request)
                .addStringParam(":user", userId)
                .addStringParam(":editionUTCOffset", utcOffset);
    }

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context the context
     * @param request the SQL query
     * @return a new {@link SQLiteQuery} instance
     */
    public static SQLiteQuery buildShowDataQuery(Context context, IDataProvider dataProvider, String userId, String utcOffset, String request) {
        // Same default bindings, but the caller supplies the provider, user id and UTC offset
        // instead of having them looked up.
        return new SQLiteQuery(context, dataProvider, request)
                .addStringParam(":user", userId)
                .addStringParam(":editionUTCOffset", utcOffset);
    }

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context   the context
     * @param requestId the id of the SQL query
     * @return a new {@link SQLiteQuery} instance
     */
    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int requestId) {
        // No default bindings, so :user or :editionUTCOffset in this SQL would stay as literal
        // text.
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        String request = context.getString(requestId);
        return new SQLiteQuery(context, dataProvider, request);
    }

    /**
     * Build a {@link SQLiteQuery} instance to query data of the show database.
     *
     * @param context   the context
     * @param requestId the id of the SQL query
     * @return a new {@link SQLiteQuery} instance
     */
    public static SQLiteQuery buildGenericQuery(Context context, int requestId) {
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        String request = context.getString(requestId);
        return new SQLiteQuery(context, dataProvider, request);
    }

    /**
     * Build a {@link Cursor} instance to query data of the show database. Please use SQLiteQuery when possible
     *
     * @param context the context
     * @param request the SQL query
     * @return a new {@link Cursor} instance
     */
    public static Cursor buildShowDataCursor(Context context, String request) {
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        // The returned cursor is not managed here; the caller must close it.
        return dataProvider.rawQuery(request);
    }

    /**
     * Build a {@link Cursor} instance to query data of the show database. Please use SQLiteQuery when possible
     *
     * @param context the context
     * @param request the SQL query
     * @return a new {@link Cursor} instance
     */
    public static Cursor buildShowDataCursor(Context context, String request, String[] selectionArgs) {
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        return dataProvider.rawQuery(request, selectionArgs);
    }

    public static void execSql(Context context, int requestId, Object... params) {
        IDataProvider dataProvider = DataProviderFactory.getShowDatabase(context);
        String request = context.getString(requestId);
        // params go straight to execSQL, with no placeholder substitution.
        dataProvider.execSQL(context, request, params);
    }

}
