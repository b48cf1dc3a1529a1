/*
 * Narrows the shared search-results adapter to entities found at one booth. loadDataRows() clears
 * the current rows, then loads the requested kinds with the booth id as the only query argument;
 * the category argument is ignored. Each kind is mapped to a SQL string resource, and the booth-id
 * array is passed through unchanged as that query's parameters.
 */
package com.syrivel.android.map.panels;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;

import java.util.EnumSet;

public class FloorPlanLocationListAdapter extends SearchSelectorResultsAdapter {

    public FloorPlanLocationListAdapter(Context context, AbstractSearchSelectorAdapter.OnSearchViewAdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void loadDataRows(String boothId, String categoryId, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectsOfInterest) {
        // Clearing first means a new booth replaces the earlier rows instead of adding to them.
        clearDataRows();
        loadData(searchObjectsOfInterest, new String[]{boothId});
    }

    @Override
    protected String getEntityQuery(SearchSelectorOptions.SearchObjectOfInterest searchObjectOfInterest) {
        String query;
        switch (searchObjectOfInterest) {
            case EXHIBITOR:
                query = getContext().getString(R.string.sql_search_view_EXHIBITOR_by_boothId);
                break;
            case SESSION:
                query = getContext().getString(R.string.sql_search_view_SESSION_by_boothId);
                break;
            // Any kind other than exhibitor or session gets an empty query string.
            default:
                query = "";
                break;
        }
        return query;
    }

    @Override
    protected String[] getEntityQueryParameters(SearchSelectorOptions.SearchObjectOfInterest order, String[] boothId) {
        return boothId;
    }

}
