/*
 * Builds an Android insert intent for a raw contact from a Contact and starts the contacts editor
 * with it. Each contact field is passed as an extra, and the app name is passed as the note. A
 * field whose value is the text "null" is left out.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;

class AddContactIntent {

  /**
   * This MIME type makes ACTION_INSERT open the contacts app's screen for inserting a raw contact.
   */
  private static final String CONTACTS_CONTENT_TYPE = "vnd.android.cursor.dir/raw_contact";
  private static final String INTENT_EMAIL = "email";
  private static final String INTENT_NAME = "name";
  private static final String INTENT_PHONE = "phone";
  private static final String INTENT_COMPANY = "company";
  private static final String INTENT_JOB = "job_title";
  private static final String INTENT_POSTAL = "postal";
  private static final String INTENT_NOTES = "notes";

  private final Contact contact;

  AddContactIntent(Contact contact) {
    this.contact = contact;
  }

  public void broadcast(Context context) {
    Intent intent = new Intent(Intent.ACTION_INSERT);
    // NEW_TASK lets the activity start from any Context, not only from an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setType(CONTACTS_CONTENT_TYPE);
    putExtra(intent, INTENT_EMAIL, contact.getEmail());
    putExtra(intent, INTENT_NAME, contact.getName());
    putExtra(intent, INTENT_PHONE, contact.getPhone());
    putExtra(intent, INTENT_COMPANY, contact.getCompany());
    putExtra(intent, INTENT_JOB, contact.getTitle());
    putExtra(intent, INTENT_POSTAL, contact.getAddress());
    // The notes extra carries the app's own name rather than a contact field.
    putExtra(intent, INTENT_NOTES, context.getString(R.string.app_name));
    context.startActivity(intent);
  }

  private void putExtra(Intent intent, String key, String value) {
    // Compares with the literal four-character text "null", so a field holding that text is not
    // passed to the editor.
    if (!value.equals("null")) {
      intent.putExtra(key, value);
    }
  }
}
