/*
 * Reads the event and appointment ids from an agenda intent, so callers never get null for a
 * missing id.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Reads the ids put by AgendaIntentFactory. A missing id gives "" (AgendaIntentFactory.NO_PARAM).
 */
public class AgendaIntentUtils {

    public static String extractEventID(Intent intent) {
        return stringExtra(intent, AgendaIntentFactory.EVENT_ID);
    }

    public static String extractAppointmentID(Intent intent) {
        return stringExtra(intent, AgendaIntentFactory.APPOINTMENT_ID);
    }

    private static String stringExtra(Intent intent, String key) {
        // getStringExtra also gives null when the key holds a value that is not a string, so that
        // case also yields NO_PARAM.
        String value = intent.getStringExtra(key);
        return value == null ? AgendaIntentFactory.NO_PARAM : value;
    }
}
