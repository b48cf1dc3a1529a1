/*
 * Hosts a search bar above a vertical RecyclerView and passes each query from the bar to a results
 * adapter supplied by the caller. Text changes arrive from SearchSelectorBar already delayed. Each
 * one attaches the results adapter if none is attached, clears its rows and asks it to load rows
 * for the query, the floor id and the set of object kinds. Closing the bar clears the rows and
 * then notifies an optional listener. setAdapters is expected before the first query reaches
 * onQueryTextChange, because that method casts whatever adapter the RecyclerView holds. Non-empty
 * queries are also reported as statistics once typing pauses.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;
import com.syrivel.android.uicomponents.searchView.listview.SearchResultsItemDecoration;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.EnumSet;

public class SearchSelector extends FrameLayout {

	private RecyclerView recyclerView;
	private SearchViewMode viewMode;

	private SearchResultsItemDecoration searchResultsItemDecoration;

	private SearchSelectorBar searchView;
	
	private OnSearchSelectorListener listener;

	/**
	 * Starts as every SearchObjectOfInterest value, so loads are not narrowed by kind.
	 */
	private EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest = EnumSet.allOf(SearchSelectorOptions.SearchObjectOfInterest.class);
	private String searchQuery = Constants.EMPTY_STRING;
	private AbstractSearchSelectorAdapter searchResultsAdapter;

	public SearchSelector(Context context) {
		this(context, null);
	}

	public SearchSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchSelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// init inflates the layout before the RecyclerView and bar are looked up, because both
		// lookups need the inflated children.
		init();
  }

	private enum SearchViewMode {
		SUGGESTIONS,
		SEARCH_RESULTS
	}

	private void init() {

		inflate(getContext(), R.layout.search_selector, this);

		initRecyclerView();

		initSearchView();

	}

	private void initSearchView () {

		searchView = findViewById(R.id.search_selector_materialSearchView);
		// Starts in SEARCH_RESULTS, the same mode initAdapter sets, so its mode comparison stays
		// equal and only a missing adapter leads to one being attached.
		viewMode = SearchViewMode.SEARCH_RESULTS;

		// The current rows are dropped before the listener hears about the close.
		searchView.setSearchViewListener(() -> {

			((AbstractSearchSelectorAdapter)recyclerView.getAdapter()).clearDataRows();

			if (listener != null) {
				listener.onSearchSelectorClose();
			}
		});

		searchView.setQueryTextChangeListener(new SearchSelectorBar.OnQueryTextChangeListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchQuery = query;
				SearchSelector.this.onQueryTextSubmit();
				// Returning false tells the bar to close itself and empty its field after the
				// submit.
				return false;
			}

			private static final int TYPING_STATS_INACTIVITY_TIMEOUT_MS = 1000;
			private Runnable statsRunnable = null;

			@Override
			public boolean onQueryTextChange(String query) {
				// do not send stats for each letter search
				searchView.removeCallbacks(statsRunnable);

				// Each change cancels the pending report and schedules a new one, so only the
				// query still standing 1000 ms after the last change is sent. With the bar's own
				// 150 ms delay, that is about 1150 ms after the last keystroke.
				statsRunnable = () -> sendTypingSearchTermStats(query);
				searchView.postDelayed(statsRunnable, TYPING_STATS_INACTIVITY_TIMEOUT_MS);

				searchQuery = query;
				// The adapter has to be attached here, because onQueryTextChange casts and uses it
				// next.
				initAdapter();
				SearchSelector.this.onQueryTextChange();
				return false;
			}
		});
	}

	private void sendTypingSearchTermStats(final String query) {
		if (StringUtils.isNotNullAndNotEmpty(query)) {
			StatisticSender.send(getContext(), EventStatType.DO_BOOTH_SEARCH, "Map", query);
		}
	}

	private void initAdapter() {
		final SearchViewMode oldMode = viewMode;
		viewMode = SearchViewMode.SEARCH_RESULTS;

		// By this point viewMode is always SEARCH_RESULTS, so the decoration and adapter are added
		// only when the RecyclerView has no adapter yet; the SUGGESTIONS branch does nothing.
		if (recyclerView.getAdapter() == null || oldMode != viewMode) {
			switch (viewMode) {
				case SEARCH_RESULTS:
					recyclerView.addItemDecoration(searchResultsItemDecoration);
					recyclerView.setAdapter(searchResultsAdapter);
					break;
				case SUGGESTIONS:
					break;
				default:
			}
		}
	}

	private void initRecyclerView () {
		recyclerView = findViewById(R.id.search_selector_listView);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setVerticalScrollBarEnabled(true);
	}

	public void setListener(OnSearchSelectorListener l) {
		listener = l;
	}

	private void onQueryTextChange () {
		AbstractSearchSelectorAdapter adapter = (AbstractSearchSelectorAdapter) recyclerView.getAdapter();
		adapter.clearDataRows();

		// Falls back to all kinds if the set was ever set to null, so the adapter never receives
		// null.
		if (searchObjectOfInterest == null) {
			searchObjectOfInterest = EnumSet.allOf(SearchSelectorOptions.SearchObjectOfInterest.class);
		}

		adapter.loadDataRows(searchQuery, getFloorId(), searchObjectOfInterest);
	}

	private void onQueryTextSubmit () {
		 // A submit reloads rows in the same way as a text change.
		 onQueryTextChange();
	}

	public void openSearch () {
		searchView.openSearch();
	}

	public void setAdapters (AbstractSearchSelectorAdapter a) {
		searchResultsAdapter = a;

		// The decoration draws sticky headers at the dimension's pixel height, and it reads rows
		// through searchResultsAdapter, which is assigned just above.
		searchResultsItemDecoration = new SearchResultsItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.search_selector_sticky_header_height),
				true,
				new SearchResultsItemDecoration.SectionCallback() {

					// A row starts a section when it is the first row, or when the first character
					// of its entity type's string differs from the previous row's. For example,
					// types EXHIBITOR, EXHIBITOR, SESSION give sections at positions 0 and 2.
					@Override
					public boolean isSection(int position) {
						// section by the first letter of the entity type
						return position == 0
								|| !searchResultsAdapter.getDataRowsItem(position).getEntityType().toString().substring(0, 1).equals(
								searchResultsAdapter.getDataRowsItem(position - 1).getEntityType().toString().substring(0, 1));
					}

					@Override
					public CharSequence getSectionHeader(int position) {
						// The header text is the value the adapter gives for the item count of
						// this row's entity type.
						return searchResultsAdapter.getEntityItemsCount(searchResultsAdapter.getDataRowsItem(position).getEntityType());
					}
				});

		// Attaches the new adapter if none is attached yet, then loads rows for the current query,
		// which is initially the empty string.
		initAdapter();

		onQueryTextChange();
	}

	public void setQueryText(String city) {
		// If the bar was closed, openSearch empties the field first. setQuery then fills it
		// without submitting, and the change reaches onQueryTextChange after the bar's delay.
		searchView.openSearch();
		searchView.setQuery(city, false);
	}

	// no floor filter by default
	public String getFloorId () {
		return "";
	}

	public interface OnSearchSelectorListener {
		void onSearchSelectorClose();
	}
}
