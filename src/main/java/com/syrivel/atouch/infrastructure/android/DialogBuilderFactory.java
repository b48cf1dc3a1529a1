/*
 * Builds alert dialogs themed for the device that are not cancelable by default, and shows at most
 * one error dialog at a time. The static errorDialog is set when the dialog is created on the main
 * thread and cleared on dismiss, so calls made while it is showing do nothing. The error dialog
 * offers a dismiss button and a button that copies the plain message to the clipboard.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;

public class DialogBuilderFactory {

    private static AlertDialog errorDialog;

    public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(context));
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showErrorDialog(Context context, String title, String message, Spanned spanned) {
        if (errorDialog == null) {
            // Overrides the factory default with setCancelable(true); the dialog shows the spanned
            // text, while the clipboard gets the plain message.
            AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(context)
                    .setTitle(title)
                    .setMessage(spanned)
                    .setCancelable(true)
                    .setOnDismissListener(dialog -> errorDialog = null)
                    .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("dismiss"), (dialog, which) -> {
                    })
                    .setNegativeButton("Copy to clipboard", (dialog, which) -> {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(title, message);
                        clipboard.setPrimaryClip(clip);
                    });

            ATouchMainLooper.runOnUiHandler(() -> {
                // Checked again because several calls can post before the first runnable creates
                // the dialog; only the first one shows.
                if (errorDialog == null) {
                    errorDialog = builder.create();
                    errorDialog.show();
                }
            });
        }
    }
}
