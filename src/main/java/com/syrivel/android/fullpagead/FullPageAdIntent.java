package com.syrivel.android.fullpagead;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Read view of a navigation intent, as needed to decide whether a full-page ad goes in front of it.
 */
public class FullPageAdIntent {

    private final ReadOnlyIntent intent;

    public FullPageAdIntent(ReadOnlyIntent intent) {
        this.intent = intent;
    }

    /**
     * The target page id (PAGE_KEY extra), or null.
     */
    public String getPageId() {
        return intent.getExtras().getString(NavigationIntentFactory.PAGE_KEY);
    }

    /**
     * The page's target parameter (e.g. a category or exhibitor id), or null.
     */
    public String getTargetParameterValue() {
        return intent.getExtras().getString("targetParameterValue");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        IBundle extras = intent.getExtras();
        return extras.containKey(key) ? Boolean.TRUE.equals(extras.getSerializable(key, () -> defaultValue)) : defaultValue;
    }

    /**
     * True when the intent's action is none of the given ones (a null action is in none).
     */
    public boolean isActionNotIn(String... actions) {
        String action = intent.getAction();
        for (String candidate : actions) {
            if (candidate.equals(action))
                return false;
        }
        return true;
    }
}
