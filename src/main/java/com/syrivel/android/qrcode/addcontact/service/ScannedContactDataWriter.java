/*
 * Collects the contact fields that the contact-data service pushes in and assembles them into a
 * Contact. Each write method stores one field and returns this for chaining. Name and address
 * parts are joined with spaces. Any field never written stays null in the built Contact.
 */
package com.syrivel.android.qrcode.addcontact.service;

import com.syrivel.android.qrcode.addcontact.Contact;
import com.syrivel.common.util.StringUtil;
import com.syrivel.webservice.api.service.ContactDataWriter;

class ScannedContactDataWriter implements ContactDataWriter {

  private String email;

  private String name;

  private String phone;

  private String company;

  private String title;

  private String address;

  @Override
  public ContactDataWriter writeEmail(String email) {
    this.email = email;
    return this;
  }

  @Override
  public ContactDataWriter writeName(String firstName, String lastName) {
    // First and last name are merged into the single name field by StringUtil.joinWithSpace.
    this.name = StringUtil.joinWithSpace(firstName, lastName);
    return this;
  }

  @Override
  public ContactDataWriter writePhone(String phone) {
    this.phone = phone;
    return this;
  }

  @Override
  public ContactDataWriter writeCompany(String company) {
    this.company = company;
    return this;
  }

  @Override
  public ContactDataWriter writeTitle(String title) {
    this.title = title;
    return this;
  }

  @Override
  public ContactDataWriter writeAddress(String address, String city, String country, String zip) {
    // Street, city, country and zip are merged in that order into one address string. This matches
    // the single postal extra used by the insert intent.
    this.address = StringUtil.joinWithSpace(address, city, country, zip);
    return this;
  }

  /**
   * Performs no check that every field was written before building.
   */
  public Contact buildContact() {
    return new Contact(email, name, phone, company, title, address);
  }

}
