package com.syrivel.suggestion.request;

import java.util.List;

/**
 * Stored "near me" count requests: SQL queries that each count the items matching the geozone
 * ids bound to :near.
 */
public interface SuggestionRequestRepository {

    /**
     * Removes every stored request and returns this repository, so a write can follow.
     */
    SuggestionRequestRepository clear();

    /**
     * Stores the requests in list order and returns this repository.
     */
    SuggestionRequestRepository write(List<String> requests);

    /**
     * Returns the stored requests in the order they were written, or an empty array.
     */
    String[] findAll();
}
