package com.syrivel.domain.map.dialog.result;

/**
 * Result of an OK/Cancel dialog; cancelling the dialog counts as Cancel.
 */
public interface OkCancelDialogHandler {

    void onOk();

    void onCancel();
}
