/*
 * Shows an alert dialog with a title, a message, and OK and Cancel buttons. Each outcome is
 * reported to the OkCancelDialogHandler. A new dialog is built on every show call.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

public class OkCancelDialog implements Dialog {

    private Context context;
    private String messageID;
    private String captionID;
    private OkCancelDialogHandler resultHandler;

    public OkCancelDialog(Context context, String captionID, String messageID, OkCancelDialogHandler resultHandler) {
        this.context = context;
        this.messageID = messageID;
        this.captionID = captionID;
        this.resultHandler = resultHandler;
    }

    @Override
    public void show() {
        // setCancelable is called twice, and the later true wins, so a back press cancels the
        // dialog and the cancel listener reports onCancel just as the Cancel button does.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(messageID)
                .setTitle(captionID)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> resultHandler.onOk())
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> resultHandler.onCancel())
                .setOnCancelListener(dialog -> resultHandler.onCancel())
                .create()
                .show();
    }
}
