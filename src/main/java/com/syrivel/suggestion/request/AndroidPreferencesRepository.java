/*
 * Stores a list of suggestion request strings in the edition preferences as a count plus one
 * indexed key per entry. The write, read and clear methods all use that count as the bound, so the
 * count key alone decides how many entries are visible.
 */
package com.syrivel.suggestion.request;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;

import java.util.Iterator;
import java.util.List;

class AndroidPreferencesRepository implements SuggestionRequestRepository {

    /**
     * Key for the number of stored requests; a missing key reads as 0, which means an empty list.
     */
    private static final String SUGGESTION_REQUEST_LIST_SIZE = "SUGGESTION_REQUEST_LIST_SIZE";
    /**
     * Prefix for each entry key, which is suffixed with its index, as in SUGGESTION_REQUEST_0.
     */
    private static final String SUGGESTION_REQUEST = "SUGGESTION_REQUEST_";

    private final Context context;

    AndroidPreferencesRepository(Context context) {
        this.context = context;
    }

    @Override
    public SuggestionRequestRepository clear() {
        // Removes as many entries as the stored count says, then the count itself.
        int suggestionRequestsCount = EditionPreferences.INSTANCE.get().getInt(SUGGESTION_REQUEST_LIST_SIZE, 0);
        for (int i = 0; i < suggestionRequestsCount; i++)
            EditionPreferences.INSTANCE.get().edit().remove(SUGGESTION_REQUEST + i).apply();
        EditionPreferences.INSTANCE.get().edit().remove(SUGGESTION_REQUEST_LIST_SIZE).apply();
        return this;
    }

    @Override
    public SuggestionRequestRepository write(List<String> requests) {
        // Entries from an earlier, longer list are not removed here; they stay hidden because
        // findAll stops at the new count.
        EditionPreferences.INSTANCE.get().edit().putInt(SUGGESTION_REQUEST_LIST_SIZE, requests.size()).apply();
        Iterator<String> requestIterator = requests.iterator();
        // Each entry is written with its own edit and apply, so the count and the entries are not
        // saved as a single unit.
        for (int i = 0; i < requests.size(); i++)
            EditionPreferences.INSTANCE.get().edit().putString(SUGGESTION_REQUEST + i, requestIterator.next()).apply();
        return this;
    }

    @Override
    public String[] findAll() {
        int suggestionRequestsCount = EditionPreferences.INSTANCE.get().getInt(SUGGESTION_REQUEST_LIST_SIZE, 0);
        String[] result = new String[suggestionRequestsCount];
        for (int i = 0; i < suggestionRequestsCount; i++)
            result[i] = EditionPreferences.INSTANCE.get().getString(SUGGESTION_REQUEST + i, "");
        return result;
    }
}
