/*
 * Keeps a local SQLite database of downloaded edition packages and exposes it through one lazily
 * created DataProvider subclass. The static helpers each fetch that shared instance and then do
 * one of three things: insert a tracking row for an edition package, rewrite an edition's image
 * list, or list the package URLs stored for an edition code and type. SQL text comes from string
 * resources. The insert and the query pass their values separately from the statement, while the
 * image update splices quote-doubled literals into it.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditionTrackingProvider extends DataProvider {

    public static final String EDITION_TRACKING_DB = "edition_tracking.sqlite";
    /**
     * Shared instance created by the first getInstance call; later calls return it and ignore the
     * context they pass.
     */
    private static EditionTrackingProvider editionTrackingProvider = null;

    /**
     * Table-creation SQL loaded from resources in the constructor and run by onCreate.
     */
    private String createTrackingTable;

    /**
     * Resolves the database file under the app's database directory and builds the provider with
     * schema version 1.
     */
    public static EditionTrackingProvider getInstance(final Context context) {
        if (editionTrackingProvider == null) {
            String path = context.getDatabasePath(EDITION_TRACKING_DB).getAbsolutePath();
            editionTrackingProvider = new EditionTrackingProvider(context, path, 1);
        }

        return editionTrackingProvider;
    }

    private EditionTrackingProvider(final Context context, final String path, final int version) {
        super(context, EDITION_TRACKING_DB, path, version);
        createEditionTrackingDatabase(context);
        createTrackingTable = context.getString(R.string.sql_req_create_table_edition_tracking);
    }

    /**
     * Checks for a file named after the database path plus a dot and the database name. When that
     * file is absent, it opens the database in read-write mode, creating it if needed, and closes
     * it at once, so the only effect is the file on disk.
     */
    private void createEditionTrackingDatabase(Context context) {
        String path = context.getDatabasePath(EDITION_TRACKING_DB).getAbsolutePath();

        File dbJournal = new File(path + "." + EDITION_TRACKING_DB);
        if (!dbJournal.exists()) {
            SQLiteDatabase db = context.openOrCreateDatabase(EDITION_TRACKING_DB, SQLiteDatabase.OPEN_READWRITE, null);
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTrackingTable);
    }

    public static void insertEntryToEditionTrackingTable(Context context, Edition edition, String folder, Package pkg) {
        String images = null;
        // Images stay null when the edition has none or an empty array; otherwise the array is
        // joined into one string.
        if (edition.getImages() != null && edition.getImages().length > 0) {
            images = StringUtils.arrayStrToSingleStr(edition.getImages());
        }

        Object[] args = {   edition.getCode(),
                folder,
                pkg.getType(),
                pkg.getUrl(),
                pkg.getByteSize(),
                pkg.getSha1(),
                pkg.getReleaseDateTime(),
                pkg.getUrl().substring(pkg.getUrl().lastIndexOf('/') + 1),
                edition.getType(),
                edition.getTitle(),
                edition.getSubTitle(),
                edition.getDescription(),
                images,
                edition.getStartDate(),
                edition.getEndDate(),
                edition.getVenueName(),
                edition.getVenueCity(),
                edition.getVenueState(),
                edition.getVenueCountry(),
                edition.getEstimatedDownloadSize(),
                edition.isExpired(),
                edition.getExpirationAlert(),
                edition.getSupportedActivtouchVersions(),
                edition.getMaximumBuildType(),
                false
        };

        EditionTrackingProvider trackingProvider = EditionTrackingProvider.getInstance(context);
        trackingProvider.execSQL(context,  context.getResources().getString(R.string.sql_req_insert_edition_tracking), args);
    }

    public static void updateImagesEdtTbl(Context context,String editionCode, String images) {
        String sqlQuery = context.getResources().getString(R.string.sql_req_update_edition_images);
        // Tokens are replaced as text rather than bound, so each value has its single quotes
        // doubled first; the token spelled ":editonCode" must match the resource string exactly.
        sqlQuery = sqlQuery.replace(":arrayImages", escapeSqlLiteral(images));
        sqlQuery = sqlQuery.replace(":editonCode", escapeSqlLiteral(editionCode));

        EditionTrackingProvider trackingProvider = EditionTrackingProvider.getInstance(context);
        trackingProvider.execSQL(context, sqlQuery);
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
     * becomes it''s.
     */
    private static String escapeSqlLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Binds the edition code and type as query arguments and returns the first column of every row
     * in cursor order; no rows gives an empty list.
     */
    public static List<String> getInstalledPackages(Context context, String editionCode, String type) {
        String sqlQuery = context.getResources().getString(R.string.sql_downloaded_packages_urls_edition_tracking);
        String[] args = { editionCode, type };

        EditionTrackingProvider trackingProvider = EditionTrackingProvider.getInstance(context);
        Cursor cursor = trackingProvider.rawQuery(sqlQuery, args);
        List<String> urls = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String url = cursor.getString(0);
                urls.add(url);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return urls;
    }
}
