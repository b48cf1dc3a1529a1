/*
 * Holds one leg of a route as an ordered array of points on a single named floorplan. Tags record
 * whether each end is the route start, the route end, or a warp to the next or previous floorplan.
 * Instances come only from the three static factories, and newFromStream relies on the private
 * no-argument constructor followed by deserialize. serialize and deserialize must stay in step:
 * point count, x/y pairs, start type, end type, then floorplan name, with an empty path written as
 * the count alone.
 */
package com.syrivel.domain.map.route;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Object representing the path between 2 point
 * It is possible that the path move through different floorplan.
 */
public class FloorplanPath implements ISerializable {
    
    /**
     * Kind of point found at the start or the end of a path.
     */
    public enum WayFindingPathPointType {
        /**
         * deserialize maps names back with valueOf, so renaming a constant breaks reading streams
         * written with the old name.
         */
        START, END, WARP_NEXT, WARP_PREVIEW;
    };
    
    private WayFindingPathPointType startPointType;
    private WayFindingPathPointType endPointType;
    private String floorplanName;
    
    private PointF[] path;

    /**
     * Builds a path with no points, tagged START to END; isEmpty returns true for it.
     */
    public static FloorplanPath newNullPath() {
        return new FloorplanPath(
                WayFindingPathPointType.START, 
                WayFindingPathPointType.END, 
                new PointF[0],
                "");
    }
    
    public static FloorplanPath newFromStream(SerializeStream stream) {
        FloorplanPath description = new FloorplanPath();
        description.deserialize(stream);
        
        return description;
    }

    public static FloorplanPath newPath(WayFindingPathPointType startPointType,
                                        WayFindingPathPointType endPointType,
                                        PointF[] path,
                                        String floorplanName) {

        return new FloorplanPath(startPointType, endPointType, path, floorplanName);                        
    }
    
    private FloorplanPath(WayFindingPathPointType startPointType,
                          WayFindingPathPointType endPointType,
                          PointF[] path,
                          String floorplanName) {
        this.startPointType = startPointType;
        this.endPointType = endPointType;
        this.path = path;
        this.floorplanName = floorplanName;
    }
    
    
    
    
    private FloorplanPath() {
        
    }
    
    public boolean isEmpty() {
        return this.path == null || this.path.length == 0;
    }
    
    public String getFloorplanName() {
        return floorplanName;
    }
    
    public PointF[] getPath() {
        return path;
    }
    
    public WayFindingPathPointType getStartPointType() {
        return startPointType;
    }
    
    public WayFindingPathPointType getEndPointType() {
        return endPointType;
    }
    
    /**
     * An empty or null path yields a fresh default PointF instead of null, and getLastPoint does
     * the same.
     */
    public PointF getFirstPoint() {
        PointF point;
        
        if (isEmpty()) {
            point = new PointF();
        }
        else {
            point = this.path[0];
        }
        
        return point;
    }
    
    public PointF getLastPoint() {
        PointF point;
        
        if (isEmpty()) {
            point = new PointF();
        }
        else {
            point = this.path[this.path.length - 1];
        }
        
        return point;
    }
    
    @Override
    public void serialize(SerializeStream serialize) {
        // Only the count is written for an empty path, so its point types and floorplan name are
        // not kept; deserialize restores the same defaults newFromStream would need, matching
        // newNullPath.
        if (isEmpty()) {
            serialize.writeInt(0);
        }
        else {
            serialize.writeInt(this.path.length);
            for (PointF point : this.path) {
                serialize.writeFloat(point.x);
                serialize.writeFloat(point.y);
            }
            
            serialize.writeString(this.getStartPointType().toString());
            serialize.writeString(this.getEndPointType().toString());
            
            // A null name is written as "", so it always comes back non-null.
            serialize.writeString(this.floorplanName == null 
                    ? "" 
                    : this.floorplanName);
        }
    }

    @Override
    public void deserialize(SerializeStream serialize) {
        int count = serialize.readInt();
        
        // The array is allocated before the zero check, so even a zero-count path ends up with a
        // non-null empty array.
        this.path = new PointF[count];
        
        if (count == 0) {
            // An empty path was written as the count alone.
            this.startPointType = WayFindingPathPointType.START;
            this.endPointType = WayFindingPathPointType.END;
            this.floorplanName = "";
            return;
        }
        
        // Each point reads x then y, matching the order serialize writes them.
        for (int i = 0; i != count; i++) {
            this.path[i] = new PointF(serialize.readFloat(),
                    serialize.readFloat());
        }
        
        this.startPointType = WayFindingPathPointType.valueOf(
                serialize.readString());
        
        this.endPointType = WayFindingPathPointType.valueOf(
                serialize.readString());
    
        this.floorplanName = serialize.readString();
        

    }
    
    @Override
    public String toString() {
        return this.path.toString();
    }

    /**
     * Scans every point for the smallest and largest x and y, with top taking the largest y and
     * bottom the smallest. For points (1,4) and (3,2) the result is Rect(1, 2, 3, 4). With no
     * points, the extremes keep their starting values.
     */
    public Rect getBounds() {
        // find the bounds
        float left = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float top = -Float.MAX_VALUE;
        float bottom = Float.MAX_VALUE;
        for (PointF point : path) {
            bottom = Math.min(bottom, point.y);
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.max(top, point.y);
        }

        return new Rect(left, bottom, right, top);
    }

    
}
