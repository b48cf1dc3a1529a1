/*
 * Holds one list row read from a database cursor: its id, display name, colour strings, shortlist
 * state and which of nine flags are set. The cursor constructor reads named columns through
 * SQLiteQueryUtils. Subclasses call it first, then read their own columns and may overwrite fields
 * such as name. Subclasses also supply the data type, whether the row can be shortlisted, and an
 * icon index. The list adapter uses these to pick near-me drawables and build smart action names.
 * The static resource id arrays are shared with the adapter's view holder.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;

public abstract class AbstractEntity {
    public static final String HALL = "hall";
    public static final String BOOTH_TEXT_COLOR = "boothTextColor";
    public static final String HALL_TEXT_COLOR = "hallTextColor";

    public static final String START_BAR_COLOR = "startBarColor";
    public static final String TITLE_TEXT_COLOR = "titleTextColor";
    public static final String SUBTITLE_TEXT_COLOR = "subtitleTextColor";
    public static final String TIME_TEXT_COLOR = "timeTextColor";
    public static final String BOOTH_BACKGROUND_COLOR = "boothBackgroundColor";
    protected static final String ICON_INDEX = "icon_index";

    /**
     * Position i holds the view id for database column FLAG_(i+1). The array length, nine, also
     * bounds the flag-reading loop and sizes the holder's flag view array.
     */
    public static final int[] FLAG_RES_IDS = new int[]{
            R.id.db_flag_1,
            R.id.db_flag_2,
            R.id.db_flag_3,
            R.id.db_flag_4,
            R.id.db_flag_5,
            R.id.db_flag_6,
            R.id.db_flag_7,
            R.id.db_flag_8,
            R.id.db_flag_9};

    /**
     * REGULAR_TARGETS and FEATURED_TARGETS are indexed by getIconIndex. The adapter checks the
     * index only against REGULAR_TARGETS.length before indexing either array, so FEATURED_TARGETS
     * needs at least as many entries.
     */
    public static final int[] REGULAR_TARGETS = {
            R.drawable.nearme1_gray,
            R.drawable.nearme2_gray,
            R.drawable.nearme3_gray,
            R.drawable.nearme4_gray};

    public static final int[] FEATURED_TARGETS = {
            R.drawable.nearme1_white,
            R.drawable.nearme2_white,
            R.drawable.nearme3_white,
            R.drawable.nearme4_white};

    /**
     * Stays null when the no-argument constructor is used. Adapter lookups call getId().equals, so
     * rows placed in an adapter need a non-null id.
     */
    protected final String id;
    protected String name;
    protected String backgroundColor;
    protected String startBarColor;
    protected String titleTextColor;
    protected String subtitleTextColor;

    protected boolean shortlisted;

    /**
     * Zero-based indices of the set flags, each from 0 to 8. The list is empty when no flag column
     * is true. Elements are Byte so the holder's byte-indexed contains check matches them.
     */
    private ArrayList<Byte> flagsNumbers = new ArrayList<>();

    public AbstractEntity() {
        this.id = null;
    }

    /**
     * Reads these columns: id, name, shortlist, FLAG_1 to FLAG_9, backgroundColor, and the three
     * colour columns named by the constants.
     */
    public AbstractEntity(Cursor cursor) {
        this.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "name");

        setShortlisted(SQLiteQueryUtils.getBoolean(cursor, "shortlist"));

        initFlags(cursor);

        this.backgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "backgroundColor");
        this.startBarColor = SQLiteQueryUtils.getStringFromFieldName(cursor, START_BAR_COLOR);
        this.titleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, TITLE_TEXT_COLOR);
        this.subtitleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, SUBTITLE_TEXT_COLOR);
    }

    private void initFlags(Cursor cursor) {
        flagsNumbers = new ArrayList<>();

        // For example, if only FLAG_1 and FLAG_4 are true, the result is [0, 3]; the column name
        // adds one to the stored index.
        for (byte i = 0; i < FLAG_RES_IDS.length; i++) {
            if (SQLiteQueryUtils.getBoolean(cursor, "FLAG_" + (i + 1))) {
                flagsNumbers.add(i);
            }
        }
    }

    public String getId() {
        return id;
    }

    public ArrayList<Byte> getFlagsNumbers() {
        return flagsNumbers;
    }

    public String getName() {
        return name;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStartBarColor() {
        return startBarColor;
    }

    public void setStartBarColor(String startBarColor) {
        this.startBarColor = startBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public void setSubtitleTextColor(String subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
    }

    public boolean getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(boolean shortlisted) {
        this.shortlisted = shortlisted;
    }

    /**
     * Joins the data type's prefix and the id with a slash; a prefix P and id 42 give "P/42". The
     * adapter puts "shortlist" or "unshortlist" directly in front of it.
     */
    public String getSmartActionSuffix() {
        return getDataType().getSmartActionNamePrefix() + "/" + getId();
    }

    public abstract DataTypeEnum getDataType();

    public abstract boolean isShortlistable();

    /**
     * Index into the near-me target drawables. The adapter replaces any value outside 0 to 3 with
     * the last entry.
     */
    public abstract int getIconIndex();
}
