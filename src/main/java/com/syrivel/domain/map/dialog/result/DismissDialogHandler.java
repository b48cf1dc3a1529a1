package com.syrivel.domain.map.dialog.result;

/**
 * Called when a dialog is dismissed.
 */
public interface DismissDialogHandler {

    void onDismiss();
}
