/*
 * Shows a map information dialog from the map_info_dialog layout, using a localized title, and
 * closes it with its close button.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.dialog.Dialog;

public class ShowMapInfoDialog implements Dialog {

    private Context context;

    public ShowMapInfoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        // A new dialog is created on every call, so repeated calls open separate dialogs.
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.setContentView(R.layout.map_info_dialog);
        dialog.setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_info_caption"));

        Button dialogButton = dialog.findViewById(R.id.closeButton);
        // The close button cancels the dialog instead of only dismissing it.
        dialogButton.setOnClickListener(view -> dialog.cancel());

        dialog.show();
    }
}
