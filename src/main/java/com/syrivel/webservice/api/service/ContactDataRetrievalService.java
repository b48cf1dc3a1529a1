package com.syrivel.webservice.api.service;

import java.io.IOException;

/**
 * Looks up the contact data of a scanned badge for the signed-in user and hands each field to
 * the writer.
 */
public interface ContactDataRetrievalService {

    void retrieveContactData(String userId, String userBadge, ContactDataWriter writer) throws IOException;
}
