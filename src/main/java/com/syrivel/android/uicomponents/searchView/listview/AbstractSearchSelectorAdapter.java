/*
 * Defines the contract shared by the search selector's RecyclerView adapters. A subclass loads its
 * rows from a search string, a secondary filter and a set of entity types, binds each row through
 * a ViewHolder whose populate fills the item view from a SearchEntity, and reports item clicks
 * through OnSearchViewAdapterListener.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions.SearchObjectOfInterest;

import java.util.EnumSet;

public abstract class AbstractSearchSelectorAdapter extends RecyclerView.Adapter<AbstractSearchSelectorAdapter.ViewHolder> {

    protected abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void populate(@NonNull SearchEntity item);
    }

    public abstract void clearDataRows();

    public abstract SearchEntity getDataRowsItem(int position);

    /**
     * The meaning of data and secondaryFilter is up to each subclass.
     */
    public abstract void loadDataRows(String data, String secondaryFilter, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> typesOfInterest);

    /**
     * Returns a display label for the given entity type, or null when a subclass keeps no counts.
     */
    public abstract String getEntityItemsCount(SearchObjectOfInterest entityName);

    public interface OnSearchViewAdapterListener {
        void onSearchItemClick(SearchEntity entity);
    }
}
