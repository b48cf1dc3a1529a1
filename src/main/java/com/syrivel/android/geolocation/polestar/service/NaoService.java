/*
 * Subclasses the SDK's NaoServiceManager without adding any behavior of its own.
 */
package com.syrivel.android.geolocation.polestar.service;

import com.polestar.naosdk.managers.NaoServiceManager;

public class NaoService extends NaoServiceManager
{
}
