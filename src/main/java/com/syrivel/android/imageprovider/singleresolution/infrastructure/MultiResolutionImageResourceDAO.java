/*
 * Loads image resource rows from the local SQLite database, using SQL templates kept as string
 * resources whose named parameters are bound through SQLiteQueryFactory. Both ad lookups map every
 * row with buildFromCursor, keeping width, height and the orientation parsed from the type column.
 * The marker lookup keeps only file name and lookup key, and fixes orientation to portrait and
 * size to 0 by 0. Each mapping lambda reads the current row before advancing, so it relies on
 * applyTemplate passing a cursor that already sits on its first row.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiResolutionImageResourceDAO implements ImageResourceDAO {

    private Context context;

    public MultiResolutionImageResourceDAO(Context context) {
        this.context = context;
    }

    /**
     * Every named column must be selected by the query. getColumnIndex returns -1 for an absent
     * column, and reading index -1 fails rather than yielding a default.
     */
    private ImageResource buildFromCursor(Cursor result) {
        String filename = result.getString(result.getColumnIndex("filename"));
        String lookupKey = result.getString(result.getColumnIndex("lookupkey"));
        int width = result.getInt(result.getColumnIndex("width"));
        int height = result.getInt(result.getColumnIndex("height"));
        DisplayOrientation orientation =
                DisplayOrientation.parse(result.getString(result.getColumnIndex("type")));

        return new ImageResource(filename, lookupKey, orientation, width, height);
    }

    @Override
    public List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID) {
        // The promo slot and exhibitor IDs are bound as string parameters rather than concatenated
        // into the SQL text.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot)
                .addStringParam(":promoSlotID", promoSlotID)
                .addStringParam(":exhibitorID", exhibitorID)
                .applyTemplate(result -> {
                    List<ImageResource> imageList = new ArrayList<>();
                    // A do/while is used because the row under the cursor is read before
                    // moveToNext; advancing first would skip that row.
                    do {
                        imageList.add(buildFromCursor(result));
                    } while (result.moveToNext());
                    return imageList;
                }, new ArrayList<>());
    }


    @Override
    public List<ImageResource> retrieveAdImages(String purchasedPromoID) {
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_purchased_promo)
                .addStringParam(":purchasedPromoID", purchasedPromoID)
                .applyTemplate(result -> {
                    List<ImageResource> imageList = new ArrayList<>();
                    do {
                        imageList.add(buildFromCursor(result));
                    } while (result.moveToNext());
                    return imageList;
                }, new ArrayList<>());
    }

    @Override
    public List<ImageResource> retrieveMarkerImages(int markerID) {
        // Only filename and lookupkey are read here, so the marker query needs no size or type
        // columns. Every marker image gets portrait orientation and a size of 0 by 0.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_marker)
                .addParam(":markerID", markerID)
                .applyTemplate(result -> {
                    List<ImageResource> imageList = new ArrayList<>();
                    do {
                        String filename = result.getString(result.getColumnIndex("filename"));
                        String lookupKey = result.getString(result.getColumnIndex("lookupkey"));
                        imageList.add(new ImageResource(filename, lookupKey, DisplayOrientation.PORTRAIT, 0, 0));
                    } while (result.moveToNext());
                    return imageList;
                }, new ArrayList<>());

    }
}
