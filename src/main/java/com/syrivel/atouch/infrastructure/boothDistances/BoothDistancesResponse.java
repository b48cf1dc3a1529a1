/*
 * Body of a booth-distances reply: a success flag, timing, booth list and user position.
 */
package com.syrivel.atouch.infrastructure.boothDistances;

import java.util.ArrayList;

public class BoothDistancesResponse {

  public boolean succes;
  public int timeMs;
  public ArrayList<BoothDistance> booths;
  public UserPosition user_position;
}
