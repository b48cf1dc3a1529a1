package com.syrivel.infrastructure.android.utils;

import android.view.MotionEvent;

public class MotionEventUtils {

    /**
     * Return a filtered action
     * @param event  Event to filter.
     * @return Filtered event.
     */
    public static int getFilteredEvent(MotionEvent event) {
        // Drops the pointer index bits and keeps only the action code.
        return event.getActionMasked();
    }
}
