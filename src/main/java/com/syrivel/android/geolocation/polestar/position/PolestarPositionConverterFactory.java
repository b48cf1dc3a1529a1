/*
 * Builds position converters from an Android context. newConverter nests a
 * PoleStarPositionConverter inside an OpenGlMapPositionConverter and hands one configuration
 * provider to both, so both layers resolve the same hall for a given altitude.
 * newPolestarConverter returns the inner converter alone.
 */
package com.syrivel.android.geolocation.polestar.position;

import android.content.Context;

import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;

public class PolestarPositionConverterFactory implements
		PositionConverterFactory {
	
	@Override
	public PositionConverter newConverter(Context context) {
		PoleStarConfigurationProvider configurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
		PoleStarPositionConverter poleStarPositionConverter = new PoleStarPositionConverter(configurationProvider);
		MapAreaSizeProvider mapSizeProvider = MapSizeFactory.newProvider(context);
		return new OpenGlMapPositionConverter(poleStarPositionConverter, mapSizeProvider, configurationProvider);
	}

	/**
	 * Its positions stay in the hall image's own pixel space, with no rescaling to the map
	 * rectangle.
	 */
	public PositionConverter newPolestarConverter(Context context) {
		PoleStarConfigurationProvider configurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
		return new PoleStarPositionConverter(configurationProvider);
	}

}
