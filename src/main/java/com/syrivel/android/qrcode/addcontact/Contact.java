package com.syrivel.android.qrcode.addcontact;

/**
 * The contact data of a scanned badge, as the contact lookup web service gave it. A field the
 * service did not write is null.
 */
public class Contact {

  private final String email;
  private final String name;
  private final String phone;
  private final String company;
  private final String title;
  private final String address;

  public Contact(String email, String name, String phone, String company, String title, String address) {
    this.email = email;
    this.name = name;
    this.phone = phone;
    this.company = company;
    this.title = title;
    this.address = address;
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    return name;
  }

  public String getPhone() {
    return phone;
  }

  public String getCompany() {
    return company;
  }

  public String getTitle() {
    return title;
  }

  public String getAddress() {
    return address;
  }
}
