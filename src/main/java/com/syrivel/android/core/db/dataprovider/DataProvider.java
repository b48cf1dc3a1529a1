/*
 * Opens a SQLite database that is copied in from a packaged file rather than built by schema code:
 * the create, upgrade and downgrade hooks are empty, so only createDataBase supplies tables. Every
 * query goes through getWritableDatabase. execSQL and the simpleQuery methods catch SQL errors,
 * log them and show a long toast, returning 0 or an empty string instead of throwing. dbExists
 * checks the path given to the constructor, while createDataBase writes to the context's database
 * path for the name.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.syrivel.android.core.db.dataprovider.settings.DatabaseSettings;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;

import timber.log.Timber;

@SuppressWarnings("unused")
public class DataProvider extends SQLiteOpenHelper implements IDataProvider {

    /**
     * Database file name
     */
    private final String databaseName;

    /**
     * Database path
     */
    private final String databasePath;

    /**
     * Constructor
     *
     * @param pContext      application context
     * @param pDbName       database name
     * @param pDbPath       database path
     * @param pDbVersion    database version
     */
    protected DataProvider(Context pContext,
                           String pDbName,
                           String pDbPath,
                           int pDbVersion) {
        // The null cursor factory selects the default cursors. The version passed here decides
        // when onUpgrade or onDowngrade run, and both do nothing.
        super(pContext, pDbName, null, pDbVersion);
        databaseName = pDbName;
        databasePath = pDbPath;
    }

    /**
     * Copies the packaged database over the application's database.
     *
     * @param pContext      the application context
     * @param pModuleName   module name
     * @throws Exception    if the database cannot be copied
     */
    public synchronized void createDataBase(Context pContext, String pModuleName) throws Exception {
        try {
            // The source is the released file found under the module name joined to DB_DIR_NAME.
            String source = SherpaFileUtils.getReleasedFilePath(pContext, FileUtil.concatFileName(DatabaseSettings.DB_DIR_NAME, pModuleName));
            String dest = pContext.getDatabasePath(databaseName).getAbsolutePath();
            SherpaFileUtils.copyDatabaseFromPackages(source, dest);
        } catch (Exception e) {
            // Any failure is wrapped with its cause kept, so callers see one exception type.
            throw new Exception("Error copying database", e);
        }
    }

    /**
     * The helper calls this only when no database file exists under the name, which yields an
     * empty database; the packaged copy should therefore be in place before the first open.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {
        // do nothing
    }

    /**
     * SQLiteOpenHelper's default downgrade throws; this empty override lets a lower version open
     * unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
        // do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
        // do nothing
    }

    /**
     * Determine if the database is already available
     *
     * @return boolean
     */
    public boolean dbExists() {
        File tmp = new File(databasePath);
        return tmp.exists();
    }

    @Override
    public Cursor rawQuery(String query) {
        // The caller owns the returned cursor and must close it.
        return getWritableDatabase().rawQuery(query, null);
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(query, selectionArgs);
    }

    @Override
    public void execSQL(Context pContext, String sql, Object... bindArgs) {
        try {
            getWritableDatabase().execSQL(sql, bindArgs);
        } catch (SQLException e) {
            // The error is not rethrown, so the caller cannot tell that the statement failed.
            showSqlErrorDialog(pContext, e);
            Timber.e(e, "Error while executing SQL query : %s", sql);
        }
    }

    @Override
    public void quietExecSQL(Context pContext, String sql, Object... bindArgs) {
        // This delegates straight to execSQL, so failures still produce the toast and the log
        // entry.
        execSQL(pContext, sql, bindArgs);
    }

    @Deprecated
    @Override
    public long simpleQueryForLong(Context pContext, String sql) {
        SQLiteStatement sqlStatement = null;
        try {
            sqlStatement = getWritableDatabase().compileStatement(sql);
            // SQLiteDoneException means the query returned no row, so a stored 0 and a missing row
            // both yield 0.
            return sqlStatement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            // Nothing found
            return 0;
        } catch (SQLiteException e) {
            showSqlErrorDialog(pContext, e);
            Timber.e("Error while executing SQL query");
            return 0;
        } finally {
            // This runs on every return path, so the compiled statement is released even after an
            // error.
            if (sqlStatement != null) {
                sqlStatement.close();
            }
        }
    }

    @Override
    public String simpleQueryForString(Context pContext, String sql) {
        SQLiteStatement sqlStatement = null;
        try {
            sqlStatement = getWritableDatabase().compileStatement(sql);
            return sqlStatement.simpleQueryForString();
        } catch (SQLiteDoneException e) {
            // Nothing found
            return "";
        } catch (SQLiteException e) {
            showSqlErrorDialog(pContext, e);
            Timber.e(e, "Error while executing SQL query");
            return "";
        } finally {
            if (sqlStatement != null) {
                sqlStatement.close();
            }
        }
    }

    private void showSqlErrorDialog(final Context pContext, final SQLException pException) {
        // The toast is handed to the UI handler, so callers on background threads can still report
        // errors.
        ATouchMainLooper.runOnUiHandler(() -> Toast.makeText(pContext, pException.getMessage(), Toast.LENGTH_LONG).show());
    }
}
