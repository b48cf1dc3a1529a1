/*
 * Wraps an Android progress dialog made by ProgressDialogUtil with an empty title and the given
 * message. The dialog is built in the constructor, and whenever it is dismissed the
 * DismissDialogHandler is called.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;

public class LoadingDialog implements ProgressDialog {

    private String message;
    private DismissDialogHandler handler;
    private android.app.ProgressDialog progressDialog;

    public LoadingDialog(Context context, String message, DismissDialogHandler handler) {
        this.message = message;
        this.handler = handler;
        initDialog(context);
    }

    @Override
    public void show() {
        // After dismiss, the field holds whatever ProgressDialogUtil.delete returned, and show
        // does nothing while it is null.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void initDialog(Context context) {
        progressDialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, message);
        // Because the dialog is cancelable, a back press closes it, and that close also reaches
        // the dismiss listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener((dialogInterface) -> handler.onDismiss());
    }

    @Override
    public void dismiss() {
        // The field is replaced with the return value of delete, which is what show checks
        // afterwards.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
    }
}
