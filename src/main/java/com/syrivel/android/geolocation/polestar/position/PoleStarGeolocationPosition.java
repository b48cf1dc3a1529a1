/*
 * Value object for one converted position: pixel coordinates, pixel accuracy, the metre accuracy
 * and pixels-per-metre factor behind it, a bearing flag and value, and a floorplan name. Position
 * name and foreign ID are always empty strings. focus builds a square of side accuracy centred on
 * the point and hands it to the caller's strategy. applyBearing calls exactly one of the
 * strategy's two callbacks, depending on the flag.
 */
package com.syrivel.android.geolocation.polestar.position;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.Rect;

class PoleStarGeolocationPosition implements GeolocationPosition {
	private final float x;
	private final float y;
	private final float accuracy;
	private final float pixelsPerMeter;
	private final float accuracyInMeters;
	private final String floorplanName;
	/**
	 * Read only through applyBearing, and only when hasBearing is true.
	 */
	private float bearing;
	private boolean hasBearing;
    
	PoleStarGeolocationPosition(float x, float y, float accuracy, float bearing, boolean hasBearing, String floorplanName, float accuracyInMeters, float pixelsPerMeter){
        this.x = x;
        this.y = y;
        this.accuracy = accuracy;
        this.accuracyInMeters = accuracyInMeters;
        this.pixelsPerMeter = pixelsPerMeter;
        this.bearing = bearing;
        this.hasBearing = hasBearing;
        this.floorplanName = floorplanName;
    }
    
	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getAccuracy() {
		return accuracy;
	}
    
	@Override
    public float getAccuracyInMeters(){
    	return accuracyInMeters;
    }

	@Override
    public float getPixelsPerMeter(){
    	return pixelsPerMeter;
    }

	@Override
	public String getFloorplan() {
		return floorplanName;
	}

	@Override
	public String getPositionName() {
		return StringUtil.EMPTY_STRING;
	}
	
	@Override
	public String getForeignID() {
		return StringUtil.EMPTY_STRING;
	}

	@Override
	public void focus(FocusStrategy strategy){
		// The square's side equals accuracy: x 100, y 50, accuracy 20 gives left 90, top 60, right
		// 110, bottom 40, so top holds the larger y.
		float focusLeft = floatToDouble(getX() - getAccuracy()/2);
		float focusTop = floatToDouble(getY() + getAccuracy()/2);
		float focusRight = floatToDouble(getX() + getAccuracy()/2);
		float focusBottom = floatToDouble(getY() - getAccuracy()/2);
		strategy.focus(new Rect(focusLeft, focusTop, focusRight, focusBottom));
	}
	
	@Override
	public void applyBearing(BearingStrategy strategy) {
		// When hasBearing is false, the stored bearing is never passed on.
		if(hasBearing){
    		strategy.rotate(bearing);
    	}else{
    		strategy.noBearingAvailable();
    	}
	}

	/**
	 * Narrows to float by printing the double as decimal text and parsing that text as a float.
	 */
	private static float floatToDouble(double value){
		return Float.parseFloat(Double.toString(value));
	}
}
