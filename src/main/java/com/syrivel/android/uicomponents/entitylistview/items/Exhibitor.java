/*
 * Turns the cursor's current row into an exhibitor entry, with a featured flag, an optional
 * visited flag, the hall, the booth, the booth and hall colour strings, an icon index and a logo
 * path. The logo path joins the row's full-path prefix to its full file name, or stays empty when
 * there is no file name. It reports the exhibitor data type and can be shortlisted.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Exhibitor extends AbstractEntity {
    private static final String ICON_INDEX = "icon_index";
    private static final String IMAGE_PATH = "path";
    private static final String EXHIBIT_HALL = "exhibitHall";
    private final boolean featured;
    private boolean visited;
    /**
     * Position of the visited column in the source cursor, or -1 when the query has no such
     * column. It is kept so later updates can tell whether the flag is backed by data.
     */
    private final int visitedColumnIndex;
    private String exhibitHall;
    private String booth;
    private String path;
    private String boothTextColor;
    private String boothBackgroundColor;
    private String hallTextColor;
    private int icon_index;

    public Exhibitor(Cursor cursor) {
        super(cursor);
        this.featured = SQLiteQueryUtils.getBoolean(cursor, "featured");

        visitedColumnIndex = cursor.getColumnIndex("visited");
        // getColumnIndex returns -1 for a missing column, so rows from queries without it read as
        // not visited instead of failing.
        if (visitedColumnIndex == -1) {
            this.visited = false;
        } else {
            this.visited = SQLiteQueryUtils.getBoolean(cursor, visitedColumnIndex);
        }

        exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL);

        this.booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        this.icon_index = SQLiteQueryUtils.getInt(cursor, ICON_INDEX);

        this.boothTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothTextColor");
        this.boothBackgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothBackgroundColor");
        this.hallTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "hallTextColor");

        path = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_filename_full");
        // An empty or null file name yields an empty path rather than a bare prefix.
        if (TextUtils.isEmpty(path)) {
            path = "";
        } else {
            path = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + path;
        }
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        // Without a visited column the call is ignored, so the flag stays false for such rows.
        if (visitedColumnExists()) {
            this.visited = visited;
        }
    }

    public boolean visitedColumnExists () { return visitedColumnIndex != -1; }

    public String getExhibitHall() {
        return exhibitHall;
    }

    public void setExhibitHall(String exhibitHall) {
        this.exhibitHall = exhibitHall;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getBoothTextColor() {
        return boothTextColor;
    }

    public void setBoothTextColor(String boothTextColor) {
        this.boothTextColor = boothTextColor;
    }

    public String getBoothBackgroundColor() {
        return boothBackgroundColor;
    }

    public void setBoothBackgroundColor(String boothBackgroundColor) {
        this.boothBackgroundColor = boothBackgroundColor;
    }

    public String getHallTextColor() {
        return hallTextColor;
    }

    public void setHallTextColor(String hallTextColor) {
        this.hallTextColor = hallTextColor;
    }

    @Override
    public int getIconIndex() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

}
