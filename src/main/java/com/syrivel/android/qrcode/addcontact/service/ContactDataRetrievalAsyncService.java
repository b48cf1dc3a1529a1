/*
 * Runs a blocking contact-data lookup on an AsyncTask and reports the outcome on the main thread.
 * The background step fills a ScannedContactDataWriter from the wrapped service and wraps the
 * outcome in a dispatcher object. onPostExecute then calls that dispatcher, which invokes the
 * matching listener method. This keeps listener calls, and the UI work they do, off the worker
 * thread.
 */
package com.syrivel.android.qrcode.addcontact.service;

import android.os.AsyncTask;

import com.syrivel.android.qrcode.addcontact.Contact;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;

import java.io.IOException;

class ContactDataRetrievalAsyncService {

  private final ContactDataRetrievalService decoratedService;

  ContactDataRetrievalAsyncService(ContactDataRetrievalService decoratedService) {
    this.decoratedService = decoratedService;
  }

  public void retrieve(final String userId, final String userBadge, final OnContactRetrievedListener
      listener) {

    new AsyncTask<Void, Void, ContactRetrievalEventDispatcher>() {

      @Override
      protected ContactRetrievalEventDispatcher doInBackground(Void... voids) {
        try {
          // A fresh writer is made for each request, and the service pushes fields into it through
          // its write methods.
          ScannedContactDataWriter writer = new ScannedContactDataWriter();
          decoratedService.retrieveContactData(userId, userBadge, writer);
          return new SuccessEventDispatcher(writer.buildContact());
        } catch (IOException e) {
          return new ErrorEventDispatcher();
        }
      }

      @Override
      protected void onPostExecute(ContactRetrievalEventDispatcher eventDispatcher) {
        super.onPostExecute(eventDispatcher);
        eventDispatcher.dispatch(listener);
      }

    }.execute();
  }

  /**
   * Lets doInBackground return either outcome as one type, so onPostExecute needs no branching.
   */
  private interface ContactRetrievalEventDispatcher {
    void dispatch(OnContactRetrievedListener listener);
  }

  private class SuccessEventDispatcher implements ContactRetrievalEventDispatcher {

    private final Contact contact;

    private SuccessEventDispatcher(Contact contact) {
      this.contact = contact;
    }

    @Override
    public void dispatch(OnContactRetrievedListener listener) {
      listener.onContactDataRetrieved(contact);
    }
  }

  private class ErrorEventDispatcher implements ContactRetrievalEventDispatcher {
    @Override
    public void dispatch(OnContactRetrievedListener listener) {
      listener.onErrorWhileRetrievingContact();
    }
  }
}
