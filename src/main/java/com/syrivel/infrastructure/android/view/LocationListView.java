/*
 * List of locations read from SQLite and bound through an inner CursorAdapter; one of two queries
 * is chosen at construction by the geo-zone flag. filter turns typed text into a pattern, and the
 * adapter's runQueryOnBackgroundThread copies it into every query parameter to build a new cursor.
 * changeCursor keeps the alphabet section indexer used by fast scroll on that same cursor. A row
 * click calls listener, or userLocationListener for rows of type user, reading the field at click
 * time, so setters called after construction take effect. When a saved map position exists, a
 * header row also reports it through listener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

/**
 * Defines a filterable ListView containing selectable locations.
 */
public class LocationListView extends ListView implements IExhibitorListProvider {

    /**
     * SQL text from a string resource, used for the first cursor and for every filter query.
     */
    private final String query;
    /**
     * Parameters for an unfiltered query, one '%' for each placeholder of either query.
     */
    private static final String[] EMPTY_4PARAMETERS = new String[]{"%",
            "%", "%", "%"};
    private static final String[] EMPTY_5PARAMETERS = new String[]{"%",
            "%", "%", "%", "%"};

    private String[] emptyParameters;
    /**
     * Number of placeholders in query. createParameterArray builds an array of this length, so it
     * must match the chosen query: 4 or 5.
     */
    private int queryParameterCount = 4;
    private onItemClickListener listener;
    private onItemClickListener userLocationListener;

    public LocationListView(Context context, AttributeSet attrs,
                            boolean showhallName, boolean geoZoneFilterSupportEnable) {
        super(context, attrs);
        // The geo-zone query takes 4 parameters and the booths and shared-locations query takes 5,
        // so query, emptyParameters and queryParameterCount must be set together.
        if (geoZoneFilterSupportEnable) {
            query = getContext().getString(R.string.sql_req_select_geozone_booth_list);
            emptyParameters = EMPTY_4PARAMETERS;
            queryParameterCount = 4;
        } else {
            query = getContext().getString(R.string.sql_req_select_booths_sharedLocations_list);
            emptyParameters = EMPTY_5PARAMETERS;
            queryParameterCount = 5;
        }
        // The first cursor is unfiltered. The adapter is built before setAdapter, so any position
        // header it adds is attached before the adapter is set, which older Android versions
        // require of addHeaderView.
        final Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(),
                query, emptyParameters);
        final LocationListViewAdapter adapter = new LocationListViewAdapter(
                getContext(), cursor, showhallName);
        setAdapter(adapter);
        // Fast scroll uses the adapter's section methods, which delegate to the alphabet indexer.
        setFastScrollEnabled(true);
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundResource(R.color.white);
    }

    public LocationListView(Context context,
                            onItemClickListener listener,
                            onItemClickListener userLocationListener,
                            boolean showhallName,
                            boolean geoZoneFilterSupportEnable) {
        // Passes a null AttributeSet, then sets list layout params that fill the parent with
        // weight 1.
        this(context, null, showhallName, geoZoneFilterSupportEnable);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1));
        this.listener = listener;
        this.userLocationListener = userLocationListener;
    }

    public LocationListView(Context context, AttributeSet attrs) {
        // Inflation path: no hall names, the geo-zone query, and no listeners until the setters
        // are called.
        this(context, attrs, false, true);
    }

    /**
     * Set the location list item selection listener
     *
     * @param listener the listener to set
     */
    public void setOnLocationClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set the user location list item selection listener
     *
     * @param listener the listener to set
     */
    public void setOnUserLocationClickListener(
            onItemClickListener listener) {
        this.userLocationListener = listener;
    }

    /**
     * Defines the behavior on click on any item of the list.
     */
    public interface onItemClickListener {
        /**
         * Triggered action on click.
         */
        void onClick(ZoneInfo zoneInfo, String title, String contentId,
                     String id, String profileURL);

        /**
         * Type and ID of the clicked row; both are empty strings for the saved-position header.
         */
        class ZoneInfo {
            public final String geoZoneType;
            public final String geoZoneID;

            ZoneInfo(String geoZoneType, String geoZoneID) {
                this.geoZoneType = geoZoneType;
                this.geoZoneID = geoZoneID;
            }
        }
    }

    /**
     * Subviews of one booth_item row, stored as the row's tag so bindView can skip findViewById.
     */
    private class GeoZoneHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView hallName;
        RelativeLayout hallLayout;
    }

    @Override
    public void filter(CharSequence filterValue) {
        // Null becomes "", which the adapter treats as no filter. Otherwise a leading '%' is
        // added, so "ab" becomes "%ab" and later "%ab%" in each parameter.
        String filter = (filterValue == null) ? "" : "%"
                + filterValue;
        ((Filterable) this.getAdapter()).getFilter().filter(filter);
    }

    private class LocationListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {

        private static final String ID_COLUMN = "_id";
        private static final String GEOZONE_TYPE_COLUMN = "type";
        private static final String GEOZONE_TITLE_COLUMN = "title";
        private static final String GEOZONE_SUBTITLE_COLUMN = "subtitle";
        private static final String HALL_NAME_COLUMN = "hallName";
        /**
         * Holds a JSON string for user rows and a foreign content ID for other rows.
         */
        private static final String GEOZONE_FOREIGN_ID_COLUMN = "foreignid";
        static final String ZONE_TYPE_USER = "user";
        private final Context context;
        private LayoutInflater mInflater;
        private ICursorSectionIndexer indexer;
        private final boolean showhallName;

        LocationListViewAdapter(Context context, Cursor c, boolean showhallName) {
            // autoRequery is false, so the cursor changes only through changeCursor.
            super(context, c, false);
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.showhallName = showhallName;
            // Sections come from the title column of the initial cursor.
            indexer = SectionIndexerFactory.createAlphabetIndexer(c,
                    c.getColumnIndex(GEOZONE_TITLE_COLUMN));

            // The header exists only if a position type other than NONE was stored when the
            // adapter was created.
            if (MapPositionPersistentStorage.INSTANCE.getType() != GeolocationConstants.PositionType.NONE) {
                LinearLayoutInterceptTouchEvent myPositionWrap = (LinearLayoutInterceptTouchEvent) View.inflate(context,
                        R.layout.my_position_layout, null);
                TextView positionTextView = myPositionWrap
                        .findViewById(R.id.position_textview);
                LocationListView.this.addHeaderView(myPositionWrap);

                // Returning true for every action except ACTION_UP keeps the gesture coming to
                // this listener. On ACTION_UP it reports the position text as the title, with
                // empty zone info and a null ID.
                myPositionWrap.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            LocationListView.this.listener.onClick(
                                    new onItemClickListener.ZoneInfo(
                                            Constants.EMPTY_STRING,
                                            Constants.EMPTY_STRING),
                                    positionTextView.getText().toString(),
                                    Constants.EMPTY_STRING, null,
                                    Constants.EMPTY_STRING);
                            return false;
                    }

                    return true;
                });
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated without a parent; the ListView gives the row its layout params when it adds
            // it.
            final View v = mInflater.inflate(R.layout.booth_item, null);

            final GeoZoneHolder holder = new GeoZoneHolder();
            holder.icon = (ImageView) v.findViewById(R.id.iconView);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
            // Subtitle color comes from the edition's tone 6 and is set once per created row, not
            // per bind.
            holder.subtitle.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            holder.hallName = (TextView) v.findViewById(R.id.hallName);
            holder.hallLayout = (RelativeLayout) v.findViewById(R.id.boothNumberLayout);
            v.setTag(holder);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final GeoZoneHolder holder = (GeoZoneHolder) view.getTag();
            final String type = cursor.getString(cursor
                    .getColumnIndex(GEOZONE_TYPE_COLUMN));

            resolveImageView(holder.icon, type);

            String title = cursor.getString(cursor
                    .getColumnIndex(GEOZONE_TITLE_COLUMN));
            holder.title.setText(title);

            String subtitle = cursor.getString(cursor
                    .getColumnIndex(GEOZONE_SUBTITLE_COLUMN));
            // Rows are recycled, so each branch sets both visibility and text to clear what an
            // earlier row left.
            if (StringUtils.isNotNullAndNotEmpty(subtitle)) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(subtitle);
            } else {
                holder.subtitle.setVisibility(View.GONE);
                holder.subtitle.setText(Constants.EMPTY_STRING);
            }

            String hallName = cursor.getString(cursor
                    .getColumnIndex(HALL_NAME_COLUMN));
            // Hall info shows only when enabled at construction and the row has a non-empty hall
            // name.
            if (showhallName && StringUtils.isNotNullAndNotEmpty(hallName)) {
                holder.hallLayout.setVisibility(View.VISIBLE);
                holder.hallName.setVisibility(View.VISIBLE);
                holder.hallName.setText(hallName);
            } else {
                holder.hallLayout.setVisibility(View.GONE);
                holder.hallName.setVisibility(View.GONE);
                holder.hallName.setText(Constants.EMPTY_STRING);
            }
            final String id = cursor.getString(cursor
                    .getColumnIndex(ID_COLUMN));
            final String contentId = cursor.getString(cursor
                    .getColumnIndex(GEOZONE_FOREIGN_ID_COLUMN));
            // User rows read photo and profile URLs from the JSON held in the foreign ID column.
            if (type.equals(ZONE_TYPE_USER)) {
                String url = JSONUtils.getFieldFromJSON(contentId,
                        "sharer_photo_url");
                String id1 = Constants.EMPTY_STRING;
                // An empty URL or the literal text "null" leaves the photo file as an empty
                // string. Otherwise it is the shared-location folder name joined with the MD5 hash
                // of the URL.
                if (StringUtils.isNotNullAndNotEmpty(url)
                        && !url.equalsIgnoreCase("null")) {
                    String folderName = context
                            .getString(R.string.shared_location_folder_name);
                    id1 = FileUtil.concatFileName(folderName,
                            HashUtil.hashMD5(url));
                }
                final String photoFile = id1;
                final String appid = id;
                String profileURL = JSONUtils.getFieldFromJSON(contentId,
                        "sharer_profile_url");
                // Arguments are positional: the row _id goes into the contentId slot and the photo
                // file path into the id slot.
                view.setOnClickListener(v ->
                        LocationListView.this.userLocationListener.onClick(
                                new onItemClickListener.ZoneInfo(type, id),
                                // GeoZoneID
                                // = booth
                                // ID or
                                // ZoneID
                                title, appid, photoFile, profileURL));
            } else {
                // Non-user rows pass the foreign ID as contentId, null as id and an empty profile
                // URL.
                view.setOnClickListener(v ->
                        LocationListView.this.listener.onClick(
                                new onItemClickListener.ZoneInfo(type, id),
                                // GeoZoneID
                                // = booth
                                // ID or
                                // ZoneID
                                title, contentId, null, Constants.EMPTY_STRING));
            }

        }

        private void resolveImageView(ImageView imageView, String type) {
            // Matching ignores case, and any other type leaves the image as it was.
            if (type.equalsIgnoreCase("geo_zone")) {
                imageView.setImageResource(R.drawable.locate_arrow_m);
            } else if (type.equalsIgnoreCase("exhibitor")) {
                imageView.setImageResource(R.drawable.easel_yellow_l);
            } else if (type.equalsIgnoreCase("session")) {
                imageView.setImageResource(R.drawable.hat_green_l);
            } else if (type.equalsIgnoreCase(ZONE_TYPE_USER)) {
                imageView.setImageResource(R.drawable.people_finder_list_m);
            }
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Empty text queries with the all-'%' parameters.
            if (constraint.length() > 0) {
                String[] parameters = createParameterArray(constraint);
                return SQLiteQueryFactory.buildShowDataCursor(context, query, parameters);
            }
            return SQLiteQueryFactory.buildShowDataCursor(context, query, emptyParameters);
        }

        String[] createParameterArray(CharSequence constraint) {
            // Every placeholder gets the same value, so "%ab" becomes "%ab%" in all 4 or 5 slots.
            String[] parameters = new String[queryParameterCount];
            for (int i = 0; i < queryParameterCount; i++) {
                parameters[i] = constraint.toString() + "%";
            }
            return parameters;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return indexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            int section = 0;
            try {
                section = indexer.getSectionForPosition(position);
            } catch (IndexOutOfBoundsException e) {
                // fall back to the first section
            }
            return section;
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        @Override
        public void setCursor(Cursor cursor) {
            // Only the indexer is updated here; the adapter's own cursor is not replaced.
            indexer.setCursor(cursor);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // Filtering publishes its new cursor through changeCursor. The indexer is switched
            // first, so section lookups use the same cursor the adapter is about to show.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }
    }

}
