/*
 * Lists earlier search strings as suggestions. loadDataRows makes sure the search history table
 * exists, reads the recent entries, and keeps those that start with its first argument, or every
 * entry when that argument is empty. updateSearchHistory inserts a new query with a stored SQL
 * statement. Each entry is wrapped in a SearchEntity that carries only a name, so the shared
 * ViewHolder contract can bind it. A click clears the rows and passes that entity to the listener.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions.SearchObjectOfInterest;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import timber.log.Timber;

public class SearchSelectorSuggestionsAdapter extends AbstractSearchSelectorAdapter {
    private final Context context;

    /**
     * Holds plain strings rather than SearchEntity objects, which is why getDataRowsItem returns
     * null here.
     */
    private final List<String> dataRows = new ArrayList<>();

    private final OnSearchViewAdapterListener listener;

    public SearchSelectorSuggestionsAdapter(@NonNull Context context, @NonNull OnSearchViewAdapterListener adapterListener) {
        this.context = context;
        this.listener = adapterListener;
    }

    @NonNull
    protected View inflateItemLayout() {
        return LayoutInflater.from(this.context).inflate(R.layout.search_selector_suggestion_item, null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItemLayout());
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractSearchSelectorAdapter.ViewHolder holder, int position) {
        // A new SearchEntity with only its name set is built on every bind.
        String item = getItem(position);
        SearchEntity value = new SearchEntity();
        value.setName(item);
        holder.populate(value);
    }

    public String getItem(int index) {
        return dataRows.get(index);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    @Override
    public void clearDataRows() {
        // Unlike the results adapter, this does not notify the RecyclerView. loadDataRows does not
        // call it either, so repeated loads add to the existing rows unless they are cleared
        // first.
        dataRows.clear();
    }

    @Override
    public SearchEntity getDataRowsItem(int position) {
        return null;
    }

    @Override
    public String getEntityItemsCount(SearchObjectOfInterest entityName) {
        return null;
    }

    @Override
    public void loadDataRows(String previousData, String newData, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> typesOfInterest) {
        // Runs the create-table statement before every read so that the history query works on
        // first use.
        SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_search_history_create_table).exec();

        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context,
                    R.string.sql_search_history_recent).execForCursor();

            if (cursor.moveToFirst()) {
                do {
                    String oldDataEntry = cursor.getString(0);
                    // Example: with previousData "con", "concert" is kept but "Concert" is not,
                    // because startsWith is case-sensitive, and empty entries are skipped. An
                    // empty previousData keeps every row, empty ones included.
                    if (TextUtils.isEmpty(previousData) ||
                            (!TextUtils.isEmpty(oldDataEntry) && oldDataEntry.startsWith(previousData))) {
                        dataRows.add(oldDataEntry);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Because the method is synchronized on the adapter, inserts from several threads run one at a
     * time.
     */
    public synchronized void updateSearchHistory(@Nullable String query) {
        SQLiteQueryFactory.execSql(context, R.string.sql_search_history_insert, query);
    }

    public class ViewHolder extends AbstractSearchSelectorAdapter.ViewHolder {
        private final View clickableView;
        private final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            clickableView = itemView;

            View ivIcon = itemView.findViewById(R.id.search_selector_suggestion_item_icon);
            // The icon's content description comes from a localized string looked up by key.
            ivIcon.setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_suggestion_icon"));

            name = itemView.findViewById(R.id.search_selector_suggestion_item_name);
        }

        @Override
        public void populate(@NonNull SearchEntity item) {
            name.setText(item.getName());

            clickableView.setOnClickListener(v -> {
                // The rows are emptied before the listener runs, and no change notification is
                // sent.
                clearDataRows();
                listener.onSearchItemClick(item);
            });
        }
    }
}
