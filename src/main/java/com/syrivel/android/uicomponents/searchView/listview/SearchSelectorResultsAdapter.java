/*
 * Fills a RecyclerView with search results read from the local database. loadDataRows clears the
 * rows and builds a parameter array from the search text wrapped in % wildcards, a secondary
 * filter and the show's UTC offset. loadData then runs one query per requested entity type,
 * appends each row as a SearchEntity, and stores a "type (count)" label that getEntityItemsCount
 * returns. The inner ViewHolder shows a row's name and description, loads its logo with Glide or
 * falls back to a short text logo, and forwards clicks to the listener.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions.SearchObjectOfInterest;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;

import timber.log.Timber;

public class SearchSelectorResultsAdapter extends AbstractSearchSelectorAdapter {
    private final Context context;

    /**
     * Holds the rows of every loaded entity type in load order; positions and getItemCount index
     * straight into this list.
     */
    private final ArrayList<SearchEntity> dataRows = new ArrayList<>();

    private final OnSearchViewAdapterListener listener;

    /**
     * Keyed by entity type. clearDataRows does not touch it, so a label from an earlier load
     * stays, and get returns null for a type that was never loaded.
     */
    private final HashMap<SearchObjectOfInterest, String> entityItemsCount = new HashMap<>();

    public SearchSelectorResultsAdapter(@NonNull Context context, @NonNull OnSearchViewAdapterListener adapterListener) {
        this.context = context;
        this.listener = adapterListener;
    }

    @NonNull
    protected View inflateItemLayout() {
        return LayoutInflater.from(this.context).inflate(R.layout.search_selector_result_item, null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItemLayout());
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractSearchSelectorAdapter.ViewHolder holder, int position) {
        SearchEntity item = dataRows.get(position);

        holder.populate(item);
    }

    @Override
    public long getItemId(int index) {
        // The id equals the position, so ids change whenever rows are reloaded.
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a recycled holder is only ever reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void clearDataRows() {
        dataRows.clear();

        // loadDataRows relies on this to empty the list at once before new rows arrive.
        notifyDataSetChanged();
    }

    @Override
    public SearchEntity getDataRowsItem(int position) {
        return dataRows.get(position);
    }

    public void loadDataRows(String data, String secondaryFilter, EnumSet<SearchObjectOfInterest> typesOfInterest) {
        clearDataRows();

        String utcOffset = ShowService.resolveShowUTCOffset(context);
        // Example: data "abc" and filter "X" give {"%abc%", "X", offset, offset}; a null data
        // gives "%null%" by string concatenation.
        String[] queryParameters = new String[]{"%" + data + "%", secondaryFilter, utcOffset, utcOffset};
        loadData(typesOfInterest, queryParameters);
    }

    protected void loadData(EnumSet<SearchObjectOfInterest> typesOfInterest, String[] d) {
        // EnumSet iterates in enum declaration order, so rows end up grouped by type in that
        // order.
        for (SearchObjectOfInterest typeOfInterest : typesOfInterest) {
            Cursor cursor = null;
            // Stays 0 when the query throws, so the label still reads "(0)" for that type.
            int count = 0;
            try {
                String query = getEntityQuery(typeOfInterest);
                String[] parameters = getEntityQueryParameters(typeOfInterest, d);

                cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, parameters);

                // moveToFirst returns false on an empty cursor, which skips the loop.
                if (cursor.moveToFirst()) {
                    do {
                        dataRows.add(new SearchEntity(cursor, typeOfInterest));
                    } while (cursor.moveToNext());
                }

                count = cursor.getCount();
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Example: a type whose toString() is SESSION, with 3 rows, gets the label "SESSION
            // (3)".
            entityItemsCount.put(typeOfInterest, typeOfInterest.toString() + " (" + count + ")");
        }

        // A single notification is sent after all types are loaded.
        notifyDataSetChanged();
    }

    protected String getEntityQuery(SearchObjectOfInterest entityName) {
        String query;
        switch (entityName) {
            case SESSION:
                query = context.getString(R.string.sql_search_view_SESSION);
                break;
            case EXHIBITOR:
                query = context.getString(R.string.sql_search_view_EXHIBITOR);
                break;
            default:
                // Any other type gets an empty query string.
                query = "";
        }
        return query;
    }

    protected String[] getEntityQueryParameters(SearchObjectOfInterest entityName, String[] d) {
        switch (entityName) {
            case SESSION:
            case EXHIBITOR:
                // These two types get only the search pattern and the secondary filter; the two
                // UTC offset slots are dropped. Other types receive all four values.
                return Arrays.copyOf(d, 2);
            default:
                return d;
        }
    }

    @Override
    public String getEntityItemsCount(SearchObjectOfInterest entityName) {
        return entityItemsCount.get(entityName);
    }

    protected class ViewHolder extends AbstractSearchSelectorAdapter.ViewHolder {
        private final View clickableView;
        private final TextView name;
        private final TextView description;
        private final ImageView logoImageView;
        private final TextView logoTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            clickableView = itemView;

            name = itemView.findViewById(R.id.db_name);
            description = itemView.findViewById(R.id.db_description);
            logoImageView = itemView.findViewById(R.id.searchView_activity_logo_imageView);
            logoTextView = itemView.findViewById(R.id.searchView_activity_logo_textView);
        }

        @Override
        public void populate(@NonNull SearchEntity item) {
            setTextAndHighlightSearchQuery(name, item.getName());
            setTextAndHighlightSearchQuery(description, item.getDescription());

            String logoPath = item.getLogoPath();
            // A null or empty path falls back to the text logo.
            if (TextUtils.isEmpty(logoPath)) {
                setDefaultTextLogo(item.getName());
            } else {
                // The URL is the show's resource URL followed directly by the logo path, with no
                // separator added.
                String showResourcePath = ShowService.resolveShowParameters(context).getResourceUrl();
                String resourceBaseUrl = showResourcePath + logoPath;
                Glide.with(clickableView)
                        .load(resourceBaseUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves Glide's own failure handling on the
                                // target in place after the text logo is shown.
                                setDefaultTextLogo(item.getName());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Resets the visibility that an earlier text fallback on this
                                // holder may have set.
                                logoTextView.setVisibility(View.GONE);
                                logoImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(logoImageView);
            }

            // Each bind replaces the previous listener, so a click always reports the item bound
            // last.
            clickableView.setOnClickListener(v -> listener.onSearchItemClick(item));
        }

        private void setDefaultTextLogo(String entityName) {
            // Example: "Keynote" gives "Key" and "AI" gives "AI"; entityName must not be null.
            String defaultText = entityName.substring(0, Math.min(entityName.length(), 3));
            logoTextView.setText(defaultText);

            logoTextView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.GONE);
        }

        private void setTextAndHighlightSearchQuery(@NonNull TextView textView, @Nullable String textContent) {
            // Sets the text exactly as given; a null value shows as empty.
            textView.setText(textContent);
        }
    }
}
