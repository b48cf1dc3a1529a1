/*
 * Wraps an AlertDialog.Builder to show a localized confirmation that names the contact being
 * added. Callers attach the OK and Cancel handlers through the chainable setters first. Then show
 * sets the title and message and displays the dialog.
 */
package com.syrivel.android.qrcode.addcontact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.ResourceUtils;

class AddContactPopupBuilder {

  private final AlertDialog.Builder builder;
  private final Context context;

  AddContactPopupBuilder(Context context) {
    builder = DialogBuilderFactory.newAlertDialogBuilder(context);
    this.context = context;
  }

  public void show(String contactName) {
    // The localized content string is a format pattern, and the contact name fills its
    // placeholder.
    builder.setTitle(ResourceUtils.INSTANCE.getLocalizedString("qr_code_add_contact_popup_title"))
        .setMessage(String.format(ResourceUtils.INSTANCE.getLocalizedString("qr_code_add_contact_popup_content"), contactName))
        .show();
  }

  public AddContactPopupBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
    builder.setPositiveButton(context.getString(android.R.string.ok), listener);
    return this;
  }

  public AddContactPopupBuilder setCancelButton(DialogInterface.OnClickListener listener) {
    // Cancel is placed as the neutral button rather than the negative one.
    builder.setNeutralButton(context.getString(android.R.string.cancel), listener);
    return this;
  }
}
