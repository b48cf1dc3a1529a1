/*
 * Option enums for searching: a floor scope and the kinds of object a search can cover. Exhibitor
 * and session kinds carry a statistics event type, and the other two carry null.
 */
package com.syrivel.android.uicomponents.searchView;

import com.syrivel.infrastructure.android.service.data.EventStatType;

public class SearchSelectorOptions {

    public enum SearchFloorOption {
        SEARCH_ALL_FLOORS,
        CURRENT_FLOOR_ONLY
    }

    public enum SearchObjectOfInterest {
        EXHIBITOR(EventStatType.EXHIBITOR_DETAIL),
        SESSION(EventStatType.SESSION_DETAIL),
        SHARED_LOCATION,
        BOOTH;

        public final EventStatType eventStatType;

        SearchObjectOfInterest() {
            this.eventStatType = null;
        }

        SearchObjectOfInterest(EventStatType eventStatType) {
            this.eventStatType = eventStatType;
        }
    }
}
