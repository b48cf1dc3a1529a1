/*
 * Shows the search result page by pointing the inherited page machinery at a fixed page id. On
 * first creation it records a search statistic and stores the query with the current date in the
 * user's search history. Once views are added, list taps call onSearchSelected on the tapped item.
 */
package com.syrivel.infrastructure.android.activity;

import android.os.Bundle;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.UserSearch;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.squareup.otto.Subscribe;

import java.util.Date;

/**
 * Specific search activity displaying the search page
 *
 */
public class SearchActivity extends PageFragmentActivity {

    /**
     * Overrides the page id so loading, tab persistence and sharing all use the search result
     * page.
     */
    @Override
    protected String getPageId() {
        return getString(R.string.search_result_menu_page_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the query
        String query = getIntent().getStringExtra("query");
        // The statistic and the history entry are recorded once per search, not on recreation
        // nor for intents delivered through onNewIntent.
        if (savedInstanceState == null) {
            sendStatEvent(query);
            saveSearchHistory(query);
        }
    }

    private void saveSearchHistory(final String query) {
        final UserSearch userSearch = new UserSearch(new Date(), query);
        UserDataProvider.insert(this, userSearch);
    }

    /**
     * Sends the DO_SEARCH event with the query and the scope label "global".
     */
    private void sendStatEvent(final String query) {
        StatisticSender.sendFromCurrentPage(SearchActivity.this, EventStatType.DO_SEARCH, query, "global");
    }

    @Override
    public void afterViewAddedToFragment(IView<View> view) {
        // The list may not exist yet, so clicks are wired only once it is found; each row is cast
        // to SearchViewItem.
        CustomListView customListView = findViewById(R.id.custom_list_view_id);
        if (customListView != null) {
            customListView.setOnItemClickListener((parent, view1, position, id) ->  ((SearchViewItem) view1).onSearchSelected());
        }

    }

    /**
     * Same behaviour as the base handler: an edition reset closes the search page.
     */
    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        finish();
    }
}
