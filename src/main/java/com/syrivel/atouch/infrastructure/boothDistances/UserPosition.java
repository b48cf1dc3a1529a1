package com.syrivel.atouch.infrastructure.boothDistances;

public class UserPosition {

  public String latitude;
  public String longitude;

  // booth id on which the user is located
  public int boothId;

  // hall id on which the user is located
  public int hallId;

  // represent the user ID
  public int userId;

  /**
   * Snake-case name kept so it matches the response key as is.
   */
  public String inferred_user_coordinate;
}
