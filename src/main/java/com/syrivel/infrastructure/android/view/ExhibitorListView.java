/*
 * Lists exhibitors and their booths from a SQL query and reports the clicked row to a listener.
 * init loads the query from resources, opens a cursor with wildcard arguments and installs a
 * CursorAdapter. The adapter delegates section indexing to an alphabet indexer on the name column.
 * filter hands a pattern to the adapter's filter, which runs runQueryOnBackgroundThread off the UI
 * thread and then swaps the cursor through changeCursor, which also updates the indexer. Each
 * bound row gets a click handler carrying six column values.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

public class ExhibitorListView extends ListView implements IExhibitorListProvider {

    /**
     * Both query arguments get "%"; this pair is used for the unfiltered list at start and
     * whenever the constraint is empty.
     */
    private static final String[] EMPTY_PARAMETERS = new String[]{"%", "%"};
    private ExhibitorListOnClickListener onClickListener;
    private String query;

    public ExhibitorListView(Context context, ExhibitorListOnClickListener exhibitorOnClickListener) {
        super(context);
        // init runs before the listener is stored. A view built by the XML constructor has no
        // listener until setOnExhibitorClickListener is called, and clicks need one because the
        // row handler calls it without a check.
        init();
        onClickListener = exhibitorOnClickListener;
        setFocusable(true);
        setSelected(true);
    }

    public ExhibitorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnExhibitorClickListener(ExhibitorListOnClickListener exhibitorOnClickListener) {
        onClickListener = exhibitorOnClickListener;
    }

    private void init() {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 1));

        // Using an Adapter with ListView
        query = getContext().getString(R.string.sql_req_select_exhibitor_booth_list);

        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, EMPTY_PARAMETERS);
        ExhibitorListViewAdapter mAdapter = new ExhibitorListViewAdapter(getContext(), cursor);
        setAdapter(mAdapter);
        setFastScrollEnabled(true);
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundResource(R.color.white);
    }

    @Override
    public void filter(CharSequence constraint) {
        if (constraint == null) {
            // A null constraint becomes empty, which loads the full list. Any other text gets a
            // leading "%", and runQueryOnBackgroundThread adds a trailing one, so "abc" is
            // searched as "%abc%" and an empty string as "%%".
            constraint = "";
        } else {
            constraint = "%" + constraint;
        }

        ((CursorAdapter) getAdapter()).getFilter().filter(constraint);
    }

    private class ExhibitorBoothHolder {
        TextView exhibitorName;
    }

    public interface ExhibitorListOnClickListener {
        void onClick(String exhibitor, String locationTitle, String currentLevelId, String localisationMesh, int selectedWayfindingId, String selectedWayfindingForeignId);
    }

    private class ExhibitorListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {
        /**
         * Column positions in the query's result: 0 id, 1 name, 2 booth number, 3 booth foreign
         * object id, 4 geo zone id, 5 exhibitor foreign id; the query must return its columns in
         * this order.
         */
        private static final int BOOTH_FOREIGN_OBJECT_ID_INDEX = 3;
        private static final int BOOTH_GEO_ZONE_ID = 4;
        private static final int EXHIBITOR_NAME_INDEX = 1;
        private static final int BOOTH_NUMBER_INDEX = 2;
        private static final int EXHIBITOR_ID = 0;
        private static final int EXHIBITOR_FOREIGN_ID = 5;

        private final Context context;
        private LayoutInflater inflater;
        private ICursorSectionIndexer indexer;

        public ExhibitorListViewAdapter(Context context, Cursor cursor) {
            // autoRequery is false, so the adapter gets new data only through filtering.
            super(context, cursor, false);
            this.context = context;
            inflater = LayoutInflater.from(context);
            indexer = SectionIndexerFactory.createAlphabetIndexer(cursor, EXHIBITOR_NAME_INDEX);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder was attached by newView, so binding a recycled row needs no view lookup.
            final ExhibitorBoothHolder holder = (ExhibitorBoothHolder) view.getTag();
            final String exhibitor = cursor.getString(EXHIBITOR_NAME_INDEX);
            holder.exhibitorName.setText(exhibitor);
            final String boothNumber = cursor.getString(BOOTH_NUMBER_INDEX);
            final String localisationForeignKey = cursor.getString(BOOTH_FOREIGN_OBJECT_ID_INDEX);
            final String currentLevelId = cursor.getString(BOOTH_GEO_ZONE_ID);
            final int wayfindingId = cursor.getInt(EXHIBITOR_ID);
            final String selectedWayfindingForeignId = cursor.getString(EXHIBITOR_FOREIGN_ID);
            // The values are captured at each bind, so a recycled row's handler reflects the data
            // last bound to it.
            view.setOnClickListener(v -> onClickListener.onClick(exhibitor, boothNumber, localisationForeignKey, currentLevelId, wayfindingId, selectedWayfindingForeignId));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            View view = inflater.inflate(R.layout.title_location_item, null);
            final ExhibitorBoothHolder holder = new ExhibitorBoothHolder();
            holder.exhibitorName = (TextView) view.findViewById(R.id.exhibitorTitle);
            view.setTag(holder);
            return view;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A non-empty constraint such as "%abc" becomes "%abc%" for both arguments.
            if (constraint.length() > 0) {
                String[] searchCriteria = {constraint.toString() + "%", constraint.toString() + "%"};
                return SQLiteQueryFactory.buildShowDataCursor(context, query, searchCriteria);
            }
            return SQLiteQueryFactory.buildShowDataCursor(context, query, EMPTY_PARAMETERS);
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            int result;
            try {
                result = indexer.getSectionForPosition(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                // fall back to the first section
                result = 0;
            }
            return result;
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

        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer is updated before super.changeCursor swaps in the new cursor and closes
            // the old one.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }
    }
}
