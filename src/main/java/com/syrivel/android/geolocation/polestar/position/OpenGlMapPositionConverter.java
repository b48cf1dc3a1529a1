/*
 * Rescales positions from a wrapped converter, which are in a hall's original image pixels, into
 * the floorplan rectangle reported by the map area size provider. convert always calls the
 * delegate first, then resolves the hall configuration from the same altitude, and returns
 * GeolocationPosition.NULL when none matches. Otherwise it derives one scale factor per axis and
 * reads the delegate's bearing back through a small strategy. It then builds a new
 * PoleStarGeolocationPosition with the scaled coordinates, keeping metre accuracy and
 * pixels-per-metre unchanged.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.domain.map.utils.Rect;

class OpenGlMapPositionConverter implements PositionConverter {
	public static final int MAX_ACCURACY_IN_METERS = 30;
	/**
	 * Its output must carry a floorplan name, because that name selects the map rectangle used for
	 * scaling.
	 */
	private PositionConverter decoratedObject;
    private MapAreaSizeProvider mapAreaSizeProvider;
    private PoleStarConfigurationProvider configurationProvider;
    
    OpenGlMapPositionConverter(PositionConverter decoratedObject, MapAreaSizeProvider mapAreaSizeProvider, PoleStarConfigurationProvider configurationProvider) {
		this.decoratedObject = decoratedObject;
        this.mapAreaSizeProvider = mapAreaSizeProvider;
        this.configurationProvider = configurationProvider;
    }
	
	@Override
	public GeolocationPosition convert(double latitude, double longitude, double altitude, double accuracyInMeters, float bearing, Boolean hasBearing) {
		// The delegate runs before the configuration lookup, so it is called even when the
		// altitude matches no hall and the result is then discarded.
		GeolocationPosition position = decoratedObject.convert(latitude, longitude, altitude, accuracyInMeters, bearing, hasBearing);
		PoleStarHallConfiguration hallConfiguration = configurationProvider.resolveConfigurationFromAltitude(altitude);
		GeolocationPosition geolocationPosition = GeolocationPosition.NULL;

		if (hallConfiguration != null){
			Rect mapRect = mapAreaSizeProvider.getFloorplanRect(position.getFloorplan());
			// Scale is target rectangle size over original image size; e.g. a 2000-pixel-wide
			// image in a 1000-wide rectangle gives scaleX 0.5, so x 800 becomes 400.
			float scaleX = (float) (mapRect.width() / hallConfiguration.getOriginalImageWidth());
			float scaleY = (float) (mapRect.height() / hallConfiguration.getOriginalImageHeight());
			// The delegated bearing is not exposed by a getter, so a strategy records the value
			// passed to rotate, or 0 when none is available.
			BearingReaderStrategy bearingStrategy = new BearingReaderStrategy();
			position.applyBearing(bearingStrategy);
			// Accuracy is scaled by scaleX only, so on a non-uniform scale it follows the
			// horizontal axis.
			geolocationPosition = new PoleStarGeolocationPosition(
					scaleX * position.getX(),
					scaleY * position.getY(),
					scaleX * position.getAccuracy(),
					bearingStrategy.bearing,
					hasBearing,
					position.getFloorplan(),
					(float) accuracyInMeters,
					(float) hallConfiguration.getPixelsPerMeter());
		}

		return geolocationPosition;
	}

	/**
	 * Holds whatever applyBearing passes in; the field starts at 0 and noBearingAvailable also
	 * sets 0.
	 */
	private class BearingReaderStrategy implements GeolocationPosition.BearingStrategy {
		float bearing;

		@Override
		public void rotate(float bearing) {
			this.bearing = bearing;
		}

		@Override
		public void noBearingAvailable() {
			this.bearing = 0;
		}
	}
}
