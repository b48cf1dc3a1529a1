/*
 * Immutable holder for one GPS fix, created only through newGPSLocation; equals and hashCode cover
 * all five fields, so instances can serve as map keys or be compared against NULL.
 */
package com.syrivel.atouch.domain.geolocalization;

/**
 * A GPS fix: latitude, longitude and altitude, with its accuracy and bearing. Two locations with
 * the same values are equal.
 */
public class GPSLocation {

    /**
     * No location: every value is 0.
     */
    public static final GPSLocation NULL = new GPSLocation(0, 0, 0, 0, 0f);

    private final double accuracy;
    private final double latitude;
    private final double altitude;
    private final double longitude;
    private final float bearing;

    /**
     * Argument order is accuracy, latitude, altitude, longitude, then bearing, with latitude not
     * first, so callers must pass values in exactly this order.
     */
    private GPSLocation(double accuracy, double latitude, double altitude, double longitude, float bearing) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.altitude = altitude;
        this.longitude = longitude;
        this.bearing = bearing;
    }

    public static GPSLocation newGPSLocation(double accuracy, double latitude, double altitude, double longitude, float bearing) {
        return new GPSLocation(accuracy, latitude, altitude, longitude, bearing);
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getBearing() {
        return bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GPSLocation)) {
            return false;
        }
        GPSLocation that = (GPSLocation) o;
        // Double.compare and Float.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0, so a fix with latitude -0.0 and all other values zero is not equal to NULL.
        return Double.compare(that.accuracy, accuracy) == 0
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.altitude, altitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && Float.compare(that.bearing, bearing) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields in the same order as equals, so equal locations get equal
        // hashes; a new field must go into both methods.
        int result = Double.hashCode(accuracy);
        result = 31 * result + Double.hashCode(latitude);
        result = 31 * result + Double.hashCode(altitude);
        result = 31 * result + Double.hashCode(longitude);
        result = 31 * result + Float.hashCode(bearing);
        return result;
    }
}
