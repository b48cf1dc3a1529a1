package com.syrivel.domain.intent;

import com.syrivel.domain.map.utils.IBundle;

/**
 * Read access to an intent that must not be changed, e.g. the original intent of a decorated one.
 */
public interface ReadOnlyIntent {

    /**
     * @return the intent's extras
     */
    IBundle getExtras();

    /**
     * @return the intent's action, or null
     */
    String getAction();
}
