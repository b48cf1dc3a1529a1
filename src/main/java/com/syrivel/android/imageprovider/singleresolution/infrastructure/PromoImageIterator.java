/*
 * Adapts a query cursor into an Iterator of image resources for the promo image finders. hasNext
 * itself advances the cursor, so each call to next must follow exactly one call to hasNext;
 * calling hasNext twice skips a row. next refills and returns one shared ImageResource, so callers
 * that keep results must copy them before advancing.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.database.Cursor;

import com.syrivel.android.imageprovider.singleresolution.domain.ImageResource;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

import java.util.Iterator;

/**
 * Gather throughout the different implementation of PromoImageFinder the cursor coming from the
 * image find query. The cursor is closed once hasNext finds no more rows.
 */
public class PromoImageIterator implements Iterator<ImageResource> {
    private final Cursor cursor;
    /**
     * This single instance is reused for every row. Columns absent from the cursor leave the
     * previous row's values in place.
     */
    private ImageResource imageResource = new ImageResource();

    public PromoImageIterator(Cursor cursor){
        this.cursor = cursor;
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = cursor.moveToNext();
        if (!hasNext) {
            // Closing here releases the cursor once iteration ends, so the iterator must not be
            // used after hasNext returns false.
            cursor.close();
        }
        return hasNext;
    }

    @Override
    public ImageResource next() {
        castToImageResource();
        return imageResource;
    }

    @Override
    public void remove() { }

    private void castToImageResource(){
        if(this.cursor.getColumnIndex("filename") != -1) {
            this.imageResource.setImagePath(this.cursor.getString(this.cursor.getColumnIndex("filename")));
        }
        if(this.cursor.getColumnIndex("width") != -1) {
            this.imageResource.setWidth(this.cursor.getInt(this.cursor.getColumnIndex("width")));
        }
        if(this.cursor.getColumnIndex("height") != -1) {
            this.imageResource.setHeight(this.cursor.getInt(this.cursor.getColumnIndex("height")));
        }
        if(this.cursor.getColumnIndex("type") != -1) {
            DisplayOrientation orientation =
                    DisplayOrientation.parse(this.cursor.getString(this.cursor.getColumnIndex("type")));
            this.imageResource.setOrientation(orientation);
        }
    }
}
