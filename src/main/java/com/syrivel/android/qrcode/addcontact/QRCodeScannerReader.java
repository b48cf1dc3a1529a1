/*
 * Handles a scanned contact badge for the logged-in user. Exhibitors are refused with a toast. For
 * anyone else, the badge number is taken from the QR text and sent with the user's id to the
 * retrieval service. Acting as the service's listener, it then shows either a confirmation dialog
 * for the returned contact or an error toast. Both dialog buttons cast the context to Activity and
 * finish it, so the context must be an Activity.
 */
package com.syrivel.android.qrcode.addcontact;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade;
import com.syrivel.android.qrcode.addcontact.service.OnContactRetrievedListener;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

class QRCodeScannerReader implements OnContactRetrievedListener {

  private final Context context;
  private final ContactDataRetrievalServiceFacade service;

  public QRCodeScannerReader(Context context, ContactDataRetrievalServiceFacade service) {
    this.context = context;
    this.service = service;
  }

  public void onQRCodeScanned(String qrCodeText) {
    String loggedUserId = LoginDataProvider.INSTANCE.getUserId();

    if (LoginDataProvider.INSTANCE.isLoggedUserAnExhibitor()) {
      displayExhibitorNotAllowedToScanMessage();
    } else {
      String userBadge = extractBadgeNumber(qrCodeText);
      service.retrieve(context, loggedUserId, userBadge, this);
    }
  }

  private String extractBadgeNumber(String qrCodeText) {
    // Splits on pipes with any surrounding whitespace, keeps at most five parts, and takes the
    // second. For example, "csicsi | 123 | a | b" gives "123".
    return qrCodeText.trim().split("\\s*\\|\\s*", 5)[1];
  }

  private void displayExhibitorNotAllowedToScanMessage() {
    Toast toast = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString
        ("error_exhibitor_are_not_allowed_to_scan_contact"), Toast.LENGTH_LONG);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.show();
  }

  @Override
  public void onContactDataRetrieved(final Contact contact) {
    newContactAddingConfirmationDialog(contact).show(contact.getName());
  }

  private AddContactPopupBuilder newContactAddingConfirmationDialog(final Contact contact) {
    // OK opens the contacts insert screen, then closes the dialog and the hosting Activity.
    return new AddContactPopupBuilder(context).setPositiveButton((di, i) -> {
      new AddContactIntent(contact).broadcast(context);
      di.dismiss();
      ((Activity) context).finish();

    }).setCancelButton((di, i) -> {
      // Cancel only closes the dialog and the Activity, and no contact is added.
      di.dismiss();
      ((Activity) context).finish();
    });
  }

  @Override
  public void onErrorWhileRetrievingContact() {
    // Unlike both dialog buttons, the error path leaves the Activity open.
    Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("error_contact_cannot_be_added"), Toast.LENGTH_LONG).show();
  }
}
