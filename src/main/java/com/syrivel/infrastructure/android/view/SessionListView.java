/*
 * Lists sessions from the show database, optionally limited to one day, with alphabetical
 * fast-scroll sections and name filtering. The constructor picks one of two SQL string resources
 * depending on whether a date is given, binds the parameters and passes the cursor to the inner
 * CursorAdapter. filter builds a pattern that runQueryOnBackgroundThread turns into parameters for
 * the same query. The new cursor replaces the old one through changeCursor, which also updates the
 * alphabet indexer. Clicking a row passes its name, location, times and id to the caller's
 * SessionListOnClickListener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

import java.util.Date;

/**
 * Custom Component to display the session list
 */
public class SessionListView extends ListView {

    /**
     * Bound to the query's first two placeholders when there is no name filter; a date filter
     * appends two more values after these.
     */
    private static final String[] EMPTY_PARAMETERS = new String[]{"%", "%"};
    private final SessionListOnClickListener onClickListener;
    /**
     * Chosen once in the constructor and reused by every filter query, so filtering keeps any day
     * restriction.
     */
    private final String query;
    private Date currentDateFilter = null;

    public SessionListView(Context context, SessionListOnClickListener onClickListener,
                           Date currentDateFilter) {
        super(context);
        this.currentDateFilter = currentDateFilter;

        this.onClickListener = onClickListener;

        // The third argument gives the list a layout weight of 1.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundResource(R.color.white);
        setFastScrollEnabled(true);

        Cursor cursor;
        if (currentDateFilter == null) {
            query = context.getString(R.string.sql_req_select_session_list);
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, EMPTY_PARAMETERS);
        } else {
            query = context.getString(R.string.sql_req_select_session_list_for_a_day);
            // With a date the bound array is {"%", "%", d, d}, where d is the date formatted for
            // SQL.
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, addDateFilterParameter(EMPTY_PARAMETERS));
        }

        setAdapter(new SessionListViewAdapter(context, cursor));
    }

    /**
     * Returns the input unchanged when there is no date. Otherwise it returns a copy with the
     * formatted date appended twice, e.g. {"ab%", "ab%"} becomes {"ab%", "ab%", d, d}; the input
     * array is not modified, so the shared EMPTY_PARAMETERS stays intact.
     */
    private String[] addDateFilterParameter(String[] parameters) {
        if (currentDateFilter == null) {
            return parameters;
        }

        String[] newParameters = new String[parameters.length + 2];

        System.arraycopy(parameters, 0, newParameters, 0, parameters.length);

        java.text.SimpleDateFormat sdfSQL = SimpleDateFormatCache.getEditionConfigSQLDateFormat();
        String date = sdfSQL.format(currentDateFilter);
        newParameters[parameters.length] = date;
        newParameters[parameters.length+1] = date;

        return newParameters;
    }

    /**
     * Filter the displayed tab
     *
     * @param name name of the session
     */
    public void filter(CharSequence name) {
        if (name == null) {
            name = "";
        }
        // The leading "%" is added here and the adapter appends a trailing "%", so "Keynote"
        // becomes "%Keynote%" in both name parameters, and a null name becomes "%%".
        String realName = "%" + name;
        ((SessionListViewAdapter) getAdapter()).getFilter().filter(realName);
    }


    /**
     * Adapter for the List
     */
    private class SessionListViewAdapter extends CursorAdapter
            implements ICursorSectionIndexer {

        private static final String SESSION_ID_NAME = "_id";

        private final Context context;

        private LayoutInflater layoutInflater;
        private ICursorSectionIndexer indexer;

        SessionListViewAdapter(Context context, Cursor cursor) {
            // autoRequery is false, so the cursor changes only when filtering or changeCursor
            // swaps it.
            super(context, cursor, false);
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // Sections are built from the first letters of the "name" column of the current
            // cursor.
            indexer = SectionIndexerFactory.createAlphabetIndexer(cursor, "name");
        }

        /**
         * Inflate a new view and setup the view holder for future use.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final View view = layoutInflater.inflate(R.layout.list_item_session_selector, null);

            // Holds the row's TextViews in the view's tag, so bindView avoids findViewById each
            // time a recycled row is rebound.
            SessionHolder holder = new SessionHolder();
            holder.name = view.findViewById(R.id.db_name);
            holder.startTime = view.findViewById(R.id.db_starttime);
            holder.endTime = view.findViewById(R.id.db_endtime);
            holder.date = view.findViewById(R.id.db_startdate);
            view.setTag(holder);

            return view;
        }

        /**
         * Bind an existing view to the data pointed to by cursor
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            SessionHolder holder = (SessionHolder) view.getTag();

            final String name = cursor.getString(cursor.getColumnIndex("name"));
            // Both times are parsed from the stored text; the date label and start time both come
            // from startDate.
            final Date startDate = SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("startDate")));
            final Date endDate = SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("endDate")));
            final String formattedDate = DateUtils.INSTANCE.formatShortDayShortMonth(startDate);

            holder.name.setText(name);
            holder.date.setText(formattedDate);
            holder.startTime.setText(DateUtils.INSTANCE.formatHourMinute(startDate));
            holder.endTime.setText(DateUtils.INSTANCE.formatHourMinute(endDate));

            // The id and location are read during each bind and captured by a new click lambda, so
            // a recycled row always reports the session it currently shows.
            final int sessionId = cursor.getInt(cursor.getColumnIndex(SESSION_ID_NAME));
            final String location = cursor.getString(cursor.getColumnIndex("location"));


            view.setOnClickListener(view1 ->
                    onClickListener.onClick(name, location, startDate, endDate, sessionId));

        }

        /**
         * Callback used to perform the query based on the filter constraint
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // filter above always passes at least "%", so the fallback to the unfiltered
            // parameters applies only to an empty constraint from another caller.
            if (constraint.length() > 0) {
                String[] parameters = new String[]{constraint.toString() + "%",
                        constraint.toString() + "%"};
                return SQLiteQueryFactory.buildShowDataCursor(
                        context, query, addDateFilterParameter(parameters));
            }
            return SQLiteQueryFactory.buildShowDataCursor(
                    context, query, addDateFilterParameter(EMPTY_PARAMETERS));
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return indexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            try {
                return indexer.getSectionForPosition(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                return 0;
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer is updated before super swaps the cursor, so section lookups match the
            // new rows once the list redraws.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        @Override
        public void setCursor(Cursor cursor) {
            // Only the indexer is pointed at the new cursor; the adapter's own cursor is left as
            // it is.
            indexer.setCursor(cursor);
        }

    }

    /**
     * View holder for the session list item
     */
    private class SessionHolder {

        TextView name;
        TextView date;
        TextView startTime;
        TextView endTime;

    }

    /**
     * sessionId is boxed, because the adapter passes the int read from the "_id" column.
     */
    public interface SessionListOnClickListener {
        void onClick(String sessionName, String location,
                        Date startDate, Date endDate, Integer sessionId);
    }
}
