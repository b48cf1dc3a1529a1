package com.syrivel.atouch.infrastructure.android.preference;

/**
 * Adds a group of preferences to a settings screen and follows the screen's life cycle.
 */
public interface PreferencesBuilder {

    /**
     * Adds the preferences under the preference with this key.
     */
    void buildPreferenceView(String key);

    /**
     * The screen is no longer shown: stop listening for changes.
     */
    void pausePreferenceView();

    /**
     * The screen is shown again: refresh the preferences and listen for changes.
     */
    void resumePreferenceView();
}
