/*
 * Callback contract for a contact lookup; the async service calls exactly one of these two methods
 * per lookup.
 */
package com.syrivel.android.qrcode.addcontact.service;

import com.syrivel.android.qrcode.addcontact.Contact;

public interface OnContactRetrievedListener {

  void onContactDataRetrieved(Contact contact);

  void onErrorWhileRetrievingContact();
}
