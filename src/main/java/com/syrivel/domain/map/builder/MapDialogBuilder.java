/*
 * Declares one creation method per map-screen dialog. Callers get a Dialog to show, except for the
 * location lookup, which returns a ProgressDialog that can also be dismissed.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * Creates the dialogs of the map screen.
 */
public interface MapDialogBuilder {

    Dialog createShowMapInfoDialog();

    Dialog createLayerSelectionDialog();

    Dialog createSwitchMapDialog();

    Dialog createViewExhibitorDialog(int exhibitorID);

    /**
     * The given handler is called back once this progress dialog is dismissed.
     */
    ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler dialogHandler);

    Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler dialogHandler);
}
