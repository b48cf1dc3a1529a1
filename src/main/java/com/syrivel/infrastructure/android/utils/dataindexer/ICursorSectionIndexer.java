package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.SectionIndexer;

/**
 * Section indexer over the rows of a cursor, which follows the cursor when the list swaps it.
 */
public interface ICursorSectionIndexer extends SectionIndexer {

    void setCursor(Cursor cursor);
}
