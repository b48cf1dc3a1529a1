/*
 * Entry point for a contact lookup. It builds a web-service client from the given Context and
 * delegates to the asynchronous wrapper; the result reaches the listener later.
 */
package com.syrivel.android.qrcode.addcontact.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;

public class ContactDataRetrievalServiceFacade {

  public void retrieve(Context context, String userId, String userBadge, OnContactRetrievedListener
      listener) {
    // A new client and wrapper are created on every call, and nothing is kept between calls.
    ContactDataRetrievalService service = new WebServiceFactory(context).newContactDataRetrievalService();
    new ContactDataRetrievalAsyncService(service).retrieve(userId, userBadge, listener);

  }

}
