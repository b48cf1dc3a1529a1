package com.syrivel.infrastructure.android.appdriver.injection;

/**
 * A page item whose fields annotated with InjectIntentExtraString or InjectIntentExtraArray are
 * filled from the page activity's intent extras by IntentExtrasInjector.
 */
public interface IntentExtrasReceiver {

    /**
     * Called after every annotated field has been set.
     */
    void onInjectionDone();
}
