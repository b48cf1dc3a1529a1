/*
 * Returns the preference-backed suggestion request repository for the given context.
 */
package com.syrivel.suggestion.request;

import android.content.Context;

public class SuggestionRequestRepositoryFactory {
    public SuggestionRequestRepository newRepository(Context context) {
        return new AndroidPreferencesRepository(context);
    }
}
