/*
 * Empty event; NaoClient clears its cached accuracy multiplier and restarts on receipt.
 */
package com.syrivel.android.geolocation.polestar.service;

public class OnGeolocationDevModeEvent
{
}
