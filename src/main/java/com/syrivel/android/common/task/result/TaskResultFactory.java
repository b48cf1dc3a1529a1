package com.syrivel.android.common.task.result;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.android.common.task.TaskResult;

/**
 * Results of a background task that tell the user the outcome in a dialog with one OK button.
 * When the Context is itself a DialogInterface.OnClickListener (the QR code scanner, which closes
 * on any button), the button is handed to it; otherwise it only closes the dialog.
 */
public class TaskResultFactory {

    public TaskResult newSuccessResult(String message) {
        return new MessageResult(android.R.drawable.ic_dialog_info, message);
    }

    public TaskResult newFailedResult(String message) {
        return new MessageResult(android.R.drawable.ic_dialog_alert, message);
    }

    private static class MessageResult implements TaskResult {

        private final int iconId;
        private final String message;

        MessageResult(int iconId, String message) {
            this.iconId = iconId;
            this.message = message;
        }

        @Override
        public void onResult(Context context) {
            DialogInterface.OnClickListener listener = context instanceof DialogInterface.OnClickListener
                    ? (DialogInterface.OnClickListener) context
                    : (dialog, which) -> dialog.dismiss();
            new AlertDialog.Builder(context)
                    .setIcon(iconId)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .show();
        }
    }
}
