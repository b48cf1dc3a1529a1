package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * Builds the fast-scroll indexers of the lists. The cursor rows must be sorted on the indexed
 * column.
 */
public class SectionIndexerFactory {

    /**
     * "#" is the first section, so names that start with a digit or a sign come before "A".
     */
    private static final String ALPHABET = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, int columnIndex) {
        return new CursorAlphabetIndexer(cursor, columnIndex);
    }

    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, String columnName) {
        return createAlphabetIndexer(cursor, cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Indexes on the first letter of the column, ignoring case and accents.
     */
    private static class CursorAlphabetIndexer extends AlphabetIndexer implements ICursorSectionIndexer {

        CursorAlphabetIndexer(Cursor cursor, int columnIndex) {
            super(cursor, columnIndex, ALPHABET);
        }
    }
}
