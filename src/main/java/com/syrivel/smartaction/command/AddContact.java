/*
 * Opens the system insert-contact screen prefilled from a URL-encoded JSON contact. execute stores
 * the context in a field, parseJson decodes the text and reads nine string fields, and
 * buildAddContactIntent maps them onto ContactsContract insert extras. It also adds the edition
 * short name from the local database as the note. Any exception from parsing, the query or
 * startActivity is caught and printed in AddToContact, so a failure opens nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContact implements SmartAction {
    private final String jsonContact;
    /**
     * Set by execute and read by getApplicationShortName, so execute must run before any intent is
     * built.
     */
    private Context context;

    public AddContact(String jsonContact) {
        this.jsonContact = jsonContact;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle bundle) {
        this.context = context;
        AddToContact(jsonContact);
    }

    private Contact parseJson(String contactJson) throws JSONException, UnsupportedEncodingException {
        // The text is URL-decoded first. Every backslash is then removed, including any inside
        // values, before JSON parsing.
        JSONObject jsonObject = new JSONObject(URLDecoder.decode(contactJson, "UTF-8").replace("\\", ""));
        Contact ret = new Contact();

        // getString throws JSONException for a missing key, so all nine keys must be present or
        // the whole action is abandoned.
        ret.firstName = jsonObject.getString("firstName");
        ret.lastName = jsonObject.getString("lastName");
        ret.title = jsonObject.getString("title");
        ret.company = jsonObject.getString("company");
        ret.email = jsonObject.getString("email");
        ret.phone = jsonObject.getString("phone");
        ret.city = jsonObject.getString("city");
        ret.state = jsonObject.getString("state");
        ret.country = jsonObject.getString("country");

        return ret;
    }

    private void AddToContact(String contactJson) {
        Intent intent;
        Contact contact;

        try {
            contact = parseJson(contactJson);
            intent = buildAddContactIntent(contact);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent buildAddContactIntent(Contact contact) {
        Intent intent = new Intent(Intent.ACTION_INSERT);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        putContactValue(intent, ContactsContract.Intents.Insert.EMAIL, contact.email);
        // Name is "lastName, firstName", for example "Doe, Jane".
        putContactValue(intent, ContactsContract.Intents.Insert.NAME, contact.getName());
        putContactValue(intent, ContactsContract.Intents.Insert.PHONE, contact.phone);
        putContactValue(intent, ContactsContract.Intents.Insert.COMPANY, contact.company);
        putContactValue(intent, ContactsContract.Intents.Insert.JOB_TITLE, contact.title);
        putContactValue(intent, ContactsContract.Intents.Insert.POSTAL, contact.getAddress());
        // The note field always carries the edition short name read from the database.
        putContactValue(intent, ContactsContract.Intents.Insert.NOTES, getApplicationShortName());

        return intent;
    }

    private void putContactValue(Intent intent, String field, String value) {
        // Skips the literal text "null", which is what getString returns on Android for a JSON
        // null. A missing key never gets this far because parseJson would already have thrown.
        if (!value.equals("null")) {
            intent.putExtra(field, value);
        }
    }

    private String getApplicationShortName() {
        // Runs the edition select query and reads the shortname column of its first row.
        Cursor cursor = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_edition).execForCursor();

        try {
            // With an empty result the following getString throws. AddToContact catches it, so no
            // contact screen opens.
            cursor.moveToFirst();

            return cursor.getString(cursor.getColumnIndex("shortname"));
        } finally {
            // The finally block closes the cursor even when reading the column throws.
            cursor.close();
        }
    }

    private class Contact {
        String firstName;
        String lastName;
        String title;
        String company;
        String email;
        String phone;
        String city;
        String state;
        String country;

        public String getName() {
            return lastName + ", " + firstName;
        }

        public String getAddress() {
            String address = "";

            // Empty parts are skipped so no stray separators appear. City "Paris", state "" and
            // country "France" give "Paris, France". All three empty give "", which is still added
            // as the postal extra.
            if (!city.isEmpty()) {
                address = address.concat(city);
            }

            if (!state.isEmpty()) {
                address = address.concat(address.isEmpty() ? state : ", " + state);
            }

            if (!country.isEmpty()) {
                address = address.concat(address.isEmpty() ? country : ", " + country);
            }

            return address;
        }
    }
}
