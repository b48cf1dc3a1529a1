/*
 * Maps dates held in a cursor column to fast-scroll sections and finds the first row for each
 * section. One constructor takes the section dates from the caller; the other collects each
 * distinct date from the cursor in row order. Both pass the dates to init, which builds a
 * two-letter weekday label per date. getPositionForSection binary-searches the cursor for a
 * section's date and caches the row in mDateMap. The indexer registers itself as the cursor's
 * observer so that setCursor, onChanged and onInvalidated can clear that cache when rows change.
 */
package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DateIndexer extends DataSetObserver implements ICursorSectionIndexer {

    private static final String DAY_NAME_FORMAT = "EEE";

    /**
     * Cache from section index to its first row, filled by getPositionForSection; a key that is
     * absent reads as Integer.MIN_VALUE.
     */
    private SparseIntArray mDateMap;
    private int mColumnIndex;

    private Date[] dates;
    private String[] datesValues;
    private Cursor mDataCursor;

    /**
     * The supplied dates become the sections in the given order; dates must be non-null because
     * init reads its length.
     */
    public DateIndexer(final Cursor cursor, final int sortedColumnIndex, Date[] dates) {
        mDataCursor = cursor;
        mColumnIndex = sortedColumnIndex;

        if (cursor != null) {
            cursor.registerDataSetObserver(this);
        }

        init(dates);
    }

    /**
     * @param cursor            Data cursor - one that holds dates
     * @param sortedColumnIndex index of the column holding the dates
     */
    public DateIndexer(final Cursor cursor, final int sortedColumnIndex) {
        mDataCursor = cursor;
        mColumnIndex = sortedColumnIndex;

        if (cursor != null) {
            cursor.registerDataSetObserver(this);
        }

        int currentPosition = cursor != null ? cursor.getPosition() : -1;

        List<Date> daysList = new ArrayList<>();
        // Walks every row once and skips a date already collected by equals (same millisecond), so
        // three rows on one instant give one section.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Date parse = SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(sortedColumnIndex));
                if (parse != null && !daysList.contains(parse)) {
                    daysList.add(parse);
                }
            } while (cursor.moveToNext());
        }

        // restore cursor position back
        if (cursor != null) {
            // The scan leaves the cursor past the last row, so the caller's position is put back,
            // including -1 when there was no current row.
            cursor.moveToPosition(currentPosition);
        }

        init(daysList.toArray(new Date[0]));
    }

    private void init(Date[] dates) {
        this.dates = dates;
        mDateMap = new SparseIntArray(dates.length);

        // datesValues is still null on each constructor call, so the labels are built once per
        // instance.
        if (datesValues == null) {
            datesValues = new String[dates.length];

            // index by abbreviated day name
            SimpleDateFormat localDateFormat = new SimpleDateFormat(DAY_NAME_FORMAT, Locale.getDefault());
            for (int i = 0; i != datesValues.length; ++i) {
                datesValues[i] = localDateFormat.format(dates[i]);
                // truncate and leave only 2 characters
                datesValues[i] = datesValues[i].length() >= 2 ? datesValues[i].substring(0, 2) : datesValues[i];
            }
        }
    }

    @Override
    public Object[] getSections() {
        return datesValues;
    }

    @Override
    public void setCursor(Cursor cursor) {
        if (mDataCursor != null) {
            mDataCursor.unregisterDataSetObserver(this);
        }
        mDataCursor = cursor;
        if (cursor != null) {
            mDataCursor.registerDataSetObserver(this);
        }
        mDateMap.clear();
    }

    @Override
    public int getPositionForSection(int section) {
        SparseIntArray dateMap = mDateMap;
        Cursor cursor = mDataCursor;
        if (cursor == null || datesValues == null) {
            return 0; // Cursor was null.
        }

        // Section 0 and negative sections map to row 0 without a search; sections past the end are
        // clamped to the last one.
        if (section <= 0) {
            return 0;
        }

        if (section >= datesValues.length) {
            section = datesValues.length - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        int pos;

        Date targetDate = dates[section];

        // A cached non-negative row is returned directly; a negative cached value would instead be
        // used as the search end.
        final int pos2 = dateMap.get(section, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != pos2) {
            if (pos2 < 0) {
                end = -pos2;
            } else {
                return pos2;
            }
        }

        // Finds the first row whose date is not before targetDate, which assumes rows are sorted
        // by date ascending. Example with 10 rows: probe row 5; if its date is earlier, start
        // becomes 6 and the next probe is 8; if it is later or equal, end becomes 5 and the next
        // probe is 2. The loop stops when pos reaches end, and end is the answer.
        pos = (end + start) / 2;

        while (pos < end) {
            // Locate the date for item at pos
            cursor.moveToPosition(pos);
            Date curDate = getDateFromColumnIndex(cursor);
            // A row without a date steps the probe back one row; at the search start the search
            // stops with end there.
            if (curDate == null) {
                if (pos > start) {
                    pos--;
                    continue;
                }
                end = pos;
                break;
            }

            int diff = curDate.compareTo(targetDate);
            if (diff != 0) {
                if (diff < 0) {
                    pos++;
                    // If every row is earlier than the target, the result is count, one past the
                    // last row.
                    if (pos >= count) {
                        end = count;
                        break;
                    }
                    start = pos;
                } else {
                    end = pos;
                }
            } else {
                // They're the same so this doesn't section at all.
                if (start != pos) {
                    end = pos;
                } else {
                    end = pos;
                }
            }
            pos = (end + start) / 2;
        }

        dateMap.put(section, end);
        // The cursor position is restored so list binding is not disturbed by the probes.
        cursor.moveToPosition(savedCursorPos);
        return end;
    }

    @Override
    public int getSectionForPosition(final int position) {
        // Every position reports section 0.
        return 0;
    }

    private Date getDateFromColumnIndex(Cursor cursor) {
        Date targetDate;
        try {
            // The column is looked up by name from mColumnIndex; any exception while parsing
            // yields null, which the search treats as a row without a date.
            targetDate = SQLiteQueryUtils.getDateTimeFromFieldName(cursor, cursor.getColumnName(mColumnIndex));
        } catch (Exception e) {
            Timber.i("Unable to parse date");
            targetDate = null;
        }
        return targetDate;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Row data changed, so the cached section rows are discarded.
        mDateMap.clear();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        mDateMap.clear();
    }
}
