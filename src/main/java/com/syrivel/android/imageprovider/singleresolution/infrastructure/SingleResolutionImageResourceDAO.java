/*
 * Loads image resource rows from the local SQLite database for single-resolution content. It
 * follows the same pattern as the multi-resolution DAO but uses its own ad query templates. Ad
 * lookups read only file name and lookup key, so sizes are 0 and orientation comes from parsing an
 * empty string. Marker lookups share the multi-resolution DAO's query and fix orientation to
 * portrait. Rows are collected by lambdas passed to applyTemplate, and each lambda reads the
 * current row before advancing.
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

public class SingleResolutionImageResourceDAO implements ImageResourceDAO {

    private Context context;

    public SingleResolutionImageResourceDAO(Context context) {
        this.context = context;
    }

    /**
     * No size or type column is read. Width and height are therefore 0, and every row gets
     * whatever orientation DisplayOrientation.parse returns for empty text.
     */
    private ImageResource buildImageFromCursor(Cursor result) {
        String filename = result.getString(result.getColumnIndex("filename"));
        String lookupKey = result.getString(result.getColumnIndex("lookupkey"));
        DisplayOrientation orientation = DisplayOrientation.parse("");
        return new ImageResource(filename, lookupKey, orientation, 0 , 0);
    }

    @Override
    public List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID) {
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot_single_resolution)
                .addStringParam(":promoSlotID", promoSlotID)
                .addStringParam(":exhibitorID", exhibitorID)
                .applyTemplate(result -> {
                    List<ImageResource> imageList = new ArrayList<>();
                    // The do/while reads the row the cursor already sits on before calling
                    // moveToNext. This keeps the first row, and the loop ends after the last one.
                    do {
                        imageList.add(buildImageFromCursor(result));
                    } while (result.moveToNext());
                    return imageList;
                }, new ArrayList<>());
    }

    @Override
    public List<ImageResource> retrieveAdImages(String purchasedPromoID) {
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_purchased_promo_single_resolution)
                .addStringParam(":purchasedPromoID", purchasedPromoID)
                .applyTemplate(result -> {
                    List<ImageResource> imageList = new ArrayList<>();
                    do {
                        imageList.add(buildImageFromCursor(result));
                    } while (result.moveToNext());
                    return imageList;
                }, new ArrayList<>());
    }

    @Override
    public List<ImageResource> retrieveMarkerImages(int markerID) {
        // Uses the same marker query resource and mapping as the multi-resolution DAO, so marker
        // results do not depend on which DAO is chosen.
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
