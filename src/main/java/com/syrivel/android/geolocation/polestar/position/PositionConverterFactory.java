/*
 * Abstracts how a PositionConverter is created from an Android context, so callers can swap
 * implementations.
 */
package com.syrivel.android.geolocation.polestar.position;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.PositionConverter;

public interface PositionConverterFactory {
	PositionConverter newConverter(Context context);
}
