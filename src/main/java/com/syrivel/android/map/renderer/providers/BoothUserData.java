package com.syrivel.android.map.renderer.providers;

import android.database.Cursor;

/**
 * Favorite/visited flags of one booth, read from a row of sql_req_booth_shortlisted_visited:
 * column 0 booth foreign id, column 1 favorite (non-zero = true), column 2 visited.
 */
public class BoothUserData {

    private static final int BOOTH_ID_COLUMN = 0;
    private static final int FAVORITE_COLUMN = 1;
    private static final int VISITED_COLUMN = 2;

    public String boothId;
    public boolean favorite;
    public boolean visited;

    public BoothUserData(Cursor cursor) {
        this.boothId = cursor.getString(BOOTH_ID_COLUMN);
        this.favorite = !cursor.isNull(FAVORITE_COLUMN) && cursor.getInt(FAVORITE_COLUMN) != 0;
        this.visited = !cursor.isNull(VISITED_COLUMN) && cursor.getInt(VISITED_COLUMN) != 0;
    }
}
