/*
 * Serves the A* search a graph of warp points spread over several floorplans. The graph is built
 * from parallel arrays set through the setters, all indexed by warp OID. Each warp's neighbors are
 * its explicit warp links plus every other warp on the same floorplan, so warps sharing a
 * floorplan are all linked to each other. Cost is point distance within a floorplan and a fixed
 * FLOORPLAN_CHANGE_VALUE across floorplans. The lookup methods map floorplan names and coordinates
 * back to OIDs.
 */
package com.syrivel.domain.map.route.astar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Provide the list of warp point to provide auto-connection between
 * the warp point into the same floorplan.
 */
public class FloorplanLinkerNodeProvider implements AStarNodeProvider {
    
    /**
     * Returned by the cost and coordinate getters for an OID outside the warp arrays.
     */
    public static final float INVALID_VALUE = -1.f;
    
    public static final float FLOORPLAN_CHANGE_VALUE = 1000.f;
    
    private short[] warpDestination;

    /**
     * Per warp OID, the index into floorplanNames of the floorplan holding that warp.
     */
    private byte[] warpFloorplanMap;

    /**
     * Read pairwise with warpDestination: entry i is a link from warpSource[i] to
     * warpDestination[i].
     */
    private short[] warpSource;

    private float[] warpX;

    private float[] warpY;
    
    private String[] floorplanNames;
    
    /**
     * Distance between the two warp points, or a fixed cost when they
     * lie on different floorplans.
     */
    public float getNodeCost(Short nodeFrom, Short nodeTo) {
        // Warps 0 and 1 on one floorplan cost their point distance, while warp 0 to a warp on
        // another floorplan costs 1000 however close they are.
        if (validateWarpIndex(nodeFrom, nodeTo) == false) {
            return INVALID_VALUE;
        }
        
        if (this.warpFloorplanMap[nodeFrom.shortValue()] != 
                this.warpFloorplanMap[nodeTo.shortValue()]) {
            return FLOORPLAN_CHANGE_VALUE;
        }
        
        return getHeuristicCost(nodeFrom, nodeTo);
    }
    
    public float getHeuristicCost(Short nodeOIDFrom, Short nodeOIFrTo) {
        if (validateWarpIndex(nodeOIDFrom, nodeOIFrTo) == false) {
            return INVALID_VALUE;
        }
        if (this.warpFloorplanMap[nodeOIDFrom.shortValue()] != 
            this.warpFloorplanMap[nodeOIFrTo.shortValue()]) {
            return FLOORPLAN_CHANGE_VALUE;
        }
        
        return AStarUtil.resolveDistanceBetweenPoints(
                getNodeX(nodeOIDFrom), 
                getNodeY(nodeOIDFrom),
                getNodeX(nodeOIFrTo),
                getNodeY(nodeOIFrTo));
        
    }
    
    private short[] toShortArray(List<Short> list) {
        short[] result = new short[list.size()];
        
        for (int i = 0; i != result.length; i++) {
            result[i] = list.get(i).shortValue();
        }
        
        return result;
    }

    public short[] getNeighborNodesOIDIntoFloorplan(String floorplanName) {
        // ArrayUtils.indexOf gives -1 for an unknown name; that value survives the byte cast, so
        // an empty array is returned.
        byte floorplanIndex = (byte)ArrayUtils.indexOf(this.floorplanNames,
                floorplanName);
        
        if (floorplanIndex < 0) {
            return new short[0];
        }

        List<Short> result;
        result = new ArrayList<Short>();
        
        // Lists every warp on the named floorplan in OID order.
        for (short i = 0; i != this.warpFloorplanMap.length; ++i) {
            if (!result.contains(i) && this.warpFloorplanMap[i] == floorplanIndex) {
                result.add(i);
            }
        }
        
        return toShortArray(result);
    }

    public short[] getNeighborNodesOID(Short nodeOID) {
        if (!validateWarpIndex(nodeOID)) {
            return new short[0];
        }
        byte floorplanIndex = this.warpFloorplanMap[nodeOID];
        List<Short> result;

        result = new ArrayList<Short>();
        
        // Explicit links are added first, then every other warp on the same floorplan not already
        // listed. With warps 0, 1 and 2 on one floorplan, warp 3 on another, and one link from 0
        // to 3, warp 0's neighbors are [3, 1, 2].
        for (short i = 0; i != this.warpSource.length; ++i) {
            if (this.warpSource[i] == nodeOID) {
                result.add(this.warpDestination[i]);
            }
        }

        for (short i = 0; i != this.warpFloorplanMap.length; ++i) {
            if (!result.contains(i) && this.warpFloorplanMap[i] == floorplanIndex &&
                    i != nodeOID) {
                result.add(i);
            }
        }
        
        return toShortArray(result);
    }
    public float getNodeX(Short nodeOID) {
        if (!validateWarpIndex(nodeOID)) {
            return INVALID_VALUE;
        }

        return this.warpX[nodeOID];
    }
    
    public float getNodeY(Short nodeOID) {
        if (!validateWarpIndex(nodeOID)) {
            return INVALID_VALUE;
        }

        return this.warpY[nodeOID];
    }

    /**
     * Finds the first warp on the named floorplan whose coordinates equal x and y exactly. It
     * returns -1 both for an unknown floorplan and for no match.
     */
    public Short getPointOID(String floorplanName, float x, float y) {
        byte floorplanIndex = (byte)ArrayUtils.indexOf(this.floorplanNames,
                floorplanName);
        if (floorplanIndex < 0) {
            return -1;
        }

        short result = -1;
        for (short i = 0; i != this.warpFloorplanMap.length && result == -1; ++i) {
            if (getNodeX(i) == x && getNodeY(i) == y && this.warpFloorplanMap[i] == floorplanIndex) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns the nearest warp on the named floorplan by AStarUtil distance, with the lower OID
     * winning ties because of the strict comparison. It returns null when the floorplan is unknown
     * or holds no warps.
     */
    public Short getClosestPointOID(String floorplanName, float x, float y) {
        byte floorplanIndex = (byte)ArrayUtils.indexOf(this.floorplanNames,
                floorplanName);
        if (floorplanIndex < 0) {
            return null;
        }

        Short result = null;
        float distanceClosestOID = Float.MAX_VALUE;
        for (short i = 0; i != this.warpFloorplanMap.length; ++i) {
            if (this.warpFloorplanMap[i] == floorplanIndex) {
                float distance = AStarUtil.resolveDistanceBetweenPoints(getNodeX(i),
                 getNodeY(i), x, y);
                if (distance < distanceClosestOID) {
                    distanceClosestOID = distance;
                    result = i;
                }
            }
        }

        return result;
    }

    /**
     * Indexes the arrays directly without validateWarpIndex, so an out-of-range OID throws instead
     * of returning INVALID_VALUE.
     */
    public String getWarpFloorPlan(Short nodeOID) {
        return this.floorplanNames[this.warpFloorplanMap[nodeOID]];
    }
    
    public void setFloorplanNames(String[] floorplanNames) {
        this.floorplanNames = floorplanNames;
    }
    
    public void setWarpX(float[] x) {
        warpX = x;
    }
    public void setWarpY(float[] y) {
     this.warpY = y;
    }
    public void setWarpFloorplanMap(byte[] map) {
     this.warpFloorplanMap = map;
    }
    public void setWarpSource(short[] source) {
     this.warpSource = source;
    }
    public void setWarpDestination(short[] destination) {
     this.warpDestination = destination;
    }
    
    /**
     * Bounds are checked against warpX alone, so every per-warp array is expected to be at least
     * as long as warpX.
     */
    private boolean validateWarpIndex(Short... nodeOIDs) {
        for (short node : nodeOIDs) {
            if (node < 0 || node >= warpX.length) {
                return false;
            }
        }
        return true;
    }

    public String[] getFloorplanNames() {
        return this.floorplanNames;
    }
}
