package com.syrivel.webservice.api.service;

/**
 * Receives the fields of a contact that ContactDataRetrievalService found; each call returns the
 * writer for chaining.
 */
public interface ContactDataWriter {

    ContactDataWriter writeEmail(String email);

    ContactDataWriter writeName(String firstName, String lastName);

    ContactDataWriter writePhone(String phone);

    ContactDataWriter writeCompany(String company);

    ContactDataWriter writeTitle(String title);

    ContactDataWriter writeAddress(String address, String city, String country, String zip);
}
