/*
 * Adapts the common Logger interface to Timber, tagging each error and debug message with the
 * fully qualified name of the class passed at construction.
 */
package com.syrivel.android.common.log;

import com.syrivel.common.log.Logger;

import timber.log.Timber;

public class AndroidClientLogger implements Logger {

    private final Class<?> klazz;

    public AndroidClientLogger(final Class<?> klazz) {
        this.klazz = klazz;
    }

    @Override
    public void error(final String message, final Throwable throwable) {
        Timber.tag(klazz.getName()).e(throwable, message);
    }

    @Override
    public void debug(final String message) {
        Timber.tag(klazz.getName()).d(message);
    }

}
