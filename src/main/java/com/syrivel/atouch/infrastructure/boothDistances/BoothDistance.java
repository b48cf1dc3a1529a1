/*
 * Holds one booth's entry from a booth-distances reply: raw distance and walk time, plus rounded
 * values.
 */
package com.syrivel.atouch.infrastructure.boothDistances;

public class BoothDistance {

  public int boothId;
  public float distanceInMeter;
  public float walkTimeInSec;
  public String boothNumber;

  public int roundedDistanceInFeet;
  public int roundedWalkTimeInMn;
  public int roundedDistanceInMeter;
}
