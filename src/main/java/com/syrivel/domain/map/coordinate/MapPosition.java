/*
 * Models a point on a named floorplan, with an optional display name and foreign ID alongside x
 * and y, and offers no setters. Static factories build instances from raw coordinates, from
 * another MapPosition or from a GeolocationPosition, and fill an omitted name or ID with
 * StringUtil.EMPTY_STRING. Equals, hashCode and the overlay checks use only x, y and the floorplan
 * name. So two positions on the same spot with different names or IDs compare equal.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.PointF;

public class MapPosition {
    /**
     * Shared empty instance at (0,0) with an empty floorplan. newNullPosition builds a fresh
     * equivalent on every call, and because equality is by value, both compare equal.
     */
    public static final MapPosition NULL = newNullPosition(); 
    
    private String floorplanName = StringUtil.EMPTY_STRING; 
    private float x;
    private float y;
    private String positionName;
    private String foreignID;
    
    private MapPosition(float initX, float initY, String initFloorplanName, String initPositionName, String initForeignID) {
        x = initX;
        y = initY;
        floorplanName = initFloorplanName;
        positionName = initPositionName;
        foreignID = initForeignID; 
    }
    
    /**
     * Copies only x, y and floorplan, so the copy's name and foreign ID are empty;
     * cloneWithNewName, by contrast, keeps the foreign ID.
     */
    public static MapPosition newPosition(MapPosition position) {
        return newPosition(position.x, position.y, position.floorplanName);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName) {
        return newPosition(x, y, floorplanName, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }
    
    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName) {
        return new MapPosition(x, y, floorplanName, positionName, StringUtil.EMPTY_STRING);
    }
    
    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        return new MapPosition(x, y, floorplanName, positionName, foreignID);
    }
    
    public static MapPosition newPosition(GeolocationPosition position) {
        return newPosition(position.getX(), 
                            position.getY(), 
                            position.getFloorplan(), 
                            position.getPositionName(), 
                            position.getForeignID());
    }
    
    public static MapPosition newPosition(GeolocationPosition position, String positionName, String foreignID) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, foreignID);
    }
    
    public static MapPosition newPosition(GeolocationPosition position, String positionName) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, StringUtil.EMPTY_STRING);
    }
    
    public static MapPosition newNullPosition() {
        return new MapPosition(0.0f, 0.0f, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }
    
    public float getX() {
        return x;
    }
    
    public float getY() {
        return y;
    }
    
    public String getFloorplanName() {
        return floorplanName;
    }
    
    public String getPositionName() {
        return positionName;
    }
    
    public String getForeignID() {
        return foreignID;
    }
    
    /**
     * Keeps the coordinates, floorplan and foreign ID; since equals ignores the name, the clone
     * still equals this position.
     */
    public MapPosition cloneWithNewName(String newName) {
        return MapPosition.newPosition(this.x, this.y, this.floorplanName, newName, this.foreignID);
    }
    
    /**
     * True only when this equals every argument. With no arguments the loop does not run and the
     * result is true, and any null element gives false through equals.
     */
    public boolean overlay(MapPosition ... otherPositions) {
        for (MapPosition otherPosition : otherPositions) {
            if (!this.equals(otherPosition)) {
                return false;
            }
        }
        return true;
    }
    
    public boolean overlay(PointF otherPoint, String floorplanName) {
        // Builds a temporary unnamed position from the point so that the same
        // coordinate-and-floorplan comparison applies.
        MapPosition otherPosition = MapPosition.newPosition(otherPoint.x, otherPoint.y, floorplanName);
        return this.overlay(otherPosition);
    }
    
    public boolean isInFloorplan(String floorplanName) {
        // A null name returns false rather than being compared; otherwise this is an exact,
        // case-sensitive string match.
        if (floorplanName != null) {
            return floorplanName.equals(this.floorplanName);
        }
        return false;
    }
    
    /*
     * Two MapPositions are equal if they represent the same position in the same floor map
     * Positions in other maps are always different
     */
    @Override
    public boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }
        if (otherObj == null || getClass() != otherObj.getClass()) {
            return false;
        }
        MapPosition that = (MapPosition) otherObj;
        // Float.compare treats NaN as equal to NaN and -0.0f as different from 0.0f, unlike the ==
        // operator.
        if (Float.compare(that.x, this.x) != 0) {
            return false;
        }
        if (Float.compare(that.y, this.y) != 0) {
            return false;
        }
        if (!this.floorplanName.equals(that.floorplanName)) {
            return false;
        }
        return true;
    }

    public boolean notEquals(Object otherObj) {
        return !this.equals(otherObj);
    }

    @Override
    public int hashCode() {
        // The test -0.0f != +0.0f is false, so both zeros hash to 0; this still agrees with
        // equals, because equal positions share the same bits. Example: (0, 0, "A") gives 0, then
        // 31*0+0 = 0, then 31*0 + "A".hashCode().
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + floorplanName.hashCode();
        return result;
    }

    /**
     * Checks only that both floorplan names are non-empty, not distance or which floors; NULL, or
     * any position built with an empty floorplan, is unreachable in either direction.
     */
    public boolean isReachableFrom(MapPosition position) {
        if (this.floorplanName.isEmpty() || position.floorplanName.isEmpty()) {
            return false;
        }
        return true;
    }
    
}
