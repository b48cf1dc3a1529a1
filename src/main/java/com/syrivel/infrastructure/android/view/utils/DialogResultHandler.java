package com.syrivel.infrastructure.android.view.utils;

/**
 * Marks the object that owns the result of a dialog started through the map event bus. The
 * result itself comes back through the activity result (see MapActivity.onActivityResult).
 */
public interface DialogResultHandler {
}
