/*
 * Maps a geographic fix to pixel coordinates on a hall's floorplan image, using an affine
 * transform from the hall configuration chosen by altitude. When no configuration matches, convert
 * returns GeolocationPosition.NULL. Accuracy in metres becomes pixels through the hall's
 * pixels-per-metre factor. The bearing is shifted by the hall's clockwise rotation before the
 * position is built.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;

class PoleStarPositionConverter implements PositionConverter {
	private PoleStarConfigurationProvider configurationProvider;
	
	PoleStarPositionConverter(PoleStarConfigurationProvider configurationProvider) {
		this.configurationProvider = configurationProvider;
	}
	
	@Override
	public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracyInMeters, float bearing, Boolean hasBearing) {
		PoleStarHallConfiguration hallConfiguration = configurationProvider.resolveConfigurationFromAltitude(altitude);
		GeolocationPosition geolocationPosition = GeolocationPosition.NULL;
		if (hallConfiguration != null){
			// Each axis is a linear combination of latitude and longitude plus an offset; e.g.
			// latX 2, lonX 3, offsetX 10 with latitude 1 and longitude 1 gives x 15.
			float posX = (float) (hallConfiguration.getLatX() * latitude + hallConfiguration.getLonX() * longitude + hallConfiguration.getOffsetX());
	        float posY = (float) (hallConfiguration.getLatY() * latitude + hallConfiguration.getLonY() * longitude + hallConfiguration.getOffsetY());
	        // e.g. 5 metres at 4 pixels per metre gives an accuracy of 20 pixels.
	        float accuracy = (float) (hallConfiguration.getPixelsPerMeter() * accuracyInMeters);
	        float bearingAdjusted = correctBearing(bearing, hasBearing, hallConfiguration);
			geolocationPosition = new PoleStarGeolocationPosition(posX, posY, accuracy, bearingAdjusted, hasBearing, hallConfiguration.getFloorplanName(), (float) accuracyInMeters, (float)hallConfiguration.getPixelsPerMeter());
		}
		return geolocationPosition;
	}

	/*
	 * Rotates the bearing by the hall's configured clockwise rotation; 0 when no bearing is available
	 */
	private static float correctBearing(float bearing, Boolean hasBearing, PoleStarHallConfiguration hallConfiguration) {
		// e.g. bearing 90 with rotation 30 gives 60; no wrapping into 0 to 360 is applied, so
		// bearing 10 gives -20.
		return  hasBearing? 
					bearing - (float) hallConfiguration.getBearingClockwiseRotation():
					0;
	}

}
