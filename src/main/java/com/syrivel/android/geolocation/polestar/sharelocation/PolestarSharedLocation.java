/*
 * Turns a floorplan position into a geographic fix and shares it. The floorplan's hall
 * configuration supplies a linear model, x = latX·lat + lonX·lon + offsetX and likewise y with
 * latY, lonY, offsetY, which is inverted after scaling the position back to the original image.
 * The fix is sent only if it resolved and lies within a maximum distance, in meters, of the
 * nearest lattice point; otherwise the request is cancelled.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarHallConfiguration;
import com.syrivel.atouch.domain.geolocalization.GPSLocation;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.simple.JSONObject;

public class PolestarSharedLocation implements SharedUserLocation {

    private MapPosition position;

    public PolestarSharedLocation(MapPosition position) {
        this.position = position;
    }

    /*
     * position = latX * latitude + lonX * longitude + offsetX
     *
     */
    private GPSLocation resolveGpsLocationFromPosition(Context context, MapPosition position) {

        // Accuracy and bearing are never changed, so shared fixes always carry 0 for both.
        double latitude = 0.0f;
        double longitude = 0.0f;
        double altitude = 0.0f;
        double accuracy = 0.0f;
        float bearing = 0.0f;
        PoleStarHallConfiguration hallConf = ConfigurationProviderFactory.newConfigurationProvider(context).resolveConfigurationFromFloorplan(position.getFloorplanName());

        if (hallConf != null) {

            Rect rect = MapSizeFactory.newProvider(context).getFloorplanRect(position.getFloorplanName());
            // Dividing by these ratios maps display coordinates back to the original image: a
            // 2000-wide rect over a 1000-wide original gives ratio 2, so x 500 becomes 250.
            double modifiedImageRatioWidth = rect.width() / hallConf.getOriginalImageWidth();
            double modifiedImageRatioHeight = rect.height() / hallConf.getOriginalImageHeight();
            //Proper X/Y values are analized from picture with original size:
            double posX = position.getX() / modifiedImageRatioWidth;
            double posY = position.getY() / modifiedImageRatioHeight;

            altitude = hallConf.getAltitude();
            longitude = getLongitude(posX, posY, hallConf);
            latitude = getLatitude(posX, hallConf, longitude);

            return GPSLocation.newGPSLocation(accuracy, latitude, altitude, longitude, bearing);
        }

        // A floorplan without a configuration yields NULL, which makes share cancel.
        return GPSLocation.NULL;
    }

    private double getLatitude(double posX, PoleStarHallConfiguration hallConf, double longitude) {
        // Solves the x equation for latitude once longitude is known; a zero latX gives a
        // non-finite double rather than an exception.
        return (posX - (longitude * hallConf.getLonX()) - hallConf.getOffsetX()) / hallConf.getLatX();
    }

    private double getLongitude(double posX, double posY, PoleStarHallConfiguration hallConf) {
        // Cramer's rule: latX times the y equation minus latY times the x equation cancels
        // latitude, leaving longitude times the determinant lonY·latX − latY·lonX; a zero
        // determinant gives a non-finite result.
        return (hallConf.getLatX() * posY - hallConf.getLatY() * posX + hallConf.getOffsetX() * hallConf.getLatY() - hallConf.getOffsetY() * hallConf.getLatX())
                / (hallConf.getLonY() * hallConf.getLatX() - hallConf.getLatY() * hallConf.getLonX());
    }

    private static boolean isNotCloseToLatticePoint(Context context, GPSLocation location, MapPosition mapPosition) {
        return !isCloseToLatticePoint(context, location, mapPosition);
    }

    private static boolean isCloseToLatticePoint(Context context, GPSLocation location, MapPosition mapPosition) {
        float distanceFromSensor;
        PositionResolver mapResolver = new MapPositionResolver(context);
        // The hall is found through the altitude copied from its configuration when the fix was
        // built.
        PoleStarHallConfiguration hallConf = ConfigurationProviderFactory.newConfigurationProvider(context).resolveConfigurationFromAltitude(location.getAltitude());

        if (hallConf != null) {
            Rect rect = MapSizeFactory.newProvider(context).getFloorplanRect(mapPosition.getFloorplanName());
            float modifiedImageRatio = rect.width() / (float) hallConf.getOriginalImageWidth();
            // Pixel distance is scaled to the original image, then to meters: 40 px at ratio 2 and
            // 10 pixels per meter gives 2 m.
            distanceFromSensor = (mapResolver.distanceFromClosestLatticePoint(mapPosition) / modifiedImageRatio) / (float) hallConf.getPixelsPerMeter();
            return (distanceFromSensor <= getMaxDistanceFromDB(context));
        }

        return false;
    }

    /**
     * The threshold comes from the database once it is loaded, otherwise from a resource default;
     * both are whole numbers.
     */
    private static float getMaxDistanceFromDB(Context context) {
        if(DatabaseService.databaseIsLoaded(context)) {
            return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_share_location_minimal_distance).execForInt();
        }
        return context.getResources().getInteger(R.integer.polestar_max_distance_from_lattice_point);
    }

    @Override
    public void share(Context context, ShareRequestAggregate reqAggregate) {
        GPSLocation gps = resolveGpsLocationFromPosition(context, this.position);

        // The NULL check comes first so the lattice check only runs on a resolved fix.
        if (gps.equals(GPSLocation.NULL) || isNotCloseToLatticePoint(context, gps, this.position)) {
            reqAggregate.cancel();
        } else {
            JSONObject geolocJSON = new JSONObject();
            geolocJSON.put("latitude", gps.getLatitude());
            geolocJSON.put("accuracy", gps.getAccuracy());
            geolocJSON.put("altitude", gps.getAltitude());
            geolocJSON.put("bearing", gps.getBearing());
            geolocJSON.put("longitude", gps.getLongitude());
            reqAggregate.putArg("geoloc", geolocJSON.toJSONString()).send();
        }
    }
}
